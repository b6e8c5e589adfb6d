/*
 * Sends SMS from the device's SIM to numbers gathered from a typed number, a JSON list that other
 * screens store in preferences, a picked text file or pasted text. The message body, timing delay,
 * repeat interval and repeat count are also written to preferences by other screens and read back
 * in onResume. A click on the send button checks the SIM, login and membership or trial count. It
 * then fills the listphone queue and sends at once, through an AlarmManager alarm, or through a
 * chain of repeat broadcasts. sendMessage sends the head of the queue and, 1.5 seconds later,
 * decides the next step; the receivers registered in initViews carry the alarm and repeat steps
 * and are unregistered in onDestroy.
 */
package com.telvato.callphone.ui.main.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callenix.library.base.BaseMvpFragment;
import com.callenix.library.utils.L;
import com.telvato.callphone.App;
import com.telvato.callphone.R;
import com.telvato.callphone.appinit.DialogClickListener;
import com.telvato.callphone.bean.JCGuidBean;
import com.telvato.callphone.bean.MainBannerBean;
import com.telvato.callphone.ui.login.view.LoginActivity;
import com.telvato.callphone.ui.main.JiaocActivity;
import com.telvato.callphone.ui.main.ZhanTieActivity;
import com.telvato.callphone.ui.main.contract.MainContract;
import com.telvato.callphone.ui.main.presenter.MainPresenter;
import com.telvato.callphone.ui.mine.view.PhoneLogActivity;
import com.telvato.callphone.ui.mine.view.RechargeActivity;
import com.telvato.callphone.ui.sendmsg.EditMsgActivity;
import com.telvato.callphone.ui.sendmsg.MessageListActivity;
import com.telvato.callphone.ui.sendmsg.MessageListSingleActivity;
import com.telvato.callphone.ui.sendmsg.MessageNumActivity;
import com.telvato.callphone.ui.sendmsg.MsgTimingActivity;
import com.telvato.callphone.utils.Common;
import com.telvato.callphone.utils.DialogUtil;
import com.telvato.callphone.utils.SharedPreferencesUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is both the click listener for every control and the MVP view for MainPresenter,
 * which it uses only to fetch the tutorial guide list.
 */
public class SendMsgFragment extends BaseMvpFragment<MainPresenter> implements View.OnClickListener, MainContract.View {

    /**
     * Queue of numbers waiting to be sent; each send step uses index 0 and then removes it. The
     * list is never cleared on a new click, so numbers left from an earlier run stay ahead of
     * newly added ones.
     */
    private List<String> listphone = new ArrayList<>();
    /**
     * Milliseconds from now until a timed send; 0 means no timing. It comes from the int pref
     * sendmsg_timejglong in onResume, or from the custom time parsed by transZdyTime at send time.
     */
    private long delayTimelong = 0;
    /**
     * Milliseconds between repeated sends; when it is 0, each repeat broadcast sends straight away
     * instead of setting an alarm.
     */
    private long delayCflong = 0;
    /**
     * These two action strings are registered by timingCallReceiver. TIMINGCALL is fired by the
     * alarm and TIMINGCALLCF by repeatCall.
     */
    private String TIMINGCALL = "timing_send";//定时发送
    private String TIMINGCALLCF = "timing_send_repeat";//间隔发送
    private static final String EXTRA_TIMING_TOKEN = "timing_token";
    /**
     * Each fragment instance has its own random token, which is put on every timing and repeat
     * intent. The receiver drops broadcasts that lack it or carry another instance's token, so
     * only the instance that scheduled a send acts on it.
     */
    private final String timingToken = UUID.randomUUID().toString();
    /**
     * Repeats still to run. onResume reloads it from sendmsg_cfnums, and repeatCall decrements it
     * and writes the new value back to the same key.
     */
    private int callCfnums = 0;
    private boolean islogin;
    private int isshok;
    private int isvip;
    /**
     * Message body from the sendmsg_msgok pref, reloaded on each resume; sending stops with a
     * prompt while it is empty.
     */
    private String sendMsg = "";
    private LinearLayout mTimingLl;
    private LinearLayout mZdyLl;
    private CheckBox mDrphoneCb;
    private LinearLayout mTxldrLl;
    private LinearLayout mTxtdrLl;
    private ImageView mDaorutxlTv;
    private LinearLayout mDrphoneLl;
    private TextView mIstxlphoneTv;
    private TextView mIsdzbgphoneTv;
    private TextView mIstxtphoneTv;
    private CheckBox mTimecallCb;
    private TextView mSeletetimeTv;
    private TextView mZdytimeTv;
    private LinearLayout mTimecallLl;
    private CheckBox mRepeatallCb;
    private TextView mRepeattimeTv;
    private TextView mJiangetimeTv;
    private LinearLayout mRepeatcallLl;
    private LinearLayout mDzbgdrLl;
    private LinearLayout mCallnumLl;
    private LinearLayout mCalljgeLl;
    private TextView mCallphoneokTv;
    private EditText mPhoneEt;
    private LinearLayout ll_bianjimsg;
    private TextView tv_zhant;
    private LinearLayout ll_zhant;
    private ImageView tv_histroy;
    private ImageView tv_jiaoc;

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Views are bound and listeners set before registBroadcast runs, so the receivers and the
        // sent/delivered PendingIntents exist before any send can happen.
        mPhoneEt = findViewById(R.id.et_phone);
        //导入通信录
        mDaorutxlTv = findViewById(R.id.tv_daorutxl);
        mDrphoneCb = findViewById(R.id.cb_drphone);
        mIstxlphoneTv = findViewById(R.id.tv_istxlphone);
        mIsdzbgphoneTv = findViewById(R.id.tv_isdzbgphone);
        mIstxtphoneTv = findViewById(R.id.tv_istxtphone);
        mDrphoneLl = findViewById(R.id.ll_drphone);

        //定时发送
        mTimecallCb = findViewById(R.id.cb_timecall);
        mSeletetimeTv = findViewById(R.id.tv_seletetime);
        mZdytimeTv = findViewById(R.id.tv_zdytime);
        mTimecallLl = findViewById(R.id.ll_timecall);//定时发送列表

        //间隔发送
        mRepeatallCb = findViewById(R.id.cb_repeatall);
        mRepeattimeTv = findViewById(R.id.tv_repeattime);
        mJiangetimeTv = findViewById(R.id.tv_jiangetime);
        mRepeatcallLl = findViewById(R.id.ll_repeatcall); // 间隔发送列表


        mCallphoneokTv = findViewById(R.id.tv_callphoneok);

        //选择导入方式
        mTxldrLl = findViewById(R.id.ll_txldr);//导入通信录
        mDzbgdrLl = findViewById(R.id.ll_dzbgdr);//导入电子表格
        mTxtdrLl = findViewById(R.id.ll_txtdr);//导入txt文本
        mTimingLl = findViewById(R.id.ll_timing);//定时时间
        mZdyLl = findViewById(R.id.ll_zdy);//自定义时间
        mCallnumLl = findViewById(R.id.ll_callnum);//发送次数
        mCalljgeLl = findViewById(R.id.ll_calljge);//发送间隔

        ll_bianjimsg = findViewById(R.id.ll_bianjimsg);
        tv_zhant = findViewById(R.id.tv_zhant);
        ll_zhant = findViewById(R.id.ll_zhant);
        tv_jiaoc = findViewById(R.id.tv_jiaoc);
        tv_histroy = findViewById(R.id.tv_histroy);


        // Every clickable control uses this fragment as its listener, and onClick tells them apart
        // by view id.
        mCallnumLl.setOnClickListener(this);
        mCalljgeLl.setOnClickListener(this);
        mDaorutxlTv.setOnClickListener(this);
        mCallphoneokTv.setOnClickListener(this);
        mDrphoneCb.setOnClickListener(this);
        mTimecallCb.setOnClickListener(this);
        mRepeatallCb.setOnClickListener(this);
        mTxldrLl.setOnClickListener(this);
        mDzbgdrLl.setOnClickListener(this);
        mTxtdrLl.setOnClickListener(this);
        mTimingLl.setOnClickListener(this);
        mZdyLl.setOnClickListener(this);
        ll_bianjimsg.setOnClickListener(this);
        ll_zhant.setOnClickListener(this);
        tv_histroy.setOnClickListener(this);
        tv_jiaoc.setOnClickListener(this);
        // This is the only place receivers are registered; onDestroy undoes exactly these three
        // registrations.
        registBroadcast();
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_send_msg;
    }

    @Override
    public void loadData() {
        // The guide list is requested on load; the presenter's answer arrives in getJCGuidSuccess
        // and fills listjc for the tutorial button.
        super.loadData();
        HashMap<String, Object> params = new HashMap<>();
        getPresenter().doJcGuid(params, "http://autocall.app.example/api/user/getGuide");
    }


    /**
     * 打开文件选择器（仅当指定文件夹存在时）
     *
     * @param path 文件夹路径
     */
    private void openAssignFolder(String path) {
        // The path only decides whether the picker opens at all; the intent does not carry it, so
        // the picker starts wherever the chooser app chooses.
        File file = new File(path);
        if (!file.exists()) return;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/plain");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            // Request code 0 is not checked later: onActivityResult treats any OK result as a
            // picked text file.
            startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            showToastMsg("您的手机中没有文件管理器");
        }
    }

    private String txtPath;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick does nothing. Devices at KitKat (API 19) or lower also skip the import
        // entirely, because the path is resolved only above that level.
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            L.e("path", "====" + uri.getScheme());
            // Only "file" and "content" schemes set txtPath; for any other scheme the value from
            // the previous pick stays and is read again.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                if ("file".equalsIgnoreCase(uri.getScheme())) {
                    txtPath = uri.getPath();
                } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                    // Content URIs are turned into a file path through the "_data" column. txtPath
                    // is null when the provider returns no row or has no such column.
                    txtPath = getDataColumn(getActivity(), uri, null, null);
                }
                L.e("path", "====" + txtPath);
                // The file is read on a background thread so large files do not block the screen;
                // results come back through handler.
                new DownTask().execute();
            }
        }
    }

    /**
     * Returns the "_data" value of the first row, or null when there is no cursor, no row or no
     * such column (a provider without it throws). The cursor is always closed.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {column};
        try {
            // The projection asks for the single "_data" column and passes no sort order.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    List<JCGuidBean> listjc = new ArrayList<>();
    private List<String> listTxt = new ArrayList<>();

    /**
     * Runs on the looper of the thread that builds the fragment, so DownTask can post to it from
     * the background. Message 1 shows the spinner, 2 marks the txt import as done, and 3 reports a
     * failed or empty import.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showLoading();
                    break;
                case 2://数据导入
                    mIstxtphoneTv.setText("已导入");
                    hideLoading();
                    break;
                case 3://数据导入有错
                    hideLoading();
                    showToastMsg("对不起，导入有误，请检查是否按照要求进行导入的txt文本");
                    break;

            }
        }
    };


    /**
     * Loads txtPath into listTxt off the main thread. getTxtData catches its own read errors and
     * returns an empty list, so a null or bad path ends as message 3 rather than an exception.
     */
    public class DownTask extends AsyncTask<String, Integer, Object> {

        @Override
        protected Object doInBackground(String... params) {
            // The loading spinner is requested by message because doInBackground is not on the UI
            // thread.
            handler.sendEmptyMessage(1);
            try {
                listTxt = getTxtData(txtPath);
                L.i("TXT", "========" + listTxt.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Success is judged only by whether any number was read; for example, a file with two
            // non-empty lines gives size 2 and message 2.
            if (listTxt.size() > 0) {
                handler.sendEmptyMessage(2);
            } else {
                handler.sendEmptyMessage(3);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //导入通信录
            case R.id.tv_daorutxl:
                Intent intent = new Intent(getActivity(), MessageListSingleActivity.class);
                startActivity(intent);
                break;
            // Unchecking the import option hides the import panel and clears the txt list and the
            // stored JSON list, so the next send falls back to the typed number.
            case R.id.cb_drphone:
                if (mDrphoneCb.isChecked()) {
                    mDrphoneLl.setVisibility(View.VISIBLE);
                } else {
                    mDrphoneLl.setVisibility(View.GONE);
                    mIstxlphoneTv.setText("");
                    tv_zhant.setText("");
                    SharedPreferencesUtils.setParam("spnameuser", "sendmsg_list", "");
                    listTxt.clear();
                }
                break;
            case R.id.cb_timecall:
                if (mTimecallCb.isChecked()) {
                    mTimecallLl.setVisibility(View.VISIBLE);
                } else {
                    mTimecallLl.setVisibility(View.GONE);
                    // The chosen-time text and the stored label are cleared too, so onResume does
                    // not show the old time again.
                    mSeletetimeTv.setText("");
                    mZdytimeTv.setText("");
                    SharedPreferencesUtils.setParam("spnameuser", "sendmsg_timejg", "");
                    SharedPreferencesUtils.setParam("spnameuser", "sendmsg_timejglong", 0);
                    // With the delay reset to 0, here and in prefs, a send that follows goes out at
                    // once instead of being scheduled.
                    delayTimelong = 0;
                }
                break;
            // Unchecking repeat clears both the fields and their prefs; onResume only copies
            // nonzero prefs into the fields, so clearing the fields alone would not be enough.
            case R.id.cb_repeatall:
                if (mRepeatallCb.isChecked()) {
                    mRepeatcallLl.setVisibility(View.VISIBLE);
                } else {
                    mRepeatcallLl.setVisibility(View.GONE);
                    mRepeattimeTv.setText("");
                    mJiangetimeTv.setText("");
                    SharedPreferencesUtils.setParam("spnameuser", "sendmsg_cftxtnums", "");
                    SharedPreferencesUtils.setParam("spnameuser", "sendmsg_cfjg", "");
                    SharedPreferencesUtils.setParam("spnameuser", "sendmsg_cfnums", 0);
                    SharedPreferencesUtils.setParam("spnameuser", "sendmsg_cfjglong", 0);
                    callCfnums = 0;
                    delayCflong = 0;
                }
                break;
            case R.id.ll_callnum:
                // The chosen repeat count is stored in prefs by that screen and picked up in
                // onResume as callCfnums.
                Intent callnumIntent = new Intent(getActivity(), MessageNumActivity.class);
                startActivity(callnumIntent);
                break;
            case R.id.ll_calljge:
                Intent calljgeIntent = new Intent(getActivity(), MsgTimingActivity.class);
                // MsgTimingActivity is shared: type 1 sets the repeat interval (sendmsg_cfjg,
                // sendmsg_cfjglong), while type 0 below sets the one-off delay.
                calljgeIntent.putExtra("type", 1);
                startActivity(calljgeIntent);
                break;
            case R.id.ll_timing:
                Intent timingIntent = new Intent(getActivity(), MsgTimingActivity.class);
                timingIntent.putExtra("type", 0);
                startActivity(timingIntent);
                break;
            case R.id.ll_zdy:
                // The picked date-time is written into mZdytimeTv as text, which transZdyTime
                // parses only when send is pressed.
                Common.setTimerSelect(getActivity(), mZdytimeTv, mSeletetimeTv, false);
                break;
            case R.id.ll_txldr:
                Intent txldrIntent = new Intent(getActivity(), MessageListActivity.class);
                startActivity(txldrIntent);
                break;
            case R.id.ll_txtdr:
                // The prompt asks for a text file with one number per line; confirming opens the
                // picker, gated on the external storage root existing.
                DialogUtil.promptDialog(getActivity(), "请确保手机中已经导入了写入了电话号码的文本文件；并且每行有一个手机号码", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
                        openAssignFolder(filePath);
                    }
                }).show();
                break;
            case R.id.ll_bianjimsg://点击编辑信息
                Intent bianjiIntent = new Intent(getActivity(), EditMsgActivity.class);
                startActivity(bianjiIntent);
                break;
            case R.id.ll_zhant://粘贴号码
                Intent zhannIntent = new Intent(getActivity(), ZhanTieActivity.class);
                zhannIntent.putExtra("type", 1);
                startActivity(zhannIntent);
                break;
            case R.id.tv_histroy://历史记录
                // Login state is read fresh from prefs on each click; a user who is not logged in
                // is sent to the login screen instead.
                islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
                if (islogin) {
                    Intent historyIntent = new Intent(getContext(), PhoneLogActivity.class);
                    getContext().startActivity(historyIntent);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    showToastMsg("抱歉您还没有登陆，请您登陆");
                }

                break;
            case R.id.tv_jiaoc://使用教程
                Intent jiaocIntent = new Intent(getContext(), JiaocActivity.class);
                // listjc is an ArrayList, so the Serializable cast holds; it is empty until the
                // guide request succeeds.
                jiaocIntent.putExtra("listjc", (Serializable) listjc);
                getContext().startActivity(jiaocIntent);
                break;
            case R.id.tv_callphoneok://发送

                // A missing SIM stops the send before any queue or pref is changed.
                boolean ismsim = Common.ishasSimCard(getActivity());//检测是否有手机卡
                if (!ismsim) {
                    showToastMsg("检查到您的手机没有安装手机卡，请安装在使用");
                    return;
                }

                // When app_isshok is 0, the VIP and trial checks are skipped and any logged-in
                // user can send. Otherwise, VIP users send freely and other users spend one trial
                // per click.
                isshok = (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0);
                islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
                isvip = (int) SharedPreferencesUtils.getParam("spnameuser", "user_vip", 0);
                int usertry_num = (int) SharedPreferencesUtils.getParam("spnameuser", "usertry_num", 0); // 试用次数
                String sendmsg_list = (String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_list", "");
                //列表为空时使用输入框中的手机号
                try {
                    // With no stored list, the typed number is wrapped as a one-element JSON
                    // array, for example ["13800000000"], so it follows the same parsing path as
                    // an imported list.
                    if (TextUtils.isEmpty(sendmsg_list)) {
                        JSONArray mArray1 = new JSONArray();
                        if (!TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                            mArray1.put(0, mPhoneEt.getText().toString());
                            sendmsg_list = mArray1.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Not being logged in only shows a dialog; nothing is queued.
                if (!islogin) {//没登陆
                    DialogUtil.promptDialog(getContext(), "温馨提示", "对不起，请先登陆").show();
                } else {//已经登陆
                    if (isshok == 0) {
                        // A send needs at least one number, from either the stored or typed list
                        // or the txt/paste list, and a non-empty message.
                        if (TextUtils.isEmpty(sendmsg_list) && listTxt.size() == 0) {
                            showToastMsg("请选择要发送短信的手机号码");
                            return;
                        }
                        if (TextUtils.isEmpty(sendMsg)) {
                            showToastMsg("请编辑要发送的内容");
                            return;
                        }
                        showToastMsg("你已经点击了发送按钮");
                        // Txt or pasted numbers take priority over the stored list. In that case
                        // the stored list is kept in prefs and App.isMsgBatch is not set here.
                        if (listTxt.size() > 0) {//TXT的号码
                            listphone.addAll(listTxt);
                            listTxt.clear();
                        } else {//获取号码列表
                            try {
                                JSONArray mArray = new JSONArray(sendmsg_list);
                                for (int i = 0; i < mArray.length(); i++) {
                                    listphone.add(mArray.getString(i));
                                }
                                // The stored list is cleared once copied into the queue, so the
                                // same numbers are not restored and queued again on the next
                                // resume.
                                SharedPreferencesUtils.setParam("spnameuser", "sendmsg_list", "");
                                if (listphone.size() > 1) {
                                    App.isMsgBatch = true;
                                } else {
                                    App.isMsgBatch = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //转化自定义时间
                        if (!TextUtils.isEmpty(mZdytimeTv.getText().toString().trim())) {
                            transZdyTime();
                        }
                        // Repeat mode wins over timing: repeatCall starts the broadcast chain and
                        // the rest of the click is skipped.
                        if (callCfnums != 0 && mRepeatallCb.isChecked()) {// 间隔发送  短信时间间隔
                            //做倒计时操作，循环循环
                            repeatCall();
                            return;
                        }

                        // Timed mode only sets the alarm; the first message goes out when
                        // TIMINGCALL reaches timingCallReceiver.
                        if (delayTimelong != 0 && mTimecallCb.isChecked()) {// 定时发送短信
                            timingCall(delayTimelong);
                            return;
                        }

                        // Immediate mode: both branches send the head and remove it, differing
                        // only in the batch flag. sendMessage then chains the remaining numbers.
                        if (listphone.size() > 1) {//批量发送
                            App.isMsgBatch = true;
                            sendMessage(listphone.get(0), sendMsg);
                            listphone.remove(0);
                        } else {
                            App.isMsgBatch = false;
                            sendMessage(listphone.get(0), sendMsg);
                            listphone.remove(0);
                        }

                    } else {
                        // Members follow the same checks and send path as the case above.
                        if (isvip == 1) {//是会员
                            if (TextUtils.isEmpty(sendmsg_list) && listTxt.size() == 0) {
                                showToastMsg("请选择要发送短信的手机号码");
                                return;
                            }
                            if (TextUtils.isEmpty(sendMsg)) {
                                showToastMsg("请编辑要发送的内容");
                                return;
                            }
                            showToastMsg("你已经点击了发送按钮");
                            if (listTxt.size() > 0) {//TXT的号码
                                listphone.addAll(listTxt);
                                listTxt.clear();
                            } else {//获取号码列表
                                try {
                                    JSONArray mArray = new JSONArray(sendmsg_list);
                                    for (int i = 0; i < mArray.length(); i++) {
                                        listphone.add(mArray.getString(i));
                                    }
                                    SharedPreferencesUtils.setParam("spnameuser", "sendmsg_list", "");
                                    if (listphone.size() > 1) {
                                        App.isMsgBatch = true;
                                    } else {
                                        App.isMsgBatch = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            //转化自定义时间
                            if (!TextUtils.isEmpty(mZdytimeTv.getText().toString().trim())) {
                                transZdyTime();
                            }
                            if (callCfnums != 0 && mRepeatallCb.isChecked()) {// 间隔发送  短信时间间隔
                                //做倒计时操作，循环循环
                                repeatCall();
                                return;
                            }
                            if (delayTimelong != 0 && mTimecallCb.isChecked()) {// 定时发送短信
                                timingCall(delayTimelong);
                                return;
                            }
                            if (listphone.size() > 1) {//批量发送
                                App.isMsgBatch = true;
                                sendMessage(listphone.get(0), sendMsg);
                                listphone.remove(0);
                            } else {
                                App.isMsgBatch = false;
                                sendMessage(listphone.get(0), sendMsg);
                                listphone.remove(0);
                            }
                        } else {//不是
                            // The trial count is lowered before the number and content checks, so
                            // a click stopped by those checks still uses one trial.
                            if (usertry_num > 0) {
                                SharedPreferencesUtils.setParam("spnameuser", "usertry_num", usertry_num - 1);
                                if (TextUtils.isEmpty(sendmsg_list) && listTxt.size() == 0) {
                                    showToastMsg("请选择要发送短信的手机号码");
                                    return;
                                }
                                if (TextUtils.isEmpty(sendMsg)) {
                                    showToastMsg("请编辑要发送的内容");
                                    return;
                                }
                                showToastMsg("你已经点击了发送按钮");
                                if (listTxt.size() > 0) {//TXT的号码
                                    listphone.addAll(listTxt);
                                    listTxt.clear();
                                } else {//获取号码列表
                                    try {
                                        JSONArray mArray = new JSONArray(sendmsg_list);
                                        for (int i = 0; i < mArray.length(); i++) {
                                            listphone.add(mArray.getString(i));
                                        }
                                        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_list", "");
                                        if (listphone.size() > 1) {
                                            App.isMsgBatch = true;
                                        } else {
                                            App.isMsgBatch = false;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                //转化自定义时间
                                if (!TextUtils.isEmpty(mZdytimeTv.getText().toString().trim())) {
                                    transZdyTime();
                                }
                                if (callCfnums != 0 && mRepeatallCb.isChecked()) {// 间隔发送  短信时间间隔
                                    //做倒计时操作，循环循环
                                    repeatCall();
                                    return;
                                }
                                if (delayTimelong != 0 && mTimecallCb.isChecked()) {// 定时发送短信
                                    timingCall(delayTimelong);
                                    return;
                                }
                                if (listphone.size() > 1) {//批量发送
                                    App.isMsgBatch = true;
                                    sendMessage(listphone.get(0), sendMsg);
                                    listphone.remove(0);
                                } else {
                                    App.isMsgBatch = false;
                                    sendMessage(listphone.get(0), sendMsg);
                                    listphone.remove(0);
                                }
                            } else {
                                // A non-member with no trials left is sent to the recharge screen
                                // instead of sending.
                                startActivity(new Intent(getActivity(), RechargeActivity.class));
                            }
                        }
                    }
                }

                break;


        }

    }


    /**
     * 获取粘贴的号码数据
     */
    private List<String> getZhantData(String tempdata) {
        // Splits pasted text into lines, drops empty lines and keeps the part of each line before
        // the first "+". For example, "13800000000+Li" becomes "13800000000".
        List<String> list = new ArrayList<>();
        InputStream is = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            is = new ByteArrayInputStream(tempdata.getBytes());
            inputStreamReader = new InputStreamReader(is);
            // 创建一个BufferedReader（缓冲器）
            bufferedReader = new BufferedReader(inputStreamReader);
            int j = 0;
            String str = "";
            // 逐行读取，非空行取"+"前的部分加入列表
            while ((str = bufferedReader.readLine()) != null) {
                if (!"".equals(str)) {
                    // j always equals the list size here, so add(j, …) appends in line order.
                    list.add(j, str.split("\\+")[0]);
                    j++;
                }

            }
            // 关闭流
            inputStreamReader.close();
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("datalist", "===" + list.toString());
        // The paste key is cleared here so onResume does not import the same paste again.
        SharedPreferencesUtils.setParam("spnameuser", "sendmsg_ztdata", "");
        if (list.size() > 0) {
            showToastMsg("成功粘贴" + list.size() + "条数据");
        }

        return list;
    }

    //获取txt文件中的信息
    private List<String> getTxtData(String path) {
        // Reads the picked file with the same line rules as getZhantData; a path that is not an
        // existing regular file gives an empty list.
        List<String> list = new ArrayList<>();
        InputStream is = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            File mFile = new File(path);
            if (mFile.isFile() && mFile.exists()) { //判断文件是否存在
                is = new FileInputStream(mFile);
            } else {
                showToastMsg("对不起，导入有误，请检查是否按照要求进行导入的txt文本");
                return list;
            }
            inputStreamReader = new InputStreamReader(is);
            // 创建一个BufferedReader（缓冲器）
            bufferedReader = new BufferedReader(inputStreamReader);
            int j = 0;
            String str = "";
            // 逐行读取，非空行取"+"前的部分加入列表
            while ((str = bufferedReader.readLine()) != null) {
                if (!"".equals(str)) {
                    list.add(j, str.split("\\+")[0]);
                    j++;
                }

            }
            // 关闭流
            inputStreamReader.close();
            bufferedReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }


        return list;
    }

    /**
     * The presenter is created with this fragment as its view, which is how getJCGuidSuccess and
     * the progress callbacks reach it.
     */
    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void loadFailMsg(Object msgBean) {

    }

    @Override
    public void getBannerSuccess(List<MainBannerBean> bannerBeans) {

    }

    /**
     * An empty or null guide reply keeps the previous listjc instead of clearing it.
     */
    @Override
    public void getJCGuidSuccess(List<JCGuidBean> jcGuidBeans) {
        if (jcGuidBeans != null && jcGuidBeans.size() > 0) {
            listjc.clear();
            listjc.addAll(jcGuidBeans);
        }

    }

    /**
     * 转化自定义时间
     */
    private void transZdyTime() {
        String starttime = mZdytimeTv.getText().toString().trim();
        // The pattern must match the text written by Common.setTimerSelect, for example
        // "2024-05-01 10:30". A time already past gives a negative delay, which AlarmManager fires
        // at once.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = sdf.parse(starttime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date now = new Date();
        delayTimelong = date.getTime() - now.getTime();
    }


    @Override
    public void onResume() {
        super.onResume();
        // onResume is where the choices made on other screens (message, list, times, counts,
        // pasted text) come back into this fragment, so it runs after each of those screens
        // closes.
        isshok = (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0);
        String sendmsg_timejg = (String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_timejg", "");
        String sendmsg_cfjg = (String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_cfjg", "");
        String sendmsg_cftxtnums = (String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_cftxtnums", "");

        // Both delays are stored as int milliseconds; a value of 0 means not set.
        int sendmsg_timejglong = (int) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_timejglong", 0);
        int sendmsg_cflong = (int) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_cfjglong", 0);
        callCfnums = (int) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_cfnums", 0);
        sendMsg = (String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_msgok", "");
        String sendmsg_list = (String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_list", "");
        String sendmsg_ztdata = (String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_ztdata", "");
        // A pending paste replaces listTxt, and getZhantData clears the pref so the paste is
        // imported only once.
        if (!TextUtils.isEmpty(sendmsg_ztdata)) {
            listTxt = getZhantData(sendmsg_ztdata);
            tv_zhant.setText("已粘贴" + listTxt.size() + "条");
        }

        try {
            // A one-number list is shown in the input box and a longer one as a count. An empty
            // pref makes the JSONArray parse throw, which is caught, and nothing is shown.
            JSONArray array = new JSONArray(sendmsg_list);
            if (array.length() == 1) {
                mPhoneEt.setText(array.get(0).toString());
            } else {
                mIstxlphoneTv.setText("已经导入" + array.length() + "条");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(sendmsg_timejg)) {
            mSeletetimeTv.setText(sendmsg_timejg);
        }
        if (!TextUtils.isEmpty(sendmsg_cfjg)) {
            mJiangetimeTv.setText(sendmsg_cfjg);
        }
        if (!TextUtils.isEmpty(sendmsg_cftxtnums)) {
            mRepeattimeTv.setText(sendmsg_cftxtnums);
        }
        // Only nonzero prefs overwrite the fields; clearing a delay is done by the checkbox
        // handlers setting both to 0.
        if (sendmsg_timejglong != 0) {
            delayTimelong = sendmsg_timejglong;
        }
        if (sendmsg_cflong != 0) {
            delayCflong = sendmsg_cflong;
        }
    }

    /**
     * 定时与间隔发送的广播接收
     */
    private BroadcastReceiver timingCallReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!timingToken.equals(intent.getStringExtra(EXTRA_TIMING_TOKEN))) {
                return;
            }
            String action = intent.getAction();
            // Timed step: sends the head. With repeats pending and a single number, the head stays
            // so the same number is sent again on the next repeat; otherwise it is removed.
            if (action.equals(TIMINGCALL)) {//定时发送
                if (listphone.size() > 0) {
                    sendMessage(listphone.get(0), sendMsg);
                    if (callCfnums > 0) {//间隔发送
                        if (App.isMsgBatch) {//批量发送
                            listphone.remove(0);
                        }
                    } else {
                        listphone.remove(0);
                    }
                }
            } else if (action.equals(TIMINGCALLCF)) {//间隔发送
                // Repeat step: with an interval set, an alarm is scheduled for that many
                // milliseconds and the actual send happens on TIMINGCALL. Without one, the head is
                // sent right away.
                if (delayCflong != 0) {
                    //集合间隔和定时发送
                    timingCall(delayCflong);
                } else if (listphone.size() > 0) {
                    sendMessage(listphone.get(0), sendMsg);
                    if (App.isMsgBatch) {//批量发送
                        listphone.remove(0);
                    }
                }
            }
        }
    };
    private BroadcastReceiver mSendReceiver;
    private BroadcastReceiver mOppositeReceiver;
    private final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    /**
     * The sent and delivered PendingIntents are static and rebuilt by registBroadcast; every part
     * of every message reports through them.
     */
    private static PendingIntent sentPI;
    private static PendingIntent deliverPI;

    private void registBroadcast() {
        IntentFilter timingFilter = new IntentFilter();
        timingFilter.addAction(TIMINGCALL);
        timingFilter.addAction(TIMINGCALLCF);
        getContext().registerReceiver(timingCallReceiver, timingFilter);
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Request code 0 and no flags: an equal Intent returns the existing PendingIntent rather
        // than a new one.
        sentPI = PendingIntent.getBroadcast(getContext(), 0, sentIntent, 0);
        mSendReceiver = new sendReceiver();
        getContext().registerReceiver(mSendReceiver, new IntentFilter(SENT_SMS_ACTION));
        Intent deliverintent = new Intent(DELIVERED_SMS_ACTION);
        deliverPI = PendingIntent.getBroadcast(getContext(), 0, deliverintent, 0);
        //注册广播，作用：接收短信送达的通知
        mOppositeReceiver = new oppositeReceiver();
        getContext().registerReceiver(mOppositeReceiver, new IntentFilter(DELIVERED_SMS_ACTION));

    }

    //通讯记录统计
    private void saveLog(String phonenum, String time, String smscontent) {
        // Appends a record of phone, time, type 1 and content to the JSON array in sendmsg_log; a
        // log that cannot be parsed makes the whole append be skipped.
        String logs = (String) SharedPreferencesUtils.getParam("spnameuser", "sendmsg_log", "");
        JSONArray jsonArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(logs)) {
                jsonArray = new JSONArray(logs);
            }
            JSONObject json = new JSONObject();
            json.put("phone", phonenum);
            json.put("time", time);
            json.put("type", 1);
            json.put("content", smscontent);
            jsonArray.put(json);
            SharedPreferencesUtils.setParam("spnameuser", "sendmsg_log", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 向指定号码发送短信，并安排下一次发送
     */
    public void sendMessage(String phone, String message) {
        L.e("发送短信：", "发送了" + phone);
        //指定发送的短信、发送短信的号码

        SmsManager manager = SmsManager.getDefault();
        // divideMessage splits text over the single-SMS length into parts, each sent separately,
        // so the sent receiver fires once per part.
        ArrayList<String> list = manager.divideMessage(message); //因为一条短信有字数限制，因此要将长短信拆分
        for (String text : list) {//遍历拆分后的集合
            manager.sendTextMessage(phone, null, text, sentPI, deliverPI);
        }
        //保存发送记录
        String currtime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Each call logs one record with the full message, however many parts it was split into.
        saveLog(phone, currtime, message);
        // 1.5 seconds after sending, the next step is chosen. With repeats left, repeatCall fires
        // the next repeat broadcast. With a delay set, the next alarm is set, or the alarm is
        // cancelled once the queue is empty. Otherwise the next number is sent at once, so three
        // numbers go out about 1.5 s apart.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (callCfnums > 0) {//重复
                    //判断是不是最后一次发送
                    if (callCfnums == 0) {
                        if (delayCflong != 0) {
                            cacleTiming();
                        }
                    } else {
                        repeatCall();
                    }
                } else {//定时
                    if (delayTimelong != 0) {
                        if (listphone.size() > 0) {
                            timingCall(delayTimelong);
                        } else {
                            cacleTiming();
                        }
                    } else {//马上发送
                        if (listphone.size() > 0) {
                            sendMessage(listphone.get(0), sendMsg);
                            listphone.remove(0);
                            // App.isCallIDLE is set after each chained immediate send.
                            App.isCallIDLE = true;
                        }
                    }

                }
            }

        }, 1500);
    }


    /**
     * 定时发送
     */
    private void timingCall(long timing) {
        // Sets a one-shot RTC_WAKEUP alarm at now plus timing, which fires even if the device is
        // asleep.
        AlarmManager am = (AlarmManager) getContext().getSystemService(getContext().ALARM_SERVICE);

        long triggerAtTime = System.currentTimeMillis() + timing;
        Intent i = timingIntent(TIMINGCALL);

        // Request code 0 with the same action and package matches the earlier PendingIntent, and
        // AlarmManager.set replaces an alarm with a matching PendingIntent. So only one timed
        // alarm is pending at a time; extras are not part of the match.
        PendingIntent pi = PendingIntent.getBroadcast(getContext(), 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pi);
    }

    private Intent timingIntent(String action) {
        // Setting the package limits the broadcast to this app, and the token lets the receiver
        // ignore other instances.
        Intent intent = new Intent(action);
        intent.setPackage(getContext().getPackageName());
        intent.putExtra(EXTRA_TIMING_TOKEN, timingToken);
        return intent;
    }

    /**
     * 取消定时任务
     */
    private void cacleTiming() {
        try {
            AlarmManager am = (AlarmManager) getContext().getSystemService(getContext().ALARM_SERVICE);
            Intent i = timingIntent(TIMINGCALL);
            // PendingIntent matching ignores extras, so this Intent finds the alarm set by
            // timingCall and cancels it.
            PendingIntent pi = PendingIntent.getBroadcast(getContext(), 0, i, 0);
            am.cancel(pi);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 间隔重复发送：次数减一并发出间隔广播
     */
    private void repeatCall() {
        // Each call uses up one repeat, saves the new count, and fires TIMINGCALLCF right away;
        // the interval is applied by the receiver. At 0 it does nothing, which ends the chain. For
        // example, a count of 3 gives three repeat steps.
        if (callCfnums > 0) {
            --callCfnums;
            SharedPreferencesUtils.setParam("spnameuser", "sendmsg_cfnums", callCfnums);
            Intent intent = timingIntent(TIMINGCALLCF);
            getContext().sendBroadcast(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i("destroy", "unregisterReceiver");
        // Unregisters the three receivers registered in registBroadcast; a pending alarm is not
        // cancelled here.
        getContext().unregisterReceiver(timingCallReceiver);
        getContext().unregisterReceiver(mSendReceiver);
        getContext().unregisterReceiver(mOppositeReceiver);
    }

    //    实现短信发送的广播
    class sendReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    L.e("发送", "success");
                    showToastMsg("发送成功");
                    break;
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    L.e("发送", "RESULT_ERROR_RADIO_OFF");
                    break;
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    L.e("发送", "RESULT_ERROR_NULL_PDU");
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    L.e("发送", "failed");
                    break;
            }

        }
    }

    //    短信送达的广播
    class oppositeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
}
