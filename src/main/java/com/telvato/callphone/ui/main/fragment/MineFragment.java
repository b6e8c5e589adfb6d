/*
 * Shows the user's profile screen from values kept in the "spnameuser" preferences: login flag,
 * avatar, nickname, a VIP flag and an isshok flag that together decide whether the VIP entry row
 * and the VIP badge are visible. On each resume it rereads those flags and, when logged in, asks
 * GetUserPresenter to reload the user; getUserSuccess writes the fresh fields back to preferences
 * and updates the views. Each resume also fetches an unread feedback count with OkGo. Row taps
 * open other screens or send the user to login, and logout and account deletion both clear the
 * preference file, call AppManager closeApp and then start a new activity.
 */
package com.telvato.callphone.ui.main.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.library.DFImage;
import com.callenix.library.base.BaseMvpFragment;
import com.callenix.library.utils.AppManager;
import com.callenix.library.utils.ToastUtils;
import com.telvato.callphone.R;
import com.telvato.callphone.appinit.DialogClickListener;
import com.telvato.callphone.bean.PhoneLoginBean;
import com.telvato.callphone.ui.login.view.FindPwdActivity;
import com.telvato.callphone.ui.login.view.LoginActivity;
import com.telvato.callphone.ui.main.MainActivity;
import com.telvato.callphone.ui.main.contract.GetUserContract;
import com.telvato.callphone.ui.main.presenter.GetUserPresenter;
import com.telvato.callphone.ui.mine.view.AboutActivity;
import com.telvato.callphone.ui.mine.view.EditInfoActivity;
import com.telvato.callphone.ui.mine.view.FankuiActivity;
import com.telvato.callphone.ui.mine.view.PhoneLogActivity;
import com.telvato.callphone.ui.mine.view.RechargeActivity;
import com.telvato.callphone.utils.DialogUtil;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view side of GetUserContract; the presenter comes from createPresenter and is
 * reached through getPresenter().
 */
public class MineFragment extends BaseMvpFragment<GetUserPresenter> implements View.OnClickListener,GetUserContract.View {
    /**
     * Holds only the account-deletion confirm dialog, so that deleteUser's success path can
     * dismiss it; the logout dialog is never stored here.
     */
    Dialog dialog;
    /**
     * Cached from preferences in onResume and loadData; onClick reads this cached value, so it
     * reflects the state at the last refresh, not a fresh read.
     */
    private boolean islogin;
    /**
     * Set in onResume only when logged in, and again in deleteUser; queryMsgNum sends whatever
     * value this holds at that moment, possibly null.
     */
    private String uid;
    //potrait
    private CircleImageView mImgHead;
    //zhanghao
    private TextView mTvNickname;
    //个人信息
    private LinearLayout mLlPersion;
    //成为会员
    private LinearLayout mLlGotovip;
    //通话记录
    private LinearLayout mLlRecond;

    private LinearLayout mLlAboutours;
    private LinearLayout mLlFankui;
    private LinearLayout mLlQuit;

    private LinearLayout ll_gotopwd;

    /**
     * An isvip of 1 marks a VIP. An isshok of 0 hides the VIP entry row whatever the VIP state is.
     */
    private int isvip, isshok;

    private ImageView img_viphy;

    private TextView tv_del_user;
    private TextView tv_msg_num;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_mine;
    }

    /**
     * Binds the views and registers this fragment as the click listener for eight rows; mImgHead,
     * img_viphy and tv_msg_num get no listener.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {

        mImgHead = (CircleImageView) findViewById(R.id.img_head);
        mTvNickname = (TextView) findViewById(R.id.tv_nickname);
        mLlPersion = (LinearLayout) findViewById(R.id.ll_persion);
        mLlGotovip = (LinearLayout) findViewById(R.id.ll_gotovip);
        mLlRecond = (LinearLayout) findViewById(R.id.ll_recond);
        mLlAboutours = (LinearLayout) findViewById(R.id.ll_aboutours);
        mLlFankui = (LinearLayout) findViewById(R.id.ll_fankui);
        mLlQuit = (LinearLayout) findViewById(R.id.ll_quit);
        ll_gotopwd = (LinearLayout) findViewById(R.id.ll_gotopwd);
        img_viphy = (ImageView) findViewById(R.id.img_viphy);
        tv_del_user = (TextView) findViewById(R.id.tv_del_user);
        tv_msg_num = (TextView) findViewById(R.id.tv_msg_num);
        mLlPersion.setOnClickListener(this);
        mLlGotovip.setOnClickListener(this);
        mLlRecond.setOnClickListener(this);
        mLlAboutours.setOnClickListener(this);
        mLlFankui.setOnClickListener(this);
        mLlQuit.setOnClickListener(this);
        tv_del_user.setOnClickListener(this);
        ll_gotopwd.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preferences are reread on every resume, so any value written since the last visit is
        // picked up before the views are updated below.
        islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
        isshok = (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0);
        isvip = (int) SharedPreferencesUtils.getParam("spnameuser", "user_vip", 0);
        if (islogin) {
            //已经登录  则请求最新数据
            uid = SPUtils.getInstance().getString("userId");
            HashMap<String, Object> params = new HashMap<>();
            params.put("uid", uid);
            // The answer arrives later through getUserSuccess or loadFailMsg; when logged out no
            // request is made and the header keeps what loadData set.
            getPresenter().dogetUser(params, "https://autodial.example/api/user/getUser");
        }

        // If isvip is 1, the entry row is hidden and the badge shown; otherwise only the badge is
        // hidden and the row is left as it was. For example, with isvip 0 and isshok 1 the row
        // stays and the badge is gone; with isvip 0 and isshok 0 both are gone.
        if (isvip == 1) {
            mLlGotovip.setVisibility(View.GONE);
            img_viphy.setVisibility(View.VISIBLE);
        } else {
            img_viphy.setVisibility(View.GONE);
        }


        // The inner badge branch gives the same result as the block above; only the row hiding is
        // new here.
        if (isshok == 0) {
            mLlGotovip.setVisibility(View.GONE);
            if (isvip == 1) {
                img_viphy.setVisibility(View.VISIBLE);
            } else {
                img_viphy.setVisibility(View.GONE);
            }
        }

        // Runs on every resume, whether logged in or not.
        queryMsgNum();
    }

    /**
     * Posts uid and expects JSON with code and data. A code of 0 with data 3 shows "3" on
     * tv_msg_num; data 0 hides it. Any other code leaves the badge as it was, and parse errors are
     * only printed.
     */
    private void queryMsgNum() {
        PostRequest<String> request = OkGo.post("http://autodial.example/api/user/feedbackNoReadCount");
        request.params("uid",uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();

                try {
                    JSONObject codeJson = new JSONObject(body);
                    int code = codeJson.getInt("code");

                    if(code == 0){
                        // getInt throws JSONException when data is missing or not numeric; that is
                        // caught below and the badge is left unchanged.
                        int msg_num = codeJson.getInt("data");

                        if(msg_num>0){
                            tv_msg_num.setVisibility(View.VISIBLE);
                            tv_msg_num.setText(""+msg_num);
                        }else {
                            tv_msg_num.setVisibility(View.GONE);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // These overrides only call super, so a failed count request shows nothing to the
            // user.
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

    /**
     * Fills the header from preferences. When logged in it shows the stored avatar URL and
     * nickname; otherwise it shows the login/register prompt text. The VIP block repeats the rules
     * in onResume, and tv_msg_num is not touched here.
     */
    @Override
    public void loadData() {
        super.loadData();
        String headUrl = (String) SharedPreferencesUtils.getParam("spnameuser", "userhead", "");
        islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
        isvip = (int) SharedPreferencesUtils.getParam("spnameuser", "user_vip", 0);
        isshok = (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0);
        if (islogin) {
            DFImage.getInstance().display(mImgHead, headUrl);
            mTvNickname.setText((String) SharedPreferencesUtils.getParam("spnameuser", "usernick", ""));

        } else {
            mTvNickname.setText("登录/注册");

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


    }

    /**
     * The persion, gotovip, recond and fankui rows need a login; without one they open
     * LoginActivity and show a toast. About and gotopwd always open. Quit and account deletion
     * only show a toast when logged out.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_persion:
                if (islogin) {
                    intent = new Intent(getContext(), EditInfoActivity.class);
                    getContext().startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    showToastMsg("抱歉您还没有登陆，请您登陆");
                }

                break;
            case R.id.ll_gotovip:
                if (islogin) {
                    intent = new Intent(getContext(), RechargeActivity.class);
                    getContext().startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    showToastMsg("抱歉您还没有登陆，请您登陆");
                }
                break;
            case R.id.ll_recond:
                if (islogin) {
                    intent = new Intent(getContext(), PhoneLogActivity.class);
                    getContext().startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    showToastMsg("抱歉您还没有登陆，请您登陆");
                }
                break;
            case R.id.ll_aboutours:
                intent = new Intent(getContext(), AboutActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.ll_fankui:
                if (islogin) {
                    intent = new Intent(getContext(), FankuiActivity.class);
                    getContext().startActivity(intent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    showToastMsg("抱歉您还没有登陆，请您登陆");
                }
                break;
            case R.id.ll_quit:
                if (islogin) {
                    // On confirm, the whole "spnameuser" file is cleared before closeApp and the
                    // start of MainActivity, so the new screen reads the logged-out flags.
                    DialogUtil.selectDialog(getContext(), "温馨提示", "确定退出登录?", new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View view) {
                            SharedPreferencesUtils.clearParam("spnameuser");
                            AppManager.getAppManager().closeApp();
                            Intent intent = new Intent();
                            intent.setClass(getContext(), MainActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    showToastMsg("抱歉您还没有登陆");
                }
                break;
            case R.id.ll_gotopwd:
                startActivity(new Intent(getContext(), FindPwdActivity.class));
                break;
            // The early break skips the dialog entirely when logged out.
            case R.id.tv_del_user:
                if (!islogin) {
                    showToastMsg("抱歉您还没有登陆");
                    break;
                }
                // The dialog is stored in the field because the confirm callback does not dismiss
                // it; only deleteUser's success path does.
                dialog = DialogUtil.selectDialog(getContext(), "温馨提示", "注销账号将无法再用此账号登录，确定要注销吗?", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
                        deleteUser();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Rereads uid from SPUtils rather than trusting the field, then posts it. The server's data
     * string is toasted whatever the code is. Only code 0 clears preferences, calls closeApp,
     * starts LoginActivity and dismisses the stored dialog; any other code leaves the dialog open.
     */
    private void deleteUser() {
        uid = SPUtils.getInstance().getString("userId");

        PostRequest<String> request = OkGo.post("https://autodial.example/api/user/user_del");
        request.params("uid", uid);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject codeJso = new JSONObject(body);
                    int code = codeJso.getInt("code");
                    // getString throws if data is absent; the toast and every step after it are
                    // then skipped, and nothing is cleared.
                    String data = codeJso.getString("data");
                    ToastUtils.longToast(getActivity(), data);
                    if (code == 0) {

                        SharedPreferencesUtils.clearParam("spnameuser");
                        AppManager.getAppManager().closeApp();
                        Intent intent = new Intent();
                        intent.setClass(getContext(), LoginActivity.class);
                        startActivity(intent);
                        if(dialog!=null){
                            dialog.dismiss();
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
                // A transport failure shows a fixed failure toast, and the confirm dialog stays
                // open.
                super.onError(response);
                ToastUtils.longToast(getActivity(), "注销失败");
            }
        });
    }


    /**
     * Passes this fragment as the view, so the presenter's results land in the methods below.
     */
    @Override
    protected GetUserPresenter createPresenter() {
        return new GetUserPresenter(this);
    }

    /**
     * Delegates to the base fragment's loading indicator; hideProgress mirrors it.
     */
    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    /**
     * A null bean changes nothing. Fields are saved to preferences before the views are updated,
     * so the next loadData shows the same data. A VIP value of 1 hides the entry row but shows the
     * badge only inside the isshok 0 branch, which uses the isshok read at the last refresh.
     */
    @Override
    public void getUserSuccess(PhoneLoginBean phoneLoginBean) {

        if (phoneLoginBean != null) {
            SharedPreferencesUtils.setParam("spnameuser", "islogin", true);
            // The id is stored as a String because it is read back with SPUtils getString in
            // onResume and deleteUser.
            SPUtils.getInstance().put("userId", String.valueOf(phoneLoginBean.getId()));
            SharedPreferencesUtils.setParam("spnameuser", "usernick", phoneLoginBean.getNickname());
            SharedPreferencesUtils.setParam("spnameuser", "usertel", phoneLoginBean.getTel());
            SharedPreferencesUtils.setParam("spnameuser", "userhead", phoneLoginBean.getHeadimg());
            SharedPreferencesUtils.setParam("spnameuser", "user_vip", phoneLoginBean.getVip());
            DFImage.getInstance().display(mImgHead, phoneLoginBean.getHeadimg());
            mTvNickname.setText(phoneLoginBean.getNickname());

            if (phoneLoginBean.getVip() == 1) {
                mLlGotovip.setVisibility(View.GONE);
            }

            if (isshok == 0) {
                mLlGotovip.setVisibility(View.GONE);
                if (phoneLoginBean.getVip() == 1) {
                    img_viphy.setVisibility(View.VISIBLE);
                } else {
                    img_viphy.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * String.valueOf accepts any object, so a null message is shown as the text "null" instead of
     * throwing.
     */
    @Override
    public void loadFailMsg(Object msg) {
        //处理失败消息
        showToastMsg(String.valueOf(msg));
    }
}
