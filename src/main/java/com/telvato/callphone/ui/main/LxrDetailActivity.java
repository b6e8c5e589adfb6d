/*
 * Shows one contact (name and phone from the intent extras) and lets the user call or text that
 * number. Both actions stop with a toast when there is no SIM card. An action goes ahead freely
 * when app_isshok is 0 or user_vip is 1; otherwise it uses up one trial from usertry_num in shared
 * preferences, and opens RechargeActivity when no trials are left. Calls and texts are appended as
 * JSON objects to the callphone_log and sendmsg_log arrays in the same preferences. SMS results
 * come back through PendingIntent broadcasts, whose receivers are registered in initViews and
 * unregistered in onDestroy.
 */
package com.telvato.callphone.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callenix.library.base.BaseActivity;
import com.callenix.library.utils.L;
import com.telvato.callphone.R;
import com.telvato.callphone.appinit.DialogClickListener;
import com.telvato.callphone.ui.mine.view.RechargeActivity;
import com.telvato.callphone.utils.Common;
import com.telvato.callphone.utils.DialogUtil;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.NiceDialog;
import com.othershe.nicedialog.ViewConvertListener;
import com.othershe.nicedialog.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LxrDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_nameuser;
    private TextView tv_phone;
    private TextView tv_callphone;
    private TextView tv_msg;
    private String name = "";
    private String phone = "";
    private int isvip;
    /**
     * Loaded in initData but read again from preferences before each gated action, so the stored
     * count is the one that is decremented.
     */
    private int trynum;
    private int isshok;
    private static PendingIntent sentPI;
    private sendReceiver mSendReceiver;
    private oppositeReceiver mOppositeReceiver;

    @Override
    public int getContentViewId() {
        return R.layout.activity_lxr_detail;
    }

    @Override
    public void initData() {
        super.initData();
        setTitle("联系人详情");
        try {
            // If reading the name fails, it stays the empty string and initViews hides the name
            // view.
            name = getIntent().getExtras().getString("username","");
        }catch (Exception e){
            e.printStackTrace();
        }
        phone = getIntent().getExtras().getString("phone","");
        // getParam returns Object; with the default 0, a missing value means not VIP, no trials,
        // and isshok 0, which lets actions through without trials.
        isvip = (int) SharedPreferencesUtils.getParam("spnameuser", "user_vip",0);
        trynum = (int) SharedPreferencesUtils.getParam("spnameuser", "usertry_num",0);
        isshok = (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok",0);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        tv_nameuser = (TextView) findViewById(R.id.tv_nameuser);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_callphone = (TextView) findViewById(R.id.tv_callphone);
        tv_msg = (TextView) findViewById(R.id.tv_msg);

        tv_callphone.setOnClickListener(this);
        tv_msg.setOnClickListener(this);
        // An empty name or phone hides its view instead of showing a blank line.
        if (!TextUtils.isEmpty(name)) {
            tv_nameuser.setText(name);
        }else {
            tv_nameuser.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(phone)) {
            tv_phone.setText(phone);
        }else {
            tv_phone.setVisibility(View.GONE);
        }

        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // The broadcast carries SENT_SMS_ACTION, which matches the filter registered below, so
        // sendReceiver gets the send result of each message part.
        sentPI = PendingIntent.getBroadcast(mContext, 0, sentIntent, 0);
        // register the Broadcast Receivers
        mSendReceiver = new sendReceiver();
        registerReceiver(mSendReceiver, new IntentFilter(SENT_SMS_ACTION));

        // create DELIVERED PendingIntent
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        deliverPI = PendingIntent.getBroadcast(mContext, 0, deliverIntent, 0);
        // register the Broadcast Receivers
        mOppositeReceiver = new oppositeReceiver();
        registerReceiver(mOppositeReceiver, new IntentFilter(DELIVERED_SMS_ACTION));

        // TxlFragment's row icons name the button to press at once: R.id.tv_callphone or R.id.tv_msg
        // (only on the first start, not again when the screen is recreated).
        if (savedInstanceState == null && getIntent().getIntExtra("click", 0) != 0) findViewById(getIntent().getIntExtra("click", 0)).performClick();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_callphone:
                if (TextUtils.isEmpty(phone)){
                    DialogUtil.promptDialog(mContext, "请确保拨打的手机号正确", new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
                }else {
                    //检测是否有sim卡
                    if (!Common.ishasSimCard(mContext)){
                        showToastMsg("检查到您的手机没有安装手机卡，请安装在使用");
                        return;
                    }
                    // Example: with isshok 1, isvip 0 and a stored trynum of 3, the count is saved
                    // as 2 and the call is placed; with a stored 0, the recharge screen opens.
                    if (isshok == 0){
                        callPhone(phone);
                    }else if (isvip == 1){
                        callPhone(phone);
                    }else {
                        trynum = (int) SharedPreferencesUtils.getParam("spnameuser", "usertry_num",0);
                        if (trynum > 0) {
                            trynum--;
                            // The trial is saved as used before the call intent starts.
                            SharedPreferencesUtils.setParam("spnameuser", "usertry_num", trynum);
                            callPhone(phone);
                        }else {
                            startActivity(new Intent(mContext,RechargeActivity.class));
                        }
                    }

                }
                break;
            case R.id.tv_msg:
                if (TextUtils.isEmpty(phone)){
                    DialogUtil.promptDialog(mContext, "请确保发送短信的手机号正确", new DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog, View v) {
                            dialog.dismiss();
                        }
                    }).show();
                }else {
                    //检测是否有sim卡
                    if (!Common.ishasSimCard(mContext)){
                        showToastMsg("检查到您的手机没有安装手机卡，请安装在使用");
                        return;
                    }
                    // Same gating as for calls, but the trial is used up when the edit dialog
                    // opens, so closing the dialog without sending still costs a trial.
                    if (isshok == 0){
                        editPwdDialog(getSupportFragmentManager(), "编辑短信", phone);
                    }else if (isvip == 1){
                        editPwdDialog(getSupportFragmentManager(), "编辑短信", phone);
                    }else {
                        trynum = (int) SharedPreferencesUtils.getParam("spnameuser", "usertry_num",0);
                        if (trynum > 0) {
                            trynum--;
                            SharedPreferencesUtils.setParam("spnameuser", "usertry_num", trynum);
                            editPwdDialog(getSupportFragmentManager(), "编辑短信", phone);
                        }else {
                            startActivity(new Intent(mContext,RechargeActivity.class));
                        }
                    }

                }
                break;
        }
    }
    public void callPhone(String phone){
        // ACTION_CALL places the call directly, without the dialer's confirmation, and needs the
        // CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri uri = Uri.parse("tel:" + phone);
        intent.setData(uri);
        startActivity(intent);
        //保存拨打记录
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sdf.format(new Date());
        saveLog(phone,currentTime);
    }

    /**
     * 保存拨打记录
     * @param phone
     * @param currentTime
     */
    private void saveLog(String phone, String currentTime) {
        // Reads the whole stored array, appends one entry and writes the array back. An empty
        // value starts a new array; a value that does not parse goes to the catch block and
        // nothing is saved. Type 0 marks a call, and saveMsgLog uses type 1 for a text.
        String logs = (String) SharedPreferencesUtils.getParam("spnameuser","callphone_log","");
        JSONArray jsonArray = new JSONArray();
        try{
            if (!TextUtils.isEmpty(logs)){
                jsonArray = new JSONArray(logs);
            }
            JSONObject jObject = new JSONObject();
            jObject.put("phone",phone);
            jObject.put("time",currentTime);
            jObject.put("type",0);
            jsonArray.put(jObject);
            SharedPreferencesUtils.setParam("spnameuser","callphone_log",jsonArray.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog with the given title and a text field. OK sends the trimmed text to phone, or
     * shows a toast when it is empty, and closes the dialog in both cases.
     */
    public BaseNiceDialog editPwdDialog(FragmentManager fragmentManager, final String title, final String phone) {
        return NiceDialog.init()
                .setLayoutId(R.layout.dialog_editpwd_msg)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    protected void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tv = holder.getConvertView().findViewById(R.id.tv_dialog_title);
                        tv.setText(title);
                        final EditText editText = (EditText) holder.getConvertView().findViewById(R.id.et_pwd);
                        holder.setOnClickListener(R.id.btn_dialog_ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String msg = editText.getText().toString().trim();
                                if (TextUtils.isEmpty(msg)){
                                    showToastMsg("请输入编辑的内容");
                                }else {
                                    sendMessage(phone,msg);
                                }
                                // The dialog closes even after the empty-text toast, so the user
                                // must reopen it, which for trial users goes through the trial
                                // check again.
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setMargin(54)
                .setOutCancel(true)
                .show(fragmentManager);

    }

    private final String SENT_SMS_ACTION = "SENT_SMS_ACTION";
    private final String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
    //短信送达状态广播
    private static PendingIntent deliverPI;

    // 发送短信
    public void sendMessage(String phone, String msg) {
        // 获取短信管理器
        android.telephony.SmsManager smsManager = SmsManager.getDefault();
        // 拆分短信内容（手机短信长度限制）
        List<String> divideContents = smsManager.divideMessage(msg);
        for (String text : divideContents) {
            smsManager.sendTextMessage(phone, null, text, sentPI,deliverPI);
        }
        //保存发送记录
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String currentTime = sdf.format(new Date());
        // The log is written as soon as the parts are handed to SmsManager, before any send result
        // arrives.
        saveMsgLog(phone,currentTime,msg);
    }

    private void saveMsgLog(String phone, String currentTime, String msg) {
        String logs = (String) SharedPreferencesUtils.getParam("spnameuser","sendmsg_log","");
        JSONArray jsonArray = new JSONArray();
        try{
            // Same read-append-write pattern as saveLog, with the message text stored under
            // content.
            if (!TextUtils.isEmpty(logs)){
                jsonArray = new JSONArray(logs);
            }
            JSONObject jObject = new JSONObject();
            jObject.put("phone",phone);
            jObject.put("time",currentTime);
            jObject.put("type",1);
            jObject.put("content",msg);
            jsonArray.put(jObject);
            SharedPreferencesUtils.setParam("spnameuser","sendmsg_log",jsonArray.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    class sendReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only RESULT_OK shows a toast; a generic failure is only logged, and every other
            // result code is ignored.
            switch (getResultCode())
            {
                case Activity.RESULT_OK:
                    L.i("sendmsg","success");
                    showToastMsg("发送成功");
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    L.i("sendmsg","failed");
                    break;
                default:
                    break;
            }
        }
    }
    class oppositeReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions from unregistering are caught and printed, so onDestroy still finishes.
        try {
            unregisterReceiver(mSendReceiver);
            unregisterReceiver(mOppositeReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
