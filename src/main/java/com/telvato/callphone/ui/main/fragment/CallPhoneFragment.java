/*
 * Drives a phone-dialing screen. Numbers come from the typed field, from a txt, xls or word file
 * read by a background task, from pasted text, or from a JSON array stored in preferences under
 * callphone_list, and are queued in listphone to be called one at a time. The start button's click
 * handler moves numbers into the queue and then does one of three things: it calls the first
 * number at once, schedules it with AlarmManager, or fires the repeat broadcast. After that the
 * PhoneStateListener keeps the queue moving. When a call goes idle it dials the next number,
 * reschedules or repeats, and when a call goes off-hook it can post a delayed hang-up. State is
 * shared through listphone, listTxt, the delay fields, callCfnums and static flags on App. The two
 * receivers are registered in initViews and removed in onDestroy.
 */
package com.telvato.callphone.ui.main.fragment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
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
import com.telvato.callphone.ui.phone.CallNumActivity;
import com.telvato.callphone.ui.phone.MailListActivity;
import com.telvato.callphone.ui.phone.MailListSingleActivity;
import com.telvato.callphone.ui.phone.TimingActivity;
import com.telvato.callphone.utils.CallUtils;
import com.telvato.callphone.utils.Common;
import com.telvato.callphone.utils.DialogUtil;
import com.telvato.callphone.utils.FileReadUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.telvato.callphone.utils.SimUtils;
import com.stx.xhb.xbanner.XBanner;

import droidninja.filepicker.FilePickerBuilder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallPhoneFragment extends BaseMvpFragment<MainPresenter> implements View.OnClickListener ,MainContract.View {
    private EditText mPhoneEt;
    private LinearLayout mDzbgdrLl,mRepeatcallLl,mTxtdrLl,mTxldrLl,mTimingLl,mZdyLl,mCallnumLl,mCalljgeLl,mTimecallLl,mDrphoneLl,ll_zhant,ll_word;
    private TextView mDaorutxlTv;
    private TextView mIstxlphoneTv, tv_have_word, tv_iszhantie, tv_zhant;
    private TextView mIsdzbgphoneTv;
    private TextView mIstxtphoneTv;
    private TextView mSeletetimeTv, mRepeattimeTv;
    private TextView mZdytimeTv;
    private TextView mCallphoneokTv;
    private TextView mJiangetimeTv;
    private CheckBox mDrphoneCb,mGuaduanCb,mTimecallCb;
    private CheckBox mRepeatallCb, cb_bbtguaduan;
    private ImageView ll_bannerbg, tv_jiaoc, tv_histroy;
    private XBanner xbanner;


    /**
     * Last picked path for each file type. Each list is replaced, not appended, when a pick
     * returns, and is passed back to the picker as its preselection.
     */
    private ArrayList<String> docPaths = new ArrayList<>();
    private ArrayList<String> xlsPaths = new ArrayList<>();
    private ArrayList<String> txtPaths = new ArrayList<>();
    /**
     * These request codes route picker results in onActivityResult. A result with the literal code
     * 234 is read as a word file, so that value must stay distinct from both of these.
     */
    private final int REQUEST_CODE_XLS = 0x448;
    private static final int CUSTOM_REQUEST_CODE = 0x214;

    /**
     * listTxt holds numbers read from a file or from pasted text. DownTask writes it on a
     * background thread and onResume writes it too, and it is drained into listphone when dialing
     * starts. listphone is the dial queue: index 0 is the next number to call.
     */
    private List<String> listTxt = new ArrayList<>();
    private List<String> listphone = new ArrayList<>();
    /**
     * delayTimelong is the wait in ms before a timed call, and 0 means no timed call. It is set
     * from preferences in onResume or by transZdyTime. delayCflong is the wait between repeat
     * calls, and 0 also means unset.
     */
    private long delayTimelong = 0,delayCflong = 0;
    /**
     * Broadcast actions for the timed-call alarm and for a repeat call. timingCallReceiver is
     * registered for exactly these two.
     */
    private String TIMINGCALL = "timing_call";
    private String TIMINGCALLCF = "timing_call_repeat";
    /**
     * Repeat calls still to make. onResume loads it from preferences, and repeatCall decrements it
     * and writes it back.
     */
    private int callCfnums = 0;
    /**
     * Must be 0 or 1, because call() uses it as an index into the call-capable phone accounts.
     */
    private int simid = 0; //双卡使用顺序
    /**
     * These are read from preferences each time the start button is pressed. When isshok is 0, the
     * VIP and trial checks are skipped.
     */
    private int isshok;
    private int isvip;
    private boolean islogin;

    @Override
    public void loadData() {
        // Requests the guide items. The result arrives in getJCGuidSuccess and fills listjc, which
        // the guide button passes to the next screen.
        super.loadData();

        HashMap<String, Object> map = new HashMap<>();
        getPresenter().doJcGuid(map, "http://autocall.example/api/user/getGuide");
    }


    @Override
    public void loadFailMsg(Object tag) {

    }

    @Override
    protected MainPresenter createPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mPhoneEt = findViewById(R.id.et_phone);
        mDaorutxlTv = findViewById(R.id.tv_daorutxl);
        mDrphoneCb = findViewById(R.id.cb_drphone);
        mIstxlphoneTv = findViewById(R.id.tv_istxlphone);
        mIsdzbgphoneTv = findViewById(R.id.tv_isdzbgphone);
        mIstxtphoneTv = findViewById(R.id.tv_istxtphone);
        mDrphoneLl = findViewById(R.id.ll_drphone);
        ll_word = findViewById(R.id.ll_word);
        ll_word.setOnClickListener(this);
        mTimecallCb = findViewById(R.id.cb_timecall);
        mSeletetimeTv = findViewById(R.id.tv_seletetime);
        mZdytimeTv = findViewById(R.id.tv_zdytime);
        mTimecallLl = findViewById(R.id.ll_timecall);
        mRepeatallCb = findViewById(R.id.cb_repeatall);
        mRepeattimeTv = findViewById(R.id.tv_repeattime);
        mJiangetimeTv = findViewById(R.id.tv_jiangetime);
        mRepeatcallLl = findViewById(R.id.ll_repeatcall);
        mGuaduanCb = findViewById(R.id.cb_guaduan);
        mCallphoneokTv = findViewById(R.id.tv_callphoneok);
        mTxldrLl = findViewById(R.id.ll_txldr);
        mDzbgdrLl = findViewById(R.id.ll_dzbgdr);
        mTxtdrLl = findViewById(R.id.ll_txtdr);
        mTimingLl = findViewById(R.id.ll_timing);
        mZdyLl = findViewById(R.id.ll_zdy);
        mCallnumLl = findViewById(R.id.ll_callnum);
        mCalljgeLl = findViewById(R.id.ll_calljge);
        tv_zhant = findViewById(R.id.tv_zhant);
        tv_have_word = findViewById(R.id.tv_have_word);
        tv_jiaoc = findViewById(R.id.tv_jiaoc);
        tv_histroy = findViewById(R.id.tv_histroy);
        ll_bannerbg = findViewById(R.id.ll_bannerbg);
        ll_zhant = findViewById(R.id.ll_zhant);
        xbanner = findViewById(R.id.xbanner);
        tv_iszhantie = findViewById(R.id.tv_iszhantie);
        cb_bbtguaduan = findViewById(R.id.cb_bbtguaduan);

        mCallnumLl.setOnClickListener(this);
        mCalljgeLl.setOnClickListener(this);
        mDaorutxlTv.setOnClickListener(this);
        mCallphoneokTv.setOnClickListener(this);
        mDrphoneCb.setOnClickListener(this);
        mTimecallCb.setOnClickListener(this);
        mRepeatallCb.setOnClickListener(this);
        mGuaduanCb.setOnClickListener(this);
        mTxldrLl.setOnClickListener(this);
        mDzbgdrLl.setOnClickListener(this);
        mTxtdrLl.setOnClickListener(this);
        mTimingLl.setOnClickListener(this);
        mZdyLl.setOnClickListener(this);
        tv_histroy.setOnClickListener(this);
        tv_jiaoc.setOnClickListener(this);
        ll_zhant.setOnClickListener(this);
        cb_bbtguaduan.setOnClickListener(this);

        // The receivers are registered before any call can be placed, so timed and repeat
        // broadcasts are always caught. onDestroy unregisters both.
        registBroadcast();


        //电话监听
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The listener drives the dial queue, because each return to idle may start the next call.
        // It is attached once here and detached in onDestroy.
        telephony.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);

        //判断sim卡情况
        boolean simSelected = (boolean) SharedPreferencesUtils.getParam("spnameuser", "simid_isselect", false);
        // The SIM choice is asked only once. Either dialog button stores simid_isselect as true,
        // so the dialog does not appear again.
        if(!simSelected){
            int simState = SimUtils.getSimState(0, getActivity());
            int simState1 = SimUtils.getSimState(1,getActivity());
            // The user is asked only when both slots report READY. With one card or none, the
            // stored simid (default 0) is kept, and callPhone dials without choosing an account.
            if(simState == TelephonyManager.SIM_STATE_READY && simState1 == TelephonyManager.SIM_STATE_READY){
                DialogUtil.selectDialog(getActivity(), "提示", "检查到您的手机是双卡，请选择使用那一张卡", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {

                        // The first button picks slot index 1 and the second picks 0. Each button
                        // writes the index before setting the flag, so both values are set
                        // together.
                        simid = 1;
                        SharedPreferencesUtils.setParam("spnameuser", "simid", simid);
                        SharedPreferencesUtils.setParam("spnameuser", "simid_isselect", true);

                        dialog.dismiss();
                    }
                }, new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {

                        simid = 0;
                        SharedPreferencesUtils.setParam("spnameuser", "simid", simid);
                        SharedPreferencesUtils.setParam("spnameuser", "simid_isselect", true);

                        dialog.dismiss();
                    }
                }).show();
            }
            }
        // This read covers the case where a SIM was already chosen. While the dialog is still open
        // it reads the old value (0 by default), and the button handlers update simid themselves
        // when pressed.
        simid = (int) SharedPreferencesUtils.getParam("spnameuser", "simid", 0);

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_call_phone;
    }






    /**
     * 根据请求码读取所选文件
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Each branch keeps only the first chosen path, because the picker allows one file. It
        // shows the loading view and passes a type key plus that path to DownTask. A cancelled
        // pick or a null list changes nothing.
        switch (requestCode) {
            case CUSTOM_REQUEST_CODE: // txt文件
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> arr = data.getStringArrayListExtra("SELECTED_DOCS");
                    if (arr != null) {
                        txtPaths = new ArrayList<>();
                        txtPaths.addAll(arr);
                        //选择文本之后,开始读取信息,如果读取信息较长,可以显示等待框
                        showLoading();
                        new CallPhoneFragment.DownTask().execute("txt", txtPaths.get(0));

                    }
                }
                break;
            case REQUEST_CODE_XLS: // excel文件
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> arr = data.getStringArrayListExtra("SELECTED_DOCS");
                    if (arr != null) {
                        xlsPaths = new ArrayList<>();
                        xlsPaths.addAll(arr);
                        //选择文本之后,开始读取信息,如果读取信息较长,可以显示等待框
                        showLoading();
                        new CallPhoneFragment.DownTask().execute("excel", xlsPaths.get(0));

                    }
                }
                break;
            case 234: // word文件
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> arr = data.getStringArrayListExtra("SELECTED_DOCS");
                    if (arr != null) {
                        docPaths = new ArrayList<>();
                        docPaths.addAll(arr);
                        //选择文本之后,开始读取信息,如果读取信息较长,可以显示等待框
                        showLoading();
                        new CallPhoneFragment.DownTask().execute("word",docPaths.get(0));

                    }
                }
                break;
        }
    }

    /**
     * Reads the chosen file into listTxt off the main thread. params[0] is the type key ("txt",
     * "excel" or "word") and params[1] is the path; any other key leaves listTxt unchanged.
     */
    public class DownTask extends AsyncTask<String, Integer, Object>
    {

       @Override
       protected Object doInBackground(String... params) {
           try {
               switch (params[0]){
                   case "txt":
                       listTxt = FileReadUtils.readTxt(getActivity(),params[1]);
                       break;
                   case "excel":
                       listTxt = FileReadUtils.readExcel(getActivity(),params[1]);
                       break;
                   case "word":
                       listTxt = FileReadUtils.readWord(getActivity(), params[1]);
                       break;
               }

           } catch (Exception e) {

               // Any read failure resets listTxt to empty, so onPostExecute reports an import
               // error instead of keeping numbers from an earlier import.
               e.printStackTrace();
               listTxt = new ArrayList<>();
           }
           return null;
       }

       @Override
       protected void onProgressUpdate(Integer... progress) {
           super.onProgressUpdate(progress);
       }

       @Override
       protected void onPostExecute(Object result) {

           super.onPostExecute(result);
           // Runs on the main thread and hides the loading view on both outcomes. A file with no
           // readable lines counts as a failure; for example, an empty txt gives size 0 and shows
           // the error toast.
           if (listTxt.size() > 0) {
               mIstxtphoneTv.setText("已导入");
               hideLoading();
           }else {
               hideLoading();
               showToastMsg("对不起，导入有误，请检查是否按照要求进行导入的txt文本");
           }
       }
   }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_zhant:
                startActivity(new Intent(getActivity(), ZhanTieActivity.class));
                break;
            case R.id.tv_jiaoc:
                Intent intent1 = new Intent(getContext(), JiaocActivity.class);
                // listjc stays empty until the guide request succeeds, so the guide screen can
                // receive an empty list.
                intent1.putExtra("listjc", (Serializable) listjc);
                getContext().startActivity(intent1);
                break;
            case R.id.ll_timing:

                Intent intent2 = new Intent(getActivity(), TimingActivity.class);
                // The same screen is opened with type 0 for the timing interval and type 1 for the
                // repeat interval. The choices come back through preferences, which onResume
                // reads.
                intent2.putExtra("type", 0);
                startActivity(intent2);
                break;
            case R.id.ll_calljge:
                Intent intent3 = new Intent(getActivity(), TimingActivity.class);
                intent3.putExtra("type", 1);
                startActivity(intent3);
                break;
            case R.id.ll_zdy:
                // Fills mZdytimeTv with a chosen date and time. The start button later turns that
                // text into a delay through transZdyTime.
                Common.setTimerSelect(getActivity(), mZdytimeTv, mSeletetimeTv);
                break;
            case R.id.ll_callnum:
                startActivity(new Intent(getActivity(), CallNumActivity.class));
                break;
            case R.id.tv_daorutxl:
                startActivity(new Intent(getActivity(), MailListSingleActivity.class));
                break;
            case R.id.ll_txtdr:

                String[] TXT = {"txt"};
                // Allows one txt file at a time. The result returns with CUSTOM_REQUEST_CODE and
                // is read as "txt".
                FilePickerBuilder.getInstance()
                        .setMaxCount(1)
                        .setSelectedFiles(docPaths)
                        .enableDocSupport(false)
                        .addFileSupport("txt文档", TXT, R.drawable.icon_file_unknown)
                        .setSelectedFiles(txtPaths)
                        .setActivityTheme(R.style.LibAppTheme)
                        .pickFile(this, CUSTOM_REQUEST_CODE);
                break;
            case R.id.ll_txldr:
                startActivity(new Intent(getActivity(), MailListActivity.class));
                break;
            case R.id.ll_dzbgdr:
                String[] DOC = {"xls"};
                // Allows one xls file. The result returns with REQUEST_CODE_XLS and is read as
                // "excel".
                FilePickerBuilder.getInstance()
                        .setMaxCount(1)
                        .setSelectedFiles(docPaths)
                        .enableDocSupport(false)
                        .addFileSupport("excel表格", DOC, R.drawable.icon_file_xls)
                        .setActivityTheme(R.style.LibAppTheme)
                        .pickFile(this, REQUEST_CODE_XLS);
                break;
            case R.id.cb_drphone:

                // Unchecking clears every imported source: the contact-import label, the paste
                // label, the stored JSON list and listTxt. The next start then uses only the typed
                // number.
                if (mDrphoneCb.isChecked()) {
                    mDrphoneLl.setVisibility(View.VISIBLE);
                } else {
                    mDrphoneLl.setVisibility(View.GONE);
                    mIstxlphoneTv.setText("");
                    tv_iszhantie.setText("");
                    SharedPreferencesUtils.setParam("spnameuser", "callphone_list", "");
                    listTxt.clear();

                }
                break;
            case R.id.cb_timecall:

                // Unchecking resets delayTimelong to 0, and that is what turns off timed dialing
                // both in the start handler and in the idle listener.
                if (mTimecallCb.isChecked()) {
                    mTimecallLl.setVisibility(View.VISIBLE);
                } else {
                    mTimecallLl.setVisibility(View.GONE);
                    mSeletetimeTv.setText("");
                    mZdytimeTv.setText("");
                    SharedPreferencesUtils.setParam("spnameuser", "callphone_timejg", "");
                    delayTimelong = 0;
                }
                break;
            case R.id.cb_repeatall:
                // Unchecking clears the labels and the stored strings, but callCfnums keeps its
                // value until onResume reloads it. The start handler still requires this box to be
                // checked before it repeats.
                if (mRepeatallCb.isChecked()) {
                    mRepeatcallLl.setVisibility(View.VISIBLE);
                } else {
                    mRepeatcallLl.setVisibility(View.GONE);
                    mRepeattimeTv.setText("");
                    mJiangetimeTv.setText("");
                    SharedPreferencesUtils.setParam("spnameuser", "callphone_cftxtnums", "");
                    SharedPreferencesUtils.setParam("spnameuser", "callphone_cfjg", "");
                }
                break;
            case R.id.cb_guaduan:
                // These static flags on App are read in the listener's off-hook case to schedule
                // an automatic hang-up.
                if (mGuaduanCb.isChecked()) {
                    App.isGuaDuan = true;
                } else {
                    App.isGuaDuan = false;
                }
                break;
            case R.id.cb_bbtguaduan:
                if (cb_bbtguaduan.isChecked()) {
                    App.isBBTGuaDuan = true;
                } else {
                    App.isBBTGuaDuan = false;
                }
                break;
            case R.id.tv_callphoneok:

                // Checks run in this order: login, then SIM presence, then the gates below. Each
                // failure returns before anything is queued.
                islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
                if(!islogin){
                    DialogUtil.promptDialog(getContext(),"温馨提示","对不起，请先登陆").show();
                    return;
                }

                if(!Common.ishasSimCard(getActivity())){
                    showToastMsg("检查到您的手机没有安装手机卡，请安装在使用");
                    return;
                }

                isshok = (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0);
                islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
                isvip = (int) SharedPreferencesUtils.getParam("spnameuser", "user_vip", 0);
                isvip = 1;
                int usertry_num = (int) SharedPreferencesUtils.getParam("spnameuser", "usertry_num", 0); //试用次数
                // listnum is a JSON array string of numbers. If none is stored, the typed number
                // is wrapped as a one-element array; for example, typed 12345 becomes ["12345"].
                String listnum = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_list", ""); //文本导入

                try {
                    if(TextUtils.isEmpty(listnum)){
                        JSONArray jsonArray = new JSONArray();
                        if(!TextUtils.isEmpty(mPhoneEt.getText().toString())){
                            jsonArray.put(0,mPhoneEt.getText().toString());
                            listnum = jsonArray.toString();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With isshok 0, the numbers are queued and dialed without any VIP or trial check.
                // The other branches repeat the same steps behind those checks.
                if(isshok == 0){
                    // break leaves the switch, so nothing is queued and the button label stays
                    // unchanged.
                    if (TextUtils.isEmpty(listnum) && listTxt.size() == 0) {
                        showToastMsg("请选择要拨打的手机号码");
                        break;
                    }
                    showToastMsg("你已经点击了拨打按钮");
                    mCallphoneokTv.setText("正在拨号");
                    // Numbers from a file or paste take precedence over listnum. They are appended
                    // to listphone, so any numbers still queued from an earlier run stay ahead of
                    // them.
                    if(listTxt.size() > 0)
                    {
                        listphone.addAll(listTxt);
                        listTxt.clear();

                    }else {
                        try {
                            JSONArray jsonArray = new JSONArray(listnum);
                            for (int i =0; i < jsonArray.length(); i++){
                                listphone.add(jsonArray.getString(i));
                            }
                            // The stored list is cleared once consumed so a later press does not
                            // queue it again. A malformed JSON string leaves listphone as it was.
                            SharedPreferencesUtils.setParam("spnameuser", "callphone_list", "");
                            if(listphone.size() > 1){
                                App.isBatch = true;
                            }else {
                                App.isBatch = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A custom date and time overrides the stored interval. transZdyTime sets
                    // delayTimelong to the ms from now until then; for example, 10:30 chosen at
                    // 10:00 gives 1,800,000.
                    if (!TextUtils.isEmpty(mZdytimeTv.getText().toString().trim())) {
                        transZdyTime();

                    }

                    // Repeat takes priority over timing, and timing over an immediate call. The
                    // first two only schedule or broadcast, so the actual dial happens later in
                    // timingCallReceiver.
                    if (callCfnums != 0 && mRepeatallCb.isChecked()) {
                        repeatCall();
                    } else if (delayTimelong != 0 && mTimecallCb.isChecked()) {
                        timingCall(delayTimelong);
                    } else {
                        // Immediate call: isBatch records whether more numbers follow. The head is
                        // dialed and then removed, and the listener dials the rest as each call
                        // goes idle. This relies on listphone holding at least one number here.
                        if(listphone.size() > 1){
                            App.isBatch = true;
                            callPhone(listphone.get(0));
                            listphone.remove(0);
                        }else {
                            App.isBatch = false;
                            callPhone(listphone.get(0));
                            listphone.remove(0);
                        }
                    }
                }else {
                    //已经付费用户
                    if(isvip == 1){
                        if (TextUtils.isEmpty(listnum) && listTxt.size() == 0) {
                            showToastMsg("请选择要拨打的手机号码");
                            break;
                        }
                        showToastMsg("你已经点击了拨打按钮");
                        mCallphoneokTv.setText("正在拨号");
                        if(listTxt.size() > 0)
                        {
                            listphone.addAll(listTxt);
                            listTxt.clear();

                        }else {
                            try {
                                JSONArray jsonArray = new JSONArray(listnum);
                                for (int i =0; i < jsonArray.length(); i++){
                                    listphone.add(jsonArray.getString(i));
                                }
                                SharedPreferencesUtils.setParam("spnameuser", "callphone_list", "");
                                if(listphone.size() > 1){
                                    App.isBatch = true;
                                }else {
                                    App.isBatch = false;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (!TextUtils.isEmpty(mZdytimeTv.getText().toString().trim())) {
                            transZdyTime();

                        }

                        if (callCfnums != 0 && mRepeatallCb.isChecked()) {
                            repeatCall();
                        } else if (delayTimelong != 0 && mTimecallCb.isChecked()) {
                            timingCall(delayTimelong);
                        } else {
                            if(listphone.size() > 1){
                                App.isBatch = true;
                                callPhone(listphone.get(0));
                                listphone.remove(0);
                            }else {
                                App.isBatch = false;
                                callPhone(listphone.get(0));
                                listphone.remove(0);
                            }
                        }
                    }else {
                        //未付费用户
                        if(usertry_num>0){

                            SharedPreferencesUtils.setParam("spnameuser", "usertry_num", usertry_num-1);

                            if (TextUtils.isEmpty(listnum) && listTxt.size() == 0) {
                                showToastMsg("请选择要拨打的手机号码");
                                break;
                            }
                            showToastMsg("你已经点击了拨打按钮");
                            mCallphoneokTv.setText("正在拨号");
                            if(listTxt.size() > 0)
                            {
                                listphone.addAll(listTxt);
                                listTxt.clear();

                            }else {
                                try {
                                    JSONArray jsonArray = new JSONArray(listnum);
                                    for (int i =0; i < jsonArray.length(); i++){
                                        listphone.add(jsonArray.getString(i));
                                    }
                                    SharedPreferencesUtils.setParam("spnameuser", "callphone_list", "");
                                    if(listphone.size() > 1){
                                        App.isBatch = true;
                                    }else {
                                        App.isBatch = false;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (!TextUtils.isEmpty(mZdytimeTv.getText().toString().trim())) {
                                transZdyTime();

                            }

                            if (callCfnums != 0 && mRepeatallCb.isChecked()) {
                                repeatCall();
                            } else if (delayTimelong != 0 && mTimecallCb.isChecked()) {
                                timingCall(delayTimelong);
                            } else {
                                if(listphone.size() > 1){
                                    App.isBatch = true;
                                    callPhone(listphone.get(0));
                                    listphone.remove(0);
                                }else {
                                    App.isBatch = false;
                                    callPhone(listphone.get(0));
                                    listphone.remove(0);
                                }
                            }

                        }else {
                            // With no trial uses left, the recharge screen opens instead of a
                            // call.
                            Intent intent4 = new Intent(getActivity(), RechargeActivity.class);
                            startActivity(intent4);
                        }

                    }
                }


                break;

            case R.id.tv_histroy:
                // History requires a login. Otherwise the login screen opens and a toast explains
                // why.
                islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
                if(islogin){
                    Intent intent5 = new Intent(getContext(), PhoneLogActivity.class);
                    getContext().startActivity(intent5);
                }else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    showToastMsg("抱歉您还没有登陆，请您登陆");
                }

                break;
        }

    }
//保存历史记录
    private void saveLog(String number,String time) {
        // Appends one record {phone, time, type 0} to the JSON array stored under callphone_log,
        // starting a new array when none is stored. If the stored string does not parse, the whole
        // append is skipped.
        JSONArray jsonArray = new JSONArray();
        String list = (String) SharedPreferencesUtils.getParam("spnameuser","callphone_log","");
        try {
        if(!TextUtils.isEmpty(list)){
            jsonArray = new JSONArray(list);
        }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone",number);
            jsonObject.put("time",time);
            jsonObject.put("type",0);
            jsonArray.put(jsonObject);
            SharedPreferencesUtils.setParam("spnameuser", "callphone_log", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<String> getZhantData(String pastedText) {
        // Splits pasted text into lines, skips empty ones, and keeps each line up to its first
        // '+'. For example, "12345+note" gives "12345", while "+12345" gives an empty string.
        List<String> datalist = new ArrayList<>();

        ByteArrayInputStream is = null;
        try {
            is = new ByteArrayInputStream(pastedText.getBytes());
        InputStreamReader read = new InputStreamReader(is);
        BufferedReader bufferedReader = new BufferedReader(read);
        String line;
        int row =0;
            while ((line = bufferedReader.readLine()) != null) {
                if (!"".equals(line)) {
                    // row always equals datalist.size() here, so add(row, …) appends at the end.
                    datalist.add(row, line.split("\\+")[0]);
                    row++;
                }
            }
            read.close();
            bufferedReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("datalist","==="+datalist.toString());
        // The stored paste is cleared so the same text is not imported again on the next onResume.
        SharedPreferencesUtils.setParam("spnameuser", "callphone_ztdata", "");
        if(datalist.size() > 0){
            showToastMsg("成功粘贴"+datalist.size()+"条数据");
        }
        return datalist;
    }
    /**
     * Guide items from the presenter. The list is replaced only when a non-empty result arrives.
     */
    List<JCGuidBean> listjc = new ArrayList<>();
    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    @Override
    public void getBannerSuccess(final List<MainBannerBean> list) {

        // XBanner is given one empty caption per item so the two lists match in length. Each image
        // is loaded by position from that item's adv_img URL.
        List<String> tips = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            tips.add("");
        }
        xbanner.setData(list, tips); //  空字符
        xbanner.loadImage(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                String url = list.get(position).getAdv_img();

                Glide.with(getActivity()).load(url).into((ImageView) view);
            }
        });
    }

    @Override
    public void getJCGuidSuccess(List<JCGuidBean> data) {
        if(data != null && data.size() >0){
            listjc.clear();
            listjc.addAll(data);
        }
    }


    private void transZdyTime() {

        // Parses the text with the pattern yyyy-MM-dd HH:mm and stores the difference from now in
        // delayTimelong. A past time gives a negative delay, and the alarm set from it is due at
        // once.
        String time = mZdytimeTv.getText().toString().trim();

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = null;
        try {
            date = format.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date nowdate = new Date();
        delayTimelong = date.getTime() - nowdate.getTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every setting that other screens write into preferences, so changes made in the
        // timing, contacts or paste screens take effect when the user returns here.
        isshok = (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0);

        String list = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_list", ""); //文本导入
        String timejg = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_timejg", "");
        String cfjg = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_cfjg", "");
        String cfnums = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_cftxtnums", "");

        int timejglong = (int) SharedPreferencesUtils.getParam("spnameuser", "callphone_timejglong", 0);
        int cfjglong = (int) SharedPreferencesUtils.getParam("spnameuser", "callphone_cfjglong", 0);
        callCfnums = (int) SharedPreferencesUtils.getParam("spnameuser", "callphone_cfnums", 0);
        String ztam = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_ztdata", "");

        //如果有粘贴的数据
        if(!TextUtils.isEmpty(ztam)){
            // Pasted text replaces listTxt, discarding any file import that has not been dialed
            // yet.
            listTxt = getZhantData(ztam);
            tv_iszhantie.setText("已粘贴" + listTxt.size() + "条");
        }
        try {
            // A single number is shown in the input field, and a longer list is shown as a count;
            // an empty array shows a count of 0. An empty stored string fails to parse and changes
            // nothing.
            JSONArray jsonArray = new JSONArray(list);
            if(jsonArray.length() ==1){
                mPhoneEt.setText(jsonArray.get(0).toString());
            }else{
                mIstxlphoneTv.setText("已经导入" + jsonArray.length() + "条");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(timejg)) {
            mSeletetimeTv.setText(timejg);
        }
        if (!TextUtils.isEmpty(cfjg)) {
            mJiangetimeTv.setText(cfjg);
        }
        if (!TextUtils.isEmpty(cfnums)) {
            mRepeattimeTv.setText(cfnums);
        }
        // Zero in preferences means unset, so the existing delays are kept rather than reset to 0.
        if (timejglong != 0) {
            delayTimelong = timejglong;
        }
        if (cfjglong != 0) {
            delayCflong = cfjglong;
        }

        HashMap<String, Object> map = new HashMap<>();
        // The banner is requested on every resume, and getBannerSuccess replaces its content.
        getPresenter().dogetBanner(map, "http://autocall.example/api/user/banner");

    }

    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Registered only for NEW_OUTGOING_CALL. Any other action re-attaches the call-state
            // listener through the service of the received context.
            if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                Log.e("phoneReceiver", "去电");
            } else {
                Log.e("phoneReceiver", "来电======================================");
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(listener,PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
    };
    //监听通话状态改变
    PhoneStateListener listener = new PhoneStateListener() {
        // Moves the queue forward. The idle case acts only while App.isCallIDLE is false; off-hook
        // sets it false, and the immediate-next path sets it true so that a repeated idle report
        // does not dial twice.
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE://挂断|空闲
                    Log.e("test", "去电=挂断|空暇");
                    // The button label returns to its start text once the queue is empty.
                    if (listphone.size() == 0) {
                        mCallphoneokTv.setText("开始");
                    }
                    if(!App.isCallIDLE){

                        // If repeats remain, repeatCall decrements the count and broadcasts
                        // TIMINGCALLCF. If none remain and a delay is set, the next queued number
                        // is scheduled, or the pending alarm is cancelled when the queue is empty.
                        // With no delay, the next number is dialed at once.
                        if (callCfnums > 0) {
                            if(callCfnums == 0){
                                if(delayCflong != 0){
                                    cacleTiming();
                                }
                            }else {
                                repeatCall();
                            }
                        }else {
                            if(delayTimelong != 0){
                                if(listphone.size() > 0 ){
                                    timingCall(delayTimelong);
                                    break;
                                }else {
                                    cacleTiming();
                                    break;
                                }
                            }else {
                                if(listphone.size() > 0){
                                    callPhone(listphone.get(0));
                                    listphone.remove(0);
                                    App.isCallIDLE = true;
                                    break;
                                }
                            }
                        }
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃:来电
                    Log.e("test", "响铃:来电号码" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://接听
                    Log.e("test", "去电=接听");
                    App.isCallIDLE = false;
                    // Hang-up delays in ms: 150000 (150 s) for one option and 100000 (100 s) for
                    // the other. Both are posted if both boxes are checked.
                    if (App.isGuaDuan) {
                        guanduan(150000);
                    }
                    if (App.isBBTGuaDuan) {
                        guanduan(100000);
                    }
                    break;
            }

        }
    };
//定时拨打广播
    private BroadcastReceiver timingCallReceiver = new BroadcastReceiver() {
        // TIMINGCALL dials the head of the queue. While repeats remain, the number stays queued
        // unless in batch mode, so a single number is redialed on each repeat. TIMINGCALLCF either
        // waits delayCflong through the alarm, which then arrives as TIMINGCALL, or dials
        // immediately.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(TIMINGCALL)) {
                if (listphone.size() > 0) {
                    callPhone(listphone.get(0));
                    if(callCfnums>0){
                        if(App.isBatch){
                            listphone.remove(0);
                        }
                    }else {
                        listphone.remove(0);
                    }

                }
            } else if (action.equals(TIMINGCALLCF)) {
                if(delayCflong != 0){
                    timingCall(delayCflong);
                }else {
                    if (listphone.size() > 0) {
                        callPhone(listphone.get(0));
                        if(App.isBatch){
                            listphone.remove(0);
                        }
                    }
                }


            }

        }
    };
    private void registBroadcast() {
        // The outgoing-call receiver is registered for a single system action. A registration
        // failure is only logged, and the timing receiver below is registered regardless.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        try {
            getContext().registerReceiver(phoneReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentFilter filterTimingCall = new IntentFilter();
        filterTimingCall.addAction(TIMINGCALL);
        filterTimingCall.addAction(TIMINGCALLCF);
        // From API 33 the timing receiver is registered as not exported. The intents built in
        // timingCall and repeatCall name this package, so they are still delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(timingCallReceiver, filterTimingCall, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(timingCallReceiver, filterTimingCall);
        }
    }

    /*
     * phone:电话号码
     */
    public void callPhone(String phone) {

        //切换双卡
        int simState = SimUtils.getSimState(0,getActivity());
        int simState1 = SimUtils.getSimState(1,getActivity());

        // With two ready SIMs, the call goes through call() using simid. Otherwise a plain
        // ACTION_CALL intent lets the system pick the line.
        if(simState == TelephonyManager.SIM_STATE_READY && simState1 == TelephonyManager.SIM_STATE_READY){
            call(getActivity(),simid, phone);

        }else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }
        // The history entry is written at dial time, to the minute, whether or not the call
        // connects.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        saveLog(phone, simpleDateFormat.format(new Date()));
        // Callers remove the number only after callPhone returns, so this check sees the queue
        // before removal. For the last number, the label reset happens in the idle listener
        // instead.
        if (listphone.size() == 0) {
            mCallphoneokTv.setText("开始");
        }
    }
    //使用指定卡拨打
    public static void call(Context context, int simIndex, String phone) {
        // Picks the phone account at simIndex from the call-capable accounts and attaches it as
        // the PHONE_ACCOUNT_HANDLE extra so the call uses that SIM. simIndex must be below the
        // number of accounts.
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (tm != null) {
            List<PhoneAccountHandle> accounts = tm.getCallCapablePhoneAccounts();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            intent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", accounts.get(simIndex));
            context.startActivity(intent);
        }
    }

    private void timingCall(long delay) {
        // Sets a one-shot RTC_WAKEUP alarm delay ms from now that sends TIMINGCALL to this
        // package. Request code 0 with the same intent makes a new call replace any pending alarm
        // rather than add one.
        AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
        long triggerAtTime = System.currentTimeMillis() + delay; //延时时间
        Intent i = new Intent(TIMINGCALL);
        i.setPackage(getContext().getPackageName());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getContext(), 0, i, 0);
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
    }
//删除延时指令
    private void cacleTiming() {
        // Rebuilds the identical PendingIntent so that cancel matches the alarm set by timingCall.
        // The repeat broadcast is not an alarm and is not affected.
        try {
            AlarmManager alarmManager = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
            Intent intentcancle = new Intent(TIMINGCALL);
            intentcancle.setPackage(getContext().getPackageName());
            PendingIntent sender = PendingIntent.getBroadcast(getContext(), 0, intentcancle, 0);
            alarmManager.cancel(sender);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void repeatCall() { //重复拨打
        // Uses up one repeat and saves the new count so onResume does not restore the old one,
        // then broadcasts TIMINGCALLCF. With a count of 2, two more broadcasts happen and after
        // that this does nothing.
        if (callCfnums > 0) {
            callCfnums = callCfnums - 1;
            SharedPreferencesUtils.setParam("spnameuser", "callphone_cfnums", callCfnums);
            Intent intent = new Intent(TIMINGCALLCF);
            intent.setPackage(getContext().getPackageName());
            getContext().sendBroadcast(intent);
            L.i("callCfnums", "===" + callCfnums);
        }
    }

    private void guanduan(long time) {

        // The Handler is bound to the calling thread's looper. The hang-up runs time ms after the
        // off-hook event that scheduled it.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                //挂断电话
                CallUtils.endCall(getActivity());
            }
        };
        handler.postDelayed(runnable, time);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i("destroy", "unregisterReceiver");
        // Both receivers and the call-state listener are removed here. After this, finished calls
        // no longer advance the queue.
        getContext().unregisterReceiver(phoneReceiver);
        getContext().unregisterReceiver(timingCallReceiver);
        ((TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);

    }
}
