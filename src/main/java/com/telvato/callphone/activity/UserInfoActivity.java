package com.telvato.callphone.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.library.DFImage;
import com.callenix.library.utils.AppManager;
import com.callenix.library.utils.ToastUtils;
import com.telvato.callphone.R;
import com.telvato.callphone.appinit.DialogClickListener;
import com.telvato.callphone.bean.PhoneLoginBean;
import com.telvato.callphone.ui.login.view.LoginActivity;
import com.telvato.callphone.ui.main.MainActivity;
import com.telvato.callphone.ui.mine.view.AboutActivity;
import com.telvato.callphone.ui.mine.view.EditInfoActivity;
import com.telvato.callphone.ui.mine.view.FankuiActivity;
import com.telvato.callphone.ui.mine.view.PhoneLogActivity;
import com.telvato.callphone.ui.mine.view.RechargeActivity;
import com.telvato.callphone.utils.DialogUtil;
import com.telvato.callphone.utils.GsonUtil;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.telvato.callphone.utils.StatusBarUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener {
    private CheckBox checkbox;
    private ImageView iv_back;
    private CircleImageView mImgHead;
    private TextView mTvNickname;
    private LinearLayout mLlPersion;
    private LinearLayout mLlGotovip;
    private LinearLayout mLlRecond;
    private LinearLayout mLlAboutours;
    private LinearLayout mLlFankui;
    private LinearLayout mLlQuit;
    private TextView tv_tel;
    private TextView tv_del_user;
    private ImageView img_viphy;
    private boolean islogin;
    private String uid;
    Dialog dialog;
    private int isshok;
    private int isvip;
    private TextView tv_msg_num;
    private LinearLayout ll_persion2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initView();
        initStatusBar();


    }

    private void initView() {
        checkbox = (CheckBox) findViewById(R.id.checkbox);
        mImgHead = (CircleImageView) findViewById(R.id.img_head);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mLlPersion = (LinearLayout) findViewById(R.id.ll_persion);
        ll_persion2 = (LinearLayout) findViewById(R.id.ll_persion2);
        mLlGotovip = (LinearLayout) findViewById(R.id.ll_gotovip);
        mLlRecond = (LinearLayout) findViewById(R.id.ll_recond);
        mLlAboutours = (LinearLayout) findViewById(R.id.ll_aboutours);
        mLlFankui = (LinearLayout) findViewById(R.id.ll_fankui);
        mLlQuit = (LinearLayout) findViewById(R.id.ll_quit);
        img_viphy = (ImageView) findViewById(R.id.img_viphy);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_tel = (TextView) findViewById(R.id.tv_tel);
        tv_del_user = (TextView) findViewById(R.id.tv_del_user);
        tv_msg_num = (TextView) findViewById(R.id.tv_msg_num);
        ll_persion2.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mLlPersion.setOnClickListener(this);
        mLlGotovip.setOnClickListener(this);
        mLlRecond.setOnClickListener(this);
        mLlAboutours.setOnClickListener(this);
        mLlFankui.setOnClickListener(this);
        mLlQuit.setOnClickListener(this);
        tv_del_user.setOnClickListener(this);
        checkbox.setChecked(SPUtils.getInstance().getBoolean("remark_dialog", true));
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtils.getInstance().put("remark_dialog", isChecked);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_persion:
            case R.id.ll_persion2:
                if (islogin) {
                    Intent intent = new Intent(UserInfoActivity.this, EditInfoActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ToastUtils.longToast(UserInfoActivity.this, "抱歉您还没有登陆，请您登陆");
                }
                break;
            case R.id.ll_gotovip:
                if (islogin) {
                    Intent intent = new Intent(UserInfoActivity.this, RechargeActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ToastUtils.longToast(UserInfoActivity.this, "抱歉您还没有登陆，请您登陆");
                }
                break;
            case R.id.ll_recond:
                if (islogin) {
                    Intent intent = new Intent(UserInfoActivity.this, PhoneLogActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                    startActivity(intent);
                    ToastUtils.longToast(UserInfoActivity.this, "抱歉您还没有登陆，请您登陆");
                }
                break;
            case R.id.ll_aboutours:
                Intent intent = new Intent(UserInfoActivity.this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_fankui:
                if (islogin) {
                    Intent intent2 = new Intent(UserInfoActivity.this, FankuiActivity.class);
                    startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(UserInfoActivity.this, LoginActivity.class);
                    startActivity(intent2);
                    ToastUtils.longToast(UserInfoActivity.this, "抱歉您还没有登陆，请您登陆");
                }
                break;
            case R.id.ll_quit:
                if (islogin) {
                    DialogUtil.selectDialog(UserInfoActivity.this, "温馨提示", "确定退出登录?", new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View source) {
                            SharedPreferencesUtils.clearParam("spnameuser");
                            AppManager.getAppManager().closeApp();
                            Intent intent = new Intent();
                            intent.setClass(UserInfoActivity.this, MainActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    ToastUtils.longToast(UserInfoActivity.this, "抱歉您还没有登陆");
                }
                break;

            case R.id.tv_del_user:
                if (!islogin) {
                    ToastUtils.longToast(UserInfoActivity.this, "抱歉您还没有登陆");
                    break;
                }
                dialog = DialogUtil.selectDialog(UserInfoActivity.this, "温馨提示", "注销账号将无法再用此账号登录，确定要注销吗?", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View source) {
                        deleteUser();
                    }
                });
                dialog.show();
                break;

        }
    }

    private void deleteUser() {
        uid = SPUtils.getInstance().getString("userId");
        PostRequest<String> request = OkGo.<String>post("https://service.example/api/user/user_del");
        request.params("uid", uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                String body = response.body();

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    String data = jsonObject.getString("data");

                    if (code == 0) {
                        ToastUtils.longToast(UserInfoActivity.this, "注销成功");
                        SharedPreferencesUtils.clearParam("spnameuser");
                        AppManager.getAppManager().closeApp();
                        Intent intent = new Intent();
                        intent.setClass(UserInfoActivity.this, LoginActivity.class);
                        startActivity(intent);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        ToastUtils.longToast(UserInfoActivity.this, "注销失败=" + data);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }


            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                ToastUtils.longToast(UserInfoActivity.this, "注销失败");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
        isshok = (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0);
        isvip = (int) SharedPreferencesUtils.getParam("spnameuser", "user_vip", 0);
        if (islogin) {
            dogetUser("http://service.example/api/user/getUser");
        }
        if (isvip == 1) {
            mLlGotovip.setVisibility(View.GONE);
            img_viphy.setVisibility(View.VISIBLE);
        } else {
            img_viphy.setVisibility(View.GONE);
        }
        if (isshok == 0) {
            mLlGotovip.setVisibility(View.GONE);
            if (isvip == 1) {
                img_viphy.setVisibility(View.VISIBLE);
            } else {
                img_viphy.setVisibility(View.GONE);
            }
        }
        queryMsgNum();
    }

    private void dogetUser(String url) {
        uid = SPUtils.getInstance().getString("userId");
        PostRequest<String> request = OkGo.<String>post(url);
        request.params("uid", uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {//获取用户信息成功
                        String Str_data = jsonObject.getString("data");
                        PhoneLoginBean bean = GsonUtil.GsonToBean(Str_data, PhoneLoginBean.class);
                        if (bean != null) {
                            SPUtils.getInstance().put("userId", String.valueOf(bean.getId()));
                            SharedPreferencesUtils.setParam("spnameuser", "usernick", bean.getNickname());
                            SharedPreferencesUtils.setParam("spnameuser", "usertel", bean.getTel());
                            SharedPreferencesUtils.setParam("spnameuser", "userhead", bean.getHeadimg());
                            SharedPreferencesUtils.setParam("spnameuser", "user_vip", bean.getVip());
                            DFImage.getInstance().display(mImgHead, bean.getHeadimg());
                            mTvNickname.setText(bean.getNickname());
                            tv_tel.setText(bean.getTel());
                            SharedPreferencesUtils.setParam("spnameuser", "islogin", true);
                            if (bean.getVip() == 1) {
                                mLlGotovip.setVisibility(View.GONE);
                                img_viphy.setVisibility(View.VISIBLE);
                            }
                            if (isshok == 0) {
                                mLlGotovip.setVisibility(View.GONE);
                                if (bean.getVip() == 1) {
                                    img_viphy.setVisibility(View.VISIBLE);
                                } else {
                                    img_viphy.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }


            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    private void queryMsgNum() {
        PostRequest<String> request = OkGo.<String>post("http://service.example/api/user/feedbackNoReadCount");
        request.params("uid", uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        int data = jsonObject.getInt("data");
                        if (data > 0) {
                            tv_msg_num.setVisibility(View.VISIBLE);
                            tv_msg_num.setText(data + "");
                        } else {
                            tv_msg_num.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }


            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }


    private void initStatusBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        //设置状态使用深色文字图标风格
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格, 设置一个半透明的状态栏颜色
            StatusBarUtil.setStatusBarColor(this, 0X55000000);
        }
    }
}
