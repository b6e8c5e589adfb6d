/*
 * Runs a batch dialer screen: numbers typed in, pasted, picked from contacts or read from txt,
 * Excel or Word files are merged into phoneList, optionally repeated, and dialed one at a time.
 * The start button goes through the login, trial and VIP checks to check(), then
 * initPhoneListData(), startPlay() and play(delay), which shows a countdown dialog and an ongoing
 * notification and calls callPhone when the countdown ends. The PhoneStateListener closes the
 * loop: an off-hook state may schedule an automatic hang-up, and the next idle state records the
 * end time and opens the remark dialog, whose buttons add callStep to callPosition and call play
 * again. Notification buttons send broadcasts to NotificationControlReceiver, which ends the
 * current call and sets callStep for the next advance. Settings live in SPUtils and in the
 * "spnameuser" SharedPreferencesUtils store; other screens write them and they are reread in
 * onResume and at each start.
 */
package com.telvato.callphone.ui.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.callenix.library.base.BaseMvpFragment;
import com.callenix.library.utils.L;
import com.callenix.library.utils.ToastUtils;
import com.telvato.callphone.App;
import com.telvato.callphone.R;
import com.telvato.callphone.activity.FilePickActivity;
import com.telvato.callphone.appinit.DialogClickListener;
import com.telvato.callphone.bean.EventBusBean;
import com.telvato.callphone.bean.JCGuidBean;
import com.telvato.callphone.bean.MainBannerBean;
import com.telvato.callphone.bean.PhoneBean;
import com.telvato.callphone.ui.login.view.LoginActivity;
import com.telvato.callphone.ui.main.JiaocActivity;
import com.telvato.callphone.ui.main.MainActivity;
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
import com.telvato.callphone.utils.CountDownUtils;
import com.telvato.callphone.utils.DateUtils;
import com.telvato.callphone.utils.DialogUtil;
import com.telvato.callphone.utils.ExportUtils;
import com.telvato.callphone.utils.FileReadUtils;
import com.telvato.callphone.utils.GsonUtil;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.telvato.callphone.utils.SimUtils;
import com.ta.utdid2.android.utils.StringUtils;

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
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;


@SuppressLint({"NewApi", "MissingPermission"})
public class CallPhoneFragment2 extends BaseMvpFragment<MainPresenter> implements View.OnClickListener, MainContract.View, CheckBox.OnCheckedChangeListener {


    // Asks the presenter for the guide list and the banner list with empty parameter maps; the
    // results come back asynchronously through getJCGuidSuccess and getBannerSuccess.
    @Override
    public void loadData() {
        super.loadData();
        HashMap<String, Object> map = new HashMap<>();
        getPresenter().doJcGuid(map, "http://callapp.example/api/user/getGuide");

        HashMap<String, Object> bannerParams = new HashMap<>();
        getPresenter().dogetBanner(bannerParams, "http://callapp.example/api/user/banner");
    }

    // Inner, non-static receiver, so it reads and writes the fragment's callPosition, callStep and
    // mNotificationManager directly. regFilter registers it on the host activity and onDestroy
    // unregisters it; the actions it handles are sent by the PendingIntents built in
    // createNotification and updateNotification.
    public class NotificationControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "com.example.musicplayer.listitem":
                    Log.e("test", "onReceive: ACTION_LIST_ITEM点击左侧菜单");
                    break;
                case "com.example.musicplayer.prv":
                    Log.e("test", "onReceive: ACTION_PRV上一首");
                    ToastUtils.longToast(getActivity(), "上一个");

                    // Ending the call makes the listener see the idle state, which opens the
                    // remark dialog; callStep is only read when that dialog, or the no-dialog
                    // branch of showDialog, adds it to callPosition, so setting it here steers
                    // that next advance.
                    CallUtils.endCall(getActivity());

                    // Stepping back is refused on the first number so callPosition cannot go below
                    // 0; for example, at index 3 the step of -1 makes the next number index 2,
                    // while at index 0 the run just moves forward as usual.
                    if (callPosition >= 1) {
                        callStep = -1;
                    }
                    break;
                case "com.example.musicplayer.play":
                    Log.e("test", "onReceive: ACTION_PLAY开始播放");
                    // Posts a sticky EventBusBean(2) so subscribers that register later still
                    // receive it; the pause branch below posts EventBusBean(0) in the same way.
                    EventBus.getDefault().postSticky(new EventBusBean(2));
                    ToastUtils.longToast(getActivity(), "开始");
                    break;
                case "com.example.musicplayer.pause":
                    Log.e("test", "onReceive: ACTION_PAUSE暂停播放");
                    EventBus.getDefault().postSticky(new EventBusBean(0));
                    ToastUtils.longToast(getActivity(), "暂停");

                    CallUtils.endCall(getActivity());

                    break;
                case "com.example.musicplayer.next":
                    Log.e("test", "onReceive: ACTION_NEXT下一首");

                    // Ends the call so the listener's idle branch can move the run to the
                    // following number.
                    CallUtils.endCall(getActivity());
                    CallUtils.endCall(getActivity());

                    // Keeps the forward step; play() also resets callStep to 1 each time it runs,
                    // so this only matters if a back step was set earlier in the same call.
                    if (callPosition >= 1) {
                        callStep = 1;
                    }

                    ToastUtils.longToast(getActivity(), "下一个");

                    break;
                case "com.example.musicplayer.close":
                    Log.e("test", "onReceive: ACTION_CLOSE关闭");

                    // Notification id 100 is the one posted by updateNotification; it is cancelled
                    // before the host activity is finished so the ongoing notification does not
                    // stay behind.
                    mNotificationManager.cancel(100);
                    getActivity().finish();

                    break;
                case "android.media.AUDIO_BECOMING_NOISY":
                    Log.e("test", "onReceive: ACTION_AUDIO_BECOMING_NOISY");
                    break;
                default:
                    break;
            }
        }
    }

    // The dial queue for the current run, rebuilt by initPhoneListData from inputPhones followed
    // by importPhones and indexed by callPosition. Each PhoneBean collects its start time, status,
    // end time and remark as the run goes, and the whole list is handed to ExportUtils when the
    // run finishes.
    private List<PhoneBean> phoneList = new ArrayList<>();
    // Request code for the txt file picker; onActivityResult matches it and reads the chosen file
    // as "txt".
    private static final int CUSTOM_REQUEST_CODE = 532;
    private NotificationControlReceiver receiver;
    // Request code for the spreadsheet file picker; onActivityResult reads the chosen file as
    // "excel".
    private final int REQUEST_CODE_XLS = 1096;
    // Paths returned for request code 234 under the "SELECTED_DOCS" extra; only the first one is
    // read, as "word".
    private ArrayList<String> docPaths = new ArrayList();
    private ArrayList<String> xlsPaths = new ArrayList();
    private ArrayList<String> txtPaths = new ArrayList();
    private CheckBox mTimecallCb;
    private TextView mSeletetimeTv;
    private TextView mZdytimeTv;
    private LinearLayout mTimecallLl;
    private CheckBox mRepeatallCb;
    private TextView mRepeattimeTv;
    private TextView mJiangetimeTv;
    private LinearLayout mRepeatcallLl;
    private CheckBox mGuaduanCb;
    private TextView mCallphoneokTv;
    private LinearLayout mTxldrLl;
    private LinearLayout mDzbgdrLl;
    private LinearLayout mTxtdrLl;
    private LinearLayout mTimingLl;
    private LinearLayout mZdyLl;
    private EditText mPhoneEt;
    private CheckBox mDrphoneCb;
    private TextView mIstxlphoneTv;
    private TextView mIsdzbgphoneTv;
    private TextView mIstxtphoneTv;
    private LinearLayout mDrphoneLl;
    // Raw number strings from the latest paste or file read; DownTask assigns it on its background
    // thread and onPostExecute copies it into importPhones.
    private List<String> listTxt = new ArrayList<>();
    // Holds at most the one number typed into mPhoneEt, rebuilt by check() at each start so it
    // always sits first in phoneList.
    private List<PhoneBean> inputPhones = new ArrayList<>();
    // Numbers from pasted text, the contacts list or imported files; onResume replaces its
    // contents, while DownTask appends to it.
    private List<PhoneBean> importPhones = new ArrayList<>();

    private LinearLayout mCallnumLl;
    private LinearLayout mCalljgeLl;
    private LinearLayout ll_word;

    private long delayTimelong = 0;
    private long delayCflong = 0;
    private String TIMINGCALL = "timing_call";
    private String TIMINGCALLCF = "timing_call_repeat";
    // A value of 0 sends the start button through the one-time trial path before the VIP check.
    private int isshok;
    private int callCfnums = 0;
    private RemoteViews remoteViews;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    // Index into TelecomManager's call-capable accounts, used by call() only when both SIM slots
    // report ready; checkSim sets it to 0 or 1.
    private int simid = 0;
    // Chooses whether the notification's play button is wired to the pause action or the play
    // action.
    private boolean mIsPlaying = false;
    private TextView tv_time;

    private final String TAG = "test";
    // The single countdown before each dial; it is cancelled when the run ends, when the stop
    // button is pressed and in onDestroy, so no dial fires after those points.
    private CountDownTimer countDownTimer;
    private TextView tv_zhant;
    private TextView tv_have_word;
    private ImageView tv_jiaoc;
    private ImageView tv_histroy;
    private ImageView ll_bannerbg;
    private CheckBox cb_bbtguaduan;
    private LinearLayout ll_zhant;
    private TextView tv_iszhantie;
    private AlertDialog skipDialog;
    private TextView tv_clear;
    private ImageView iv_back;
    private ImageView mDaorutxlTv;
    private TextView tv_phone_number, tv_ok;



    // Binds every view and listener before the setup calls, and that order matters: initViewData
    // calls setChecked on checkboxes whose listeners are already set, so a saved true value fires
    // onCheckedChanged and updates the App flags. checkSim runs first so simid is loaded before
    // any call, initListener starts call-state tracking, regFilter registers the notification
    // receiver and initNotification builds the notification views.
    @Override
    public void initViews(Bundle savedInstanceState) {

        tv_clear = (TextView) findViewById(R.id.tv_clear);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        mPhoneEt = (EditText) findViewById(R.id.et_phone);
        mDaorutxlTv = (ImageView) findViewById(R.id.tv_daorutxl);
        mDrphoneCb = (CheckBox) findViewById(R.id.cb_drphone);
        mIstxlphoneTv = (TextView) findViewById(R.id.tv_istxlphone);
        mIsdzbgphoneTv = (TextView) findViewById(R.id.tv_isdzbgphone);
        mIstxtphoneTv = (TextView) findViewById(R.id.tv_istxtphone);
        mDrphoneLl = (LinearLayout) findViewById(R.id.ll_drphone);
        ll_word = (LinearLayout) findViewById(R.id.ll_word);


        tv_clear.setOnClickListener(this);
        ll_word.setOnClickListener(this);
        iv_back.setOnClickListener(this);

        mTimecallCb = (CheckBox) findViewById(R.id.cb_timecall);
        mSeletetimeTv = (TextView) findViewById(R.id.tv_seletetime);
        mZdytimeTv = (TextView) findViewById(R.id.tv_zdytime);
        mTimecallLl = (LinearLayout) findViewById(R.id.ll_timecall);
        mRepeatallCb = (CheckBox) findViewById(R.id.cb_repeatall);
        mRepeattimeTv = (TextView) findViewById(R.id.tv_repeattime);
        mJiangetimeTv = (TextView) findViewById(R.id.tv_jiangetime);
        mRepeatcallLl = (LinearLayout) findViewById(R.id.ll_repeatcall);
        mGuaduanCb = (CheckBox) findViewById(R.id.cb_guaduan);
        mCallphoneokTv = (TextView) findViewById(R.id.tv_callphoneok);
        mTxldrLl = (LinearLayout) findViewById(R.id.ll_txldr);
        mDzbgdrLl = (LinearLayout) findViewById(R.id.ll_dzbgdr);
        mTxtdrLl = (LinearLayout) findViewById(R.id.ll_txtdr);
        mTimingLl = (LinearLayout) findViewById(R.id.ll_timing);
        mZdyLl = (LinearLayout) findViewById(R.id.ll_zdy);
        mCallnumLl = (LinearLayout) findViewById(R.id.ll_callnum);
        mCalljgeLl = (LinearLayout) findViewById(R.id.ll_calljge);
        tv_zhant = (TextView) findViewById(R.id.tv_zhant);
        tv_have_word = (TextView) findViewById(R.id.tv_have_word);
        tv_jiaoc = (ImageView) findViewById(R.id.tv_jiaoc);
        tv_histroy = (ImageView) findViewById(R.id.tv_histroy);
        ll_bannerbg = (ImageView) findViewById(R.id.ll_bannerbg);
        ll_zhant = (LinearLayout) findViewById(R.id.ll_zhant);
        tv_iszhantie = (TextView) findViewById(R.id.tv_iszhantie);
        cb_bbtguaduan = (CheckBox) findViewById(R.id.cb_bbtguaduan);
        mCallnumLl.setOnClickListener(this);
        mCalljgeLl.setOnClickListener(this);
        mDaorutxlTv.setOnClickListener(this);
        mCallphoneokTv.setOnClickListener(this);
        mDrphoneCb.setOnClickListener(this);
        mTimecallCb.setOnCheckedChangeListener(this);
        mGuaduanCb.setOnCheckedChangeListener(this);
        mTxldrLl.setOnClickListener(this);
        mDzbgdrLl.setOnClickListener(this);
        mTxtdrLl.setOnClickListener(this);
        mTimingLl.setOnClickListener(this);
        mZdyLl.setOnClickListener(this);
        tv_histroy.setOnClickListener(this);
        tv_jiaoc.setOnClickListener(this);
        ll_zhant.setOnClickListener(this);
        cb_bbtguaduan.setOnCheckedChangeListener(this);
        mRepeatallCb.setOnCheckedChangeListener(this);


        checkSim();
        initViewData();
        initListener();
        regFilter();
        initNotification();

    }

    private void initViewData() {
        // A saved true value makes setChecked fire onCheckedChanged, which repeats the visibility
        // and label work below; a saved false leaves the box unchanged, so no callback runs.
        boolean chongfu = SPUtils.getInstance().getBoolean("chongfu", false);
        mRepeatallCb.setChecked(chongfu);
        if (chongfu) {
            mRepeatcallLl.setVisibility(View.VISIBLE);
            SPUtils.getInstance().put("chongfu", true);
            // Falls back to one pass and a 12000 ms interval, which shows as "12秒" because the
            // milliseconds are divided by 1000.
            int cishu = SPUtils.getInstance().getInt("chongfu_cishu", 1);
            long jiange = SPUtils.getInstance().getLong("chongfu_jiange", 12000L);
            mRepeattimeTv.setText(cishu + "次");
            mJiangetimeTv.setText(jiange / 1000 + "秒");
        } else {
            mRepeatcallLl.setVisibility(View.GONE);
        }

        boolean dingshi = SPUtils.getInstance().getBoolean("dingshi", false);
        mTimecallCb.setChecked(dingshi);
        if (dingshi) {
            mTimecallLl.setVisibility(View.VISIBLE);
            long dingshi_yanchi = SPUtils.getInstance().getLong("dingshi_yanchi", 0);
            SPUtils.getInstance().getString("dingshi_time");
            // A stored delay of 30000 ms shows as "30秒后"; zero or a negative value leaves the
            // label empty.
            mSeletetimeTv.setText(dingshi_yanchi <= 0 ? "" : dingshi_yanchi / 1000 + "秒后");
        } else {
            mTimecallLl.setVisibility(View.GONE);
        }
        // These two keys are the ones the call-state listener reads when deciding whether to
        // schedule an automatic hang-up.
        mGuaduanCb.setChecked(SPUtils.getInstance().getBoolean("bongTongGuanDuan"));
        cb_bbtguaduan.setChecked(SPUtils.getInstance().getBoolean("bongBuTongGuanDuan"));
    }

    // Asks for a SIM only when no choice has been saved and both slots report SIM_STATE_READY. The
    // first listener passed to selectDialog stores 1 and the second stores 0, and either one also
    // saves simid_isselect so the dialog does not return. The dialog does not block, so the read
    // at the end loads the stored or default value straight away, and a later pick writes the
    // field itself.
    private void checkSim() {

        boolean simid_isselect = (boolean) SharedPreferencesUtils.getParam("spnameuser", "simid_isselect", false);
        if (!simid_isselect) {
            int simState1 = SimUtils.getSimState(0, getActivity());
            int simState2 = SimUtils.getSimState(1, getActivity());
            if (simState1 == TelephonyManager.SIM_STATE_READY && simState2 == TelephonyManager.SIM_STATE_READY) {
                DialogUtil.selectDialog(getActivity(), "提示", "检查到您的手机是双卡，请选择使用那一张卡", new DialogClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View view) {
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
        simid = (int) SharedPreferencesUtils.getParam("spnameuser", "simid", 0);

    }

    // Builds a dialog that cannot be cancelled, showing the number and progress while the
    // countdown of play() runs, and keeps tv_time so onTick can write the remaining time into it.
    // The progress is one-based: index 2 of a five-number list shows "3/5".
    private void showSkipDialog(String phoneNumber) {
        skipDialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_skip, null, false);
        skipDialog.setView(view);
        skipDialog.setCanceledOnTouchOutside(false);
        skipDialog.setCancelable(false);
        tv_phone_number = view.findViewById(R.id.tv_phone_number);
        tv_ok = view.findViewById(R.id.tv_ok);
        TextView tv_stop = view.findViewById(R.id.tv_stop);
        tv_time = view.findViewById(R.id.tv_time);
        TextView tv_progress = view.findViewById(R.id.tv_progress);
        tv_progress.setText("拨打进度：" + (callPosition + 1) + "/" + phoneList.size());
        tv_phone_number.setText("正在准备拨打：" + phoneNumber);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling onFinish() directly dials at once, and cancel() afterwards stops the
                // timer from dialing a second time; setting the field to null makes the other
                // checks skip the old timer.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                skipDialog.dismiss();
            }
        });

        tv_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the run without dialing and re-enables the start button. callPosition
                // keeps its value, so the next start rebuilds the list and resumes from that
                // index, clamped by play() if the new list is shorter.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                skipDialog.dismiss();
                mCallphoneokTv.setEnabled(true);
                mCallphoneokTv.setText("开始");
                mCallphoneokTv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            }
        });


        skipDialog.show();
    }

    // Runs after each finished call. While the "remark_dialog" preference is true it asks for a
    // remark, and either button then adds callStep to callPosition and calls play(0), which waits
    // the repeat interval before the next dial. With the preference off it advances straight away,
    // and when the activity is already gone no dialog is shown and the run does not continue.
    private void showDialog() {
        if (SPUtils.getInstance().getBoolean("remark_dialog", true)) {

            if (getActivity() != null) {
                AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_remark, null, false);
                dialog.setView(view);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                CheckBox cb_close = (CheckBox) view.findViewById(R.id.cb_close);
                TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
                TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
                EditText ed_input = (EditText) view.findViewById(R.id.ed_input);
                // On the last entry, for example index 4 of 5, the cancel button gets the
                // end-of-run label, because the advance that follows makes callPosition equal the
                // size and play() then finishes the run.
                if (phoneList.size() == callPosition + 1) {
                    tv_cancel.setText("拨打完毕");
                }
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        callPosition = callPosition + callStep;
                        play(0);
                    }
                });
                tv_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The remark is stored before callPosition moves, so it belongs to the
                        // number that was just called.
                        phoneList.get(callPosition).setRemark(ed_input.getText().toString().trim());
                        dialog.dismiss();

                        callPosition = callPosition + callStep;
                        play(0);
                    }
                });
                cb_close.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a check turns the dialog off; clearing the box again does not set
                        // the preference back to true.
                        if (isChecked) {
                            SPUtils.getInstance().put("remark_dialog", false);
                        }
                    }
                });
                dialog.show();
            }
        } else {
            callPosition += callStep;
            play(0);
        }


    }

    // Shown by play() when callPosition reaches the end of phoneList; the confirm button hands the
    // whole list, with its times, statuses and remarks, to ExportUtils.export.
    private void showExportDialog() {

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_export, null, false);
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ExportUtils.export(phoneList, getActivity());
            }
        });

        dialog.show();
    }

    // Guide entries passed to JiaocActivity as a Serializable extra when the guide button is
    // tapped.
    List<JCGuidBean> listjc = new ArrayList<>();

    @Override
    public void getJCGuidSuccess(List<JCGuidBean> list) {
        // A null or empty response keeps the previous guide list instead of wiping it.
        if (list != null && list.size() > 0) {
            listjc.clear();
            listjc.addAll(list);

        }
    }

    @Override
    public void getBannerSuccess(List<MainBannerBean> data) {


    }

    // Rereads what other screens saved while this one was hidden. Pasted text is handled first and
    // fills importPhones, then a non-empty contacts array replaces it, so when both are present
    // the contacts win: for example, 3 pasted lines and 2 contacts leave 2 entries. Either source
    // also drops numbers imported from files earlier.
    @Override
    public void onResume() {
        super.onResume();

        isshok = (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0);
        String callphone_list = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_list", "");
        String callphone_timejg = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_timejg", "");
        String callphone_cfjg = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_cfjg", "");
        String callphone_cftxtnums = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_cftxtnums", "");
        int callphone_timejglong = (int) SharedPreferencesUtils.getParam("spnameuser", "callphone_timejglong", 0);
        int callphone_cfjglong = (int) SharedPreferencesUtils.getParam("spnameuser", "callphone_cfjglong", 0);
        callCfnums = (int) SharedPreferencesUtils.getParam("spnameuser", "callphone_cfnums", 0);
        String ztlist = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_ztdata", "");
        if (!TextUtils.isEmpty(ztlist)) {
            // getZhantData clears the stored paste after parsing, so each paste is loaded into
            // importPhones only once.
            listTxt = getZhantData(ztlist);
            tv_iszhantie.setText(listTxt.size() + "条");
            importPhones.clear();
            for (int j = 0; j < listTxt.size(); j++) {
                importPhones.add(new PhoneBean(listTxt.get(j)));
            }
        }
        try {
            // An empty stored string makes the JSONArray constructor throw; the catch below
            // swallows it and importPhones keeps whatever the paste step left.
            JSONArray jsonArray = new JSONArray(callphone_list);
            if (jsonArray.length() >= 1) {
                mIstxlphoneTv.setText(jsonArray.length() + "条");
                List<String> list = GsonUtil.GsonToList(callphone_list, String.class);
                importPhones.clear();
                for (int j = 0; j < list.size(); j++) {
                    importPhones.add(new PhoneBean(list.get(j)));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        if (!TextUtils.isEmpty(callphone_timejg)) {
            mSeletetimeTv.setText(callphone_timejg + "后");
        }
        if (!TextUtils.isEmpty(callphone_cfjg)) {
            mJiangetimeTv.setText(callphone_cfjg);
        }
        if (!TextUtils.isEmpty(callphone_cftxtnums)) {
            mRepeattimeTv.setText(callphone_cftxtnums);
        }
        if (callphone_timejglong != 0) {
            delayTimelong = callphone_timejglong;
        }
        if (callphone_cfjglong != 0) {
            delayCflong = callphone_cfjglong;
        }

        // Makes the two timing settings exclusive: a positive relative delay wipes the stored
        // clock time, and a stored clock time sets the delay back to 0.
        long dingshi_yanchi = SPUtils.getInstance().getLong("dingshi_yanchi", 0);
        String dingshi_time = SPUtils.getInstance().getString("dingshi_time", "");
        if (dingshi_yanchi > 0) {
            mZdytimeTv.setText("");
            SPUtils.getInstance().put("dingshi_time", "");
        }
        if (!StringUtils.isEmpty(dingshi_time)) {
            mSeletetimeTv.setText("");
            SPUtils.getInstance().put("dingshi_yanchi", 0L);
        }
        // The single-number picker saves a JSON array of strings; only its first element is copied
        // into the input field, and an empty array leaves the field as it was.
        String singlePhone = SPUtils.getInstance().getString("singlePhone");
        if (!StringUtils.isEmpty(singlePhone)) {
            List<String> list = GsonUtil.GsonToList(singlePhone, String.class);
            if (list.size() > 0) {
                mPhoneEt.setText(list.get(0));
            }
        }

    }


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
    public void loadFailMsg(Object tag) {

    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_call_phone;
    }


    // Marks the current entry as started before dialing, so the export shows a start time even if
    // the call fails. With both SIMs ready it dials through the saved account index; otherwise it
    // sends a plain ACTION_CALL and the system picks the line.
    public void callPhone(String phone) {
        phoneList.get(callPosition).setStartTime(DateUtils.getDate());
        phoneList.get(callPosition).setStatus("已拨打");
        Log.e("test", "拨号=" + phone);
        int simState1 = SimUtils.getSimState(0, getActivity());
        int simState2 = SimUtils.getSimState(1, getActivity());
        if (simState1 == TelephonyManager.SIM_STATE_READY && simState2 == TelephonyManager.SIM_STATE_READY) {
            call(getActivity(), simid, phone);
        } else {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            startActivity(intent);
        }

        // Each dial is appended to the stored call log with minute precision, in the "yyyy-MM-dd
        // HH:mm" pattern.
        saveLog(phone, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));

        if (phoneList.size() == 0) {
            mCallphoneokTv.setText("开始");

        }


    }

    // Appends an object with the phone, the time and type 0 to the JSON array kept under
    // "callphone_log" and writes the whole array back. An empty store starts a new array; if the
    // stored text cannot be parsed, the exception is caught and nothing is written.
    private void saveLog(String phone, String currentdate) {
        String log = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_log", "");
        JSONArray jsonArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(log)) {
                jsonArray = new JSONArray(log);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("time", currentdate);
            jsonObject.put("type", 0);
            jsonArray.put(jsonObject);

            SharedPreferencesUtils.setParam("spnameuser", "callphone_log", jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Dials through the phone account at simIndex in the order getCallCapablePhoneAccounts returns
    // them, so simIndex must be lower than the number of accounts or get() throws. When the
    // telecom service is null, no call is placed.
    @SuppressLint("InlinedApi")
    public static void call(Context context, int simIndex, String phone) {

        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            List<PhoneAccountHandle> accounts = telecomManager.getCallCapablePhoneAccounts();

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            intent.putExtra(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, accounts.get(simIndex));
            context.startActivity(intent);
        }
    }


    private void next() {
        if (!App.isCallIDLE) {
            CallUtils.endCall(getActivity());
        }

    }

    // Stops everything that could keep acting on the fragment after it is gone: the broadcast
    // receiver, the call-state listener (by listening with LISTEN_NONE) and a pending countdown
    // that would otherwise still dial.
    @Override
    public void onDestroy() {
        super.onDestroy();
        L.i("destroy", "unregisterReceiver");
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(receiver);
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    // A VIP (isvip == 1) always goes ahead. Otherwise each start uses one stored usertry_num
    // credit, for example 2 becomes 1 and the run starts; at 0 the recharge screen opens instead
    // of the run. isvip is loaded by the start-button branch of onClick before this is called.
    private void isVip() {
        int usertry_num = (int) SharedPreferencesUtils.getParam("spnameuser", "usertry_num", 0);
        if (isvip == 1) {
            check();

        } else {
            if (usertry_num > 0) {
                usertry_num--;
                SharedPreferencesUtils.setParam("spnameuser", "usertry_num", usertry_num);
                check();
            } else {
                startActivity(new Intent(getActivity(), RechargeActivity.class));
            }

        }
    }

    private boolean islogin;

    // Each picker result starts a DownTask for the first returned path only, tagged with the file
    // type so onPostExecute knows which count label to update; the loading indicator stays up
    // until the task finishes.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CUSTOM_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        ArrayList selectPaths = data.getStringArrayListExtra("file");
                        if (selectPaths != null) {
                            txtPaths = new ArrayList();
                            txtPaths.addAll(selectPaths);
                            showLoading();
                            CallPhoneFragment2.DownTask task = new CallPhoneFragment2.DownTask();
                            task.execute("txt", this.txtPaths.get(0));
                        }
                    }
                }
                break;
            case REQUEST_CODE_XLS:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        ArrayList selectPaths = data.getStringArrayListExtra("file");
                        if (selectPaths != null) {
                            xlsPaths = new ArrayList();
                            xlsPaths.addAll(selectPaths);
                            showLoading();
                            CallPhoneFragment2.DownTask task = new CallPhoneFragment2.DownTask();
                            task.execute("excel", this.xlsPaths.get(0));
                        }
                    }
                }
                break;
            case 234:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        ArrayList selectPaths = data.getStringArrayListExtra("SELECTED_DOCS");
                        if (selectPaths != null) {
                            docPaths = new ArrayList();
                            docPaths.addAll(selectPaths);
                            showLoading();
                            CallPhoneFragment2.DownTask task = new CallPhoneFragment2.DownTask();
                            task.execute("word", this.docPaths.get(0));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_histroy:
                // Login state is read fresh from preferences on every tap, so logging in on
                // another screen takes effect without restarting this one.
                islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
                if (islogin) {
                    Intent intent1 = new Intent(getContext(), PhoneLogActivity.class);
                    getContext().startActivity(intent1);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    showToastMsg("抱歉您还没有登陆，请您登陆");
                }

                break;
            case R.id.tv_jiaoc:
                Intent intent = new Intent(getContext(), JiaocActivity.class);
                intent.putExtra("listjc", (Serializable) listjc);
                getContext().startActivity(intent);
                break;
            case R.id.tv_callphoneok:

                // Login, VIP and trial flags are reread on each press instead of relying on the
                // values cached in onResume.
                isshok = (int) SharedPreferencesUtils.getParam("spnameuser", "app_isshok", 0);
                islogin = (boolean) SharedPreferencesUtils.getParam("spnameuser", "islogin", false);
                isvip = (int) SharedPreferencesUtils.getParam("spnameuser", "user_vip", 0);
                if (!islogin) {
                    DialogUtil.promptDialog(getContext(), "温馨提示", "对不起，请先登陆").show();
                    return;
                }
                if (!Common.ishasSimCard(getActivity())) {
                    showToastMsg("检查到您的手机没有安装手机卡，请安装在使用");
                    return;
                }
                String jsonlist2 = "";
                String listStrs = (String) SharedPreferencesUtils.getParam("spnameuser", "callphone_list", "");
                try {
                    if (TextUtils.isEmpty(listStrs)) {
                        JSONArray jsonArray = new JSONArray();
                        if (!TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                            jsonArray.put(0, mPhoneEt.getText().toString());
                            jsonlist2 = jsonArray.toString();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // With isshok at 0, the first start is free because "tryNum" defaults to 1;
                // startPlay then stores 0, so later starts go through isVip like any other.
                if (isshok == 0) {
                    if (SPUtils.getInstance().getInt("tryNum", 1) > 0) {
                        ToastUtils.longToast(getActivity(), "您正在试用");
                        check();
                    } else {
                        isVip();
                    }

                } else {
                    isVip();
                }

                break;
            case R.id.ll_zhant:
                startActivity(new Intent(getActivity(), ZhanTieActivity.class));

                break;
            case R.id.cb_drphone:
                // Unchecking also clears the saved contacts list, so onResume does not load those
                // numbers again, and it drops the in-memory imports and their count labels.
                if (mDrphoneCb.isChecked()) {
                    mDrphoneLl.setVisibility(View.VISIBLE);
                } else {

                    mDrphoneLl.setVisibility(View.GONE);

                    mIstxlphoneTv.setText("");
                    tv_iszhantie.setText("");

                    SharedPreferencesUtils.setParam("spnameuser", "callphone_list", "");
                    listTxt.clear();
                    importPhones.clear();
                    mIstxtphoneTv.setText("");
                    mIsdzbgphoneTv.setText("");

                }
                break;
            case R.id.ll_txldr:
                startActivity(new Intent(getActivity(), MailListActivity.class));
                break;
            case R.id.ll_dzbgdr:
                // Both file buttons open the same picker; only the request code decides whether
                // the result is read as a spreadsheet or as txt.
                startActivityForResult(new Intent(getActivity(), FilePickActivity.class), REQUEST_CODE_XLS);
                break;
            case R.id.ll_txtdr:
                startActivityForResult(new Intent(getActivity(), FilePickActivity.class), CUSTOM_REQUEST_CODE);
                break;
            case R.id.ll_timing:
                Intent intent2 = new Intent(getActivity(), TimingActivity.class);
                // TimingActivity gets type 0 here and type 1 from the interval button, which is
                // how it tells the two settings apart.
                intent2.putExtra("type", 0);
                startActivity(intent2);
                break;
            case R.id.ll_zdy:
                Common.setTimerSelect(getActivity(), mZdytimeTv, mSeletetimeTv);

                break;
            case R.id.ll_callnum:
                Intent intent4 = new Intent(getActivity(), CallNumActivity.class);
                startActivity(intent4);
                break;
            case R.id.ll_calljge:
                Intent intent5 = new Intent(getActivity(), TimingActivity.class);
                intent5.putExtra("type", 1);
                startActivity(intent5);
                break;
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_daorutxl:
                startActivity(new Intent(getActivity(), MailListSingleActivity.class));


                break;
            case R.id.tv_clear:
                // Empties all three number sources and the current queue, so the next start finds
                // nothing unless new numbers are added.
                inputPhones.clear();
                phoneList.clear();
                importPhones.clear();
                mIstxtphoneTv.setText("");
                mIsdzbgphoneTv.setText("");
                tv_iszhantie.setText("");
                mIstxlphoneTv.setText("");
                mPhoneEt.setText("");
                // the picked contacts too, or the next resume brings them back
                SharedPreferencesUtils.setParam("spnameuser", "callphone_list", "");
                SPUtils.getInstance().put("singlePhone", "");
                showToastMsg("已清空");
                break;
            default:
                break;
        }
    }

    // Also fires from initViewData when a restored value changes a box's state, so it must be safe
    // to run during setup. Each case saves its flag so check(), startPlay(), play() and the
    // call-state listener can read it later.
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cb_timecall:
                if (isChecked) {
                    mTimecallLl.setVisibility(View.VISIBLE);
                    SPUtils.getInstance().put("dingshi", true);
                    long dingshi_yanchi = SPUtils.getInstance().getLong("dingshi_yanchi", 0);
                    String dingshi_time = SPUtils.getInstance().getString("dingshi_time");
                    @SuppressLint("DefaultLocale")
                    String time = dingshi_yanchi > 0 ? dingshi_yanchi / 1000 + "秒" : "";
                    mSeletetimeTv.setText(time);
                    mZdytimeTv.setText(dingshi_time);

                } else {
                    // Turning timing off keeps the stored delay and clock time, so they come back
                    // when the box is checked again.
                    SPUtils.getInstance().put("dingshi", false);
                    mTimecallLl.setVisibility(View.GONE);
                    SharedPreferencesUtils.setParam("spnameuser", "callphone_timejg", "");
                    delayTimelong = 0;
                }
                break;
            case R.id.cb_repeatall:
                if (isChecked) {
                    mRepeatcallLl.setVisibility(View.VISIBLE);
                    SPUtils.getInstance().put("chongfu", true);
                    int cishu = SPUtils.getInstance().getInt("chongfu_cishu", 1);
                    long jiange = SPUtils.getInstance().getLong("chongfu_jiange", 12000L);
                    mRepeattimeTv.setText(cishu + "次");
                    mJiangetimeTv.setText(jiange / 1000 + "秒");
                } else {
                    SPUtils.getInstance().put("chongfu", false);
                    mRepeatcallLl.setVisibility(View.GONE);

                }
                break;
            case R.id.cb_guaduan:
                // The App flags are kept in step, but the call-state listener reads the SPUtils
                // key written below, and that key is what turns the automatic hang-up on or off.
                if (mGuaduanCb.isChecked()) {
                    App.isGuaDuan = true;
                } else {
                    App.isGuaDuan = false;
                }
                SPUtils.getInstance().put("bongTongGuanDuan", isChecked);
                break;
            case R.id.cb_bbtguaduan:
                if (isChecked) {
                    App.isBBTGuaDuan = true;
                } else {
                    App.isBBTGuaDuan = false;
                }
                SPUtils.getInstance().put("bongBuTongGuanDuan", isChecked);

                break;
            default:
                break;
        }
    }

    // With timing on, a start needs either a stored clock time or a positive delay; without one it
    // shows a toast and returns before startPlay, so the start button stays enabled. It then
    // rebuilds inputPhones from the trimmed input field so the typed number leads the queue.
    private void check() {
        boolean isdingshi = SPUtils.getInstance().getBoolean("dingshi", false);
        if (isdingshi) {
            String dingshi_time = SPUtils.getInstance().getString("dingshi_time");
            long dingshi_yanchi = SPUtils.getInstance().getLong("dingshi_yanchi", 0);
            if (StringUtils.isEmpty(dingshi_time) && dingshi_yanchi <= 0) {
                ToastUtils.longToast(getActivity(), "定时拨打请选择时间");
                return;
            }
        }

        inputPhones.clear();
        String phone = mPhoneEt.getText().toString().trim();
        if (!StringUtils.isEmpty(phone)) {
            inputPhones.add(0, new PhoneBean(phone));
        }
        initPhoneListData();
    }


    private int isvip;

    // Splits pasted text into non-empty lines and keeps only the part of each line before the
    // first '+', so "123+abc" gives "123", and a line that starts with '+' gives an empty entry.
    // The stored paste is cleared afterwards and a toast reports how many entries were read.
    private List<String> getZhantData(String pastedText) {
        List<String> dataList = new ArrayList<String>();
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(pastedText.getBytes());
            InputStreamReader read = new InputStreamReader(is);
            BufferedReader bufferdReader = new BufferedReader(read);
            String lineTxt;
            int nums = 0;
            while ((lineTxt = bufferdReader.readLine()) != null) {

                if (!"".equals(lineTxt)) {
                    lineTxt = lineTxt.split("\\+")[0];
                    dataList.add(nums, lineTxt);
                    nums++;
                }
            }
            read.close();
            bufferdReader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.e("datalist", "===" + dataList.toString());
        SharedPreferencesUtils.setParam("spnameuser", "callphone_ztdata", "");
        if (dataList.size() > 0) {
            showToastMsg("成功粘贴" + dataList.size() + "条数据");
        }

        return dataList;
    }

    private int cishu;

    // Builds the queue as typed number, then imports; with nothing to dial it shows a toast and
    // returns, leaving the start button enabled. With the repeat flag on, the original list is
    // appended cishu - 1 more times as fresh PhoneBeans carrying only the number, so each pass
    // records its own times: [A, B] with cishu 3 becomes [A, B, A, B, A, B], and cishu 1 or less
    // adds nothing.
    private void initPhoneListData() {
        phoneList.clear();
        phoneList.addAll(inputPhones);
        phoneList.addAll(importPhones);
        if (phoneList.size() == 0) {
            ToastUtils.longToast(getActivity(), "请输入或导入手机号码");
            return;
        }

        if (SPUtils.getInstance().getBoolean("chongfu", false)) {
            cishu = SPUtils.getInstance().getInt("chongfu_cishu", 1);
            Log.e("test", "重复次数=" + cishu);
            List<PhoneBean> phoneListTo = new ArrayList<>();
            phoneListTo.addAll(phoneList);
            for (int i = 0; i < cishu - 1; i++) {
                for (int j = 0; j < phoneListTo.size(); j++) {
                    phoneList.add(new PhoneBean(phoneListTo.get(j).getPhoneNumber()));
                }
            }


        } else {
            Log.e("test", "不重复");
        }

        Log.e("test", "phoneList.size=" + phoneList.size());
        startPlay();
    }

    // Set on the off-hook state and cleared by the first idle state after it, so an idle state
    // without a preceding off-hook state does not advance the run.
    private boolean OFFHOOK = false;

    private void initListener() {

        TelephonyManager phoneManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        phoneManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    // Registered by initListener and removed in onDestroy. Off-hook starts the optional hang-up
    // timers, idle after off-hook drives the remark dialog and the next dial, and ringing is only
    // logged.
    PhoneStateListener listener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    Log.e("test", "接听");
                    OFFHOOK = true;

                    // For an outgoing call the off-hook state is reported once dialing starts, so
                    // these delays count from the dial rather than from an answer.
                    boolean bongTongGuanDuan = SPUtils.getInstance().getBoolean("bongTongGuanDuan");
                    boolean bongBuTongGuanDuan = SPUtils.getInstance().getBoolean("bongBuTongGuanDuan");
                    // With both preferences on, two tasks share the one Timer and the 8000 ms one
                    // ends the call first.
                    if (bongTongGuanDuan) {
                        guanduan(8000);
                    }
                    if (bongBuTongGuanDuan) {
                        guanduan(15000);
                    }
                    break;

                case TelephonyManager.CALL_STATE_IDLE:
                    // Cancels any hang-up still pending; a cancelled Timer cannot take new tasks,
                    // so the field is set to null and guanduan() builds a new one.
                    if (guanduanTimer != null) {
                        guanduanTimer.cancel();
                        guanduanTimer = null;
                    }
                    if (OFFHOOK) {
                        // Handled once per call: a later IDLE (a missed incoming call) doesn't move the run on.
                        OFFHOOK = false;
                        Log.e("test", "挂断|空暇");
                        try {
                            // callPosition may not point into the list here, for example after the
                            // clear button emptied it during a call, so the resulting exception is
                            // caught and the run continues.
                            phoneList.get(callPosition).setEndTime(DateUtils.getDate());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        if (phoneList.size() > 0) {
                            showDialog();
                        }
                        mNotificationManager.cancel(100);
                    }


                    break;

                case TelephonyManager.CALL_STATE_RINGING:

                    L.i("响铃:来电号码" + incomingNumber);

                    break;

                default:
                    break;
            }

        }
    };

    // Index into phoneList of the number being dialed or about to be dialed; play() sets it back
    // to 0 when it reaches the end of the list.
    private int callPosition = 0;
    private int callStep = 1;//通话结束后号码下标的步长，通知栏“上一个”为-1

    // Disables the start button until the run finishes or stop is pressed. With timing on, a clock
    // time becomes a delay of target minus now, for example 600000 ms for a time ten minutes
    // ahead, and a positive relative delay is used as it is. Without timing the first dial waits
    // the normal interval.
    private void startPlay() {
        mCallphoneokTv.setText("正在拨打中");
        mCallphoneokTv.setEnabled(false);
        mCallphoneokTv.setBackgroundColor(getResources().getColor(R.color.line_gray));

        boolean isdingshi = SPUtils.getInstance().getBoolean("dingshi", false);
        if (isdingshi) {
            long dingshi_yanchi = SPUtils.getInstance().getLong("dingshi_yanchi", 0);
            String dingshi_time = SPUtils.getInstance().getString("dingshi_time", "");
            if (!StringUtils.isEmpty(dingshi_time)) {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date1 = null;
                try {
                    date1 = sdf.parse("" + dingshi_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date date2 = new Date();
                play(date1.getTime() - date2.getTime());
            }
            if (dingshi_yanchi != 0) {
                play(dingshi_yanchi);
            }
        } else {

            play(0);
        }
        // Ends the one free trial start allowed by the isshok == 0 path in onClick.
        SPUtils.getInstance().put("tryNum", 0);

    }


    // A delay of 0 means "wait the repeat interval": chongfu_jiange when the repeat flag is on,
    // 12000 ms otherwise, so play(0) with repeat off counts down 12 seconds. Reaching the end of
    // the list ends the run; otherwise it shows the skip dialog and starts a countdown whose
    // onFinish dials the current number.
    private void play(long time) {
        // Resetting the step means a back press from the notification affects only the one advance
        // that follows it.
        callStep = 1;
        boolean kg = SPUtils.getInstance().getBoolean("chongfu");
        long jiange = 12000L;
        if (kg) {
            jiange = SPUtils.getInstance().getLong("chongfu_jiange", 12000L);
        }
        long delay = time;
        Log.e("test", "拨打延迟时间=" + delay);
        Log.e("test", "拨打间隔时间=" + jiange);
        if (delay == 0) {
            delay = jiange;
        }

        Log.e("test", "号码数量=" + phoneList.size() + " 当前下标=" + callPosition);
        // callPosition equal to the size means every entry has been handled: the index returns to
        // 0, the button is re-enabled and the export dialog offers the results.
        if (phoneList.size() == callPosition) {
            callPosition = 0;
            Log.e("test", "拨打完毕 弹框是否导出结果");
            mCallphoneokTv.setEnabled(true);
            mCallphoneokTv.setText("开始");
            mCallphoneokTv.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            showExportDialog();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

        } else {

            // An index past the end, for example one kept after stop and a shorter rebuilt list,
            // is clamped to the last entry instead of ending the run.
            if (callPosition > phoneList.size() - 1) {
                callPosition = phoneList.size() - 1;
            }
            String phoneNumber = phoneList.get(callPosition).getPhoneNumber();

            // The dialog is skipped while the activity is finishing, but the countdown below still
            // starts.
            if (!getActivity().isFinishing()) {
                showSkipDialog(phoneNumber);
            }
            countDownTimer = new CountDownTimer(delay, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Rounds the remaining seconds up so the display never shows zero before the
                    // dial: 11999 ms gives 11 + 1 = 12.
                    String m = CountDownUtils.initData(millisUntilFinished / 1000 + 1);
                    updateNotification(m, phoneNumber);
                    if (tv_time != null) {
                        tv_time.setText(m);
                    }

                }

                @Override
                public void onFinish() {
                    Log.e(TAG, "onFinish");
                    if (skipDialog != null) {
                        skipDialog.dismiss();
                    }

                    callPhone(phoneNumber);
                }
            };
            countDownTimer.start();

        }

    }

    // One Timer thread shared by the hang-up tasks; the idle branch of the listener cancels it and
    // sets it to null.
    private Timer guanduanTimer;

    // Schedules CallUtils.endCall after the given number of milliseconds on the Timer's own
    // thread, creating the Timer if the last one was cancelled.
    private void guanduan(long time) {

        Log.e("test", "准备挂断" + time);
        TimerTask task = new TimerTask() {
            public void run() {
                Log.e("test", "执行挂断方法");
                CallUtils.endCall(getActivity());
            }
        };
        if (guanduanTimer == null) {
            guanduanTimer = new Timer();
        }
        guanduanTimer.schedule(task, time);
    }

    // Listens for the six actions sent by the notification buttons plus AUDIO_BECOMING_NOISY; the
    // receiver is created once and registered on the host activity, which is also where onDestroy
    // unregisters it.
    private void regFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.musicplayer.listitem");
        filter.addAction("com.example.musicplayer.pause");
        filter.addAction("com.example.musicplayer.play");
        filter.addAction("com.example.musicplayer.next");
        filter.addAction("com.example.musicplayer.prv");
        filter.addAction("com.example.musicplayer.close");
        filter.addAction("android.media.AUDIO_BECOMING_NOISY");
        filter.setPriority(1000);
        if (receiver == null) {
            receiver = new NotificationControlReceiver();
        }
        getActivity().registerReceiver(receiver, filter);
    }


    // Removes the ongoing notification when the view goes away, since setOngoing stops the user
    // from swiping it off.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mNotificationManager != null) {
            mNotificationManager.cancel(100);
        }
    }

    // remoteViews must exist before createNotification, which wires click intents onto it. Nothing
    // is posted here; the first countdown tick calls updateNotification, which posts id 100.
    private void initNotification() {

        remoteViews = new RemoteViews(getActivity().getPackageName(), R.layout.customnotice);
        createNotification();
        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews.setTextViewText(R.id.widget_title, "请添加手机号码");
        remoteViews.setTextViewText(R.id.widget_artist, "");

    }

    //更新
    private void updateNotification(String time, String phone) {


        // Title and text change only while the queue has numbers; otherwise the placeholder from
        // initNotification stays.
        if (phoneList.size() > 0) {
            remoteViews.setTextViewText(R.id.widget_title, phone);
            remoteViews.setTextViewText(R.id.widget_artist, "倒计时" + time);
        }
        if (mIsPlaying) {
            Intent stopIntent = new Intent();//启动一个意图
            stopIntent.setAction("com.example.musicplayer.pause");
            //PendingIntent是一个待执行的Intent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 4, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, pendingIntent);
        }
        if (!mIsPlaying) {
            Intent playIntent = new Intent();//启动一个意图
            playIntent.setAction("com.example.musicplayer.play");
            //PendingIntent是一个待执行的Intent
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getActivity(), 5, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, pendingIntent);
        }
        // From Android 8.0 a notification needs a channel; creating channel "1" again on each tick
        // leaves an existing channel in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 在Android 8.0及以上启用Notification必须加入一个ChannelId
            //同一个channelId的通知为一组，会自动进行折叠
            String mChannelId = "1";
            String channelName = "mine";
            NotificationChannel mChannel = new NotificationChannel(mChannelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(mChannelId);
        }
        // Posting under the fixed id 100 replaces the previous notification on each tick, and the
        // same id is what cancel(100) removes elsewhere.
        mNotificationManager.notify(100, mBuilder.build());


    }

    // Wires each notification button to a broadcast action that NotificationControlReceiver
    // handles, each with its own request code; tapping the body opens MainActivity. The play
    // button gets either the pause or the play action depending on mIsPlaying.
    private void createNotification() {
        mBuilder = new NotificationCompat.Builder(getActivity());
        Intent intent = new Intent(getActivity(), MainActivity.class); //点击通知进入主页面
        PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.notice, pendingIntent);
        Intent closeIntent = new Intent();//启动一个意图，点击关闭
        closeIntent.setAction("com.example.musicplayer.close");
        PendingIntent pendingIntentClose = PendingIntent.getBroadcast(getActivity(), 2, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_close, pendingIntentClose);

        //上一个
        Intent prevIntent = new Intent();
        prevIntent.setAction("com.example.musicplayer.prv");
        PendingIntent pendingIntentPrev = PendingIntent.getBroadcast(getActivity(), 3, prevIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_prev, pendingIntentPrev);

        //暂停
        if (mIsPlaying) {
            Intent stopIntent = new Intent();
            stopIntent.setAction("com.example.musicplayer.pause");
            PendingIntent pendingIntentPause = PendingIntent.getBroadcast(getActivity(), 4, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, pendingIntentPause);
        }
        //开启
        if (!mIsPlaying) {
            Intent playIntent = new Intent();
            playIntent.setAction("com.example.musicplayer.play");
            PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(getActivity(), 5, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, pendingIntentPlay);
        }
        //下一首
        Intent nextIntent = new Intent();
        nextIntent.setAction("com.example.musicplayer.next");
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(getActivity(), 6, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_next, pendingIntentNext);

        // 设置small icon图标
        mBuilder.setSmallIcon(R.mipmap.logo).setContent(remoteViews);
        // Ongoing notifications cannot be swiped away, so the code removes them itself with
        // cancel(100).
        mBuilder.setOngoing(true);

    }

    /**
     * 加载数据内容
     */
    @SuppressLint("StaticFieldLeak")
    public class DownTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs off the main thread and replaces listTxt with the file's numbers for the given type
         * tag. A read failure becomes an empty list, so onPostExecute shows the import error
         * toast. The tag is returned so onPostExecute knows which label to update.
         */
        @Override
        protected String doInBackground(String... params) {
            try {
                switch (params[0]) {
                    case "txt":
                        listTxt = FileReadUtils.readTxt(getActivity(), params[1]);
                        break;
                    case "excel":
                        listTxt = FileReadUtils.readExcel(getActivity(), params[1]);
                        break;
                    case "word":
                        listTxt = FileReadUtils.readWord(getActivity(), params[1]);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                listTxt = new ArrayList<>();
            }
            return params[0];
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        /**
         * Runs on the main thread. It appends the read numbers to importPhones without clearing it
         * and empties the typed number, so each label shows the running total: for example, 5
         * numbers already loaded plus a txt file of 3 gives "8条". A Word import updates no label.
         */
        @Override
        protected void onPostExecute(String fileType) {
            super.onPostExecute(fileType);
            hideLoading();
            if (listTxt.size() > 0) {
                for (int j = 0; j < listTxt.size(); j++) {
                    importPhones.add(new PhoneBean(listTxt.get(j)));
                }
                mPhoneEt.setText("");
            } else {
                showToastMsg("对不起，导入有误，请检查是否按照要求进行导入的txt文本");
            }
            switch (fileType) {
                case "txt":
                    mIstxtphoneTv.setText(importPhones.size() + "条");
                    break;
                case "excel":
                    mIsdzbgphoneTv.setText(importPhones.size() + "条");
                    break;
                case "word":
                    break;
            }

        }
    }

}
