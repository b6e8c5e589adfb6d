/*
 * Runs a queue of phone numbers as a timed dialing session behind an ongoing custom notification.
 * onStartCommand appends the numbers from the "phoneList" extra, startPlay works out a start delay
 * from preferences, and play runs one CountDownTimer whose ticks refresh the notification and
 * whose finish posts the head number as a sticky EventBusBean(100, number) and drops it.
 * Notification buttons send package-scoped broadcasts carrying the per-instance token, which
 * NotificationControlReceiver turns into EventBusBean codes, hang-ups and timer changes. A
 * call-state listener schedules automatic hang-ups after a call goes off-hook. onDestroy undoes
 * each registration made in onCreate.
 */
package com.telvato.callphone.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import com.callenix.library.utils.L;
import com.telvato.callphone.R;
import com.telvato.callphone.bean.EventBusBean;
import com.telvato.callphone.bean.PhoneBean;
import com.telvato.callphone.ui.main.MainActivity;
import com.telvato.callphone.utils.CallUtils;
import com.telvato.callphone.utils.SPUtils;
import com.ta.utdid2.android.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CallService extends Service {
    private static final String TAG = "test";
    private static final String EXTRA_ACTION_TOKEN = "action_token";
    /**
     * Random per service instance. Every PendingIntent built for the notification puts it under
     * EXTRA_ACTION_TOKEN, and NotificationControlReceiver drops broadcasts whose token differs.
     */
    private final String actionToken = UUID.randomUUID().toString();//通知栏按钮广播标识
    /**
     * Pending numbers in dialing order; index 0 is the number shown in the notification and handed
     * out when the countdown finishes. Entries are appended only by initPhoneListData and removed
     * only by the countdown's onFinish.
     */
    private List<PhoneBean> phoneList = new ArrayList<>();
    /**
     * Number of copies of the incoming list appended per start when repetition is on; read from
     * "chongfu_cishu", default 1.
     */
    private int cishu; //重复次数
    /**
     * Drives both the play/pause icon and which broadcast the play button sends; set true when a
     * countdown starts, false by the pause button.
     */
    private boolean mIsPlaying = false;//是否播放
    private NotificationCompat.Builder mBuilder;
    private NotificationManager mNotificationManager;
    private NotificationControlReceiver receiver;
    private RemoteViews remoteViews;
    /**
     * Only one countdown is kept: play cancels the previous one before replacing it, and the
     * pause, play and destroy paths all act through this field.
     */
    private CountDownTimer countDownTimer;//拨打倒计时

    /**
     * Set on the first off-hook state and never cleared here, so after one answered call every
     * later idle state is logged.
     */
    private boolean OFFHOOK = false;//判断是否接听状态
    /**
     * Registered in initListener and removed in onDestroy by listening again with LISTEN_NONE.
     */
    PhoneStateListener listener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    L.i("响铃:来电号码" + incomingNumber);
                    break;
                case TelephonyManager.CALL_STATE_IDLE://挂断|空闲
                    if (OFFHOOK) {
                        Log.e(TAG, "挂断|空暇");
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK://通话
                    Log.e(TAG, "接听");
                    OFFHOOK = true;
                    // Both flags are read fresh on each off-hook event and are independent, so
                    // with both set two hang-ups are scheduled, at 8000 ms and 15000 ms after the
                    // call goes off-hook.
                    boolean bongTongGuanDuan = SPUtils.getInstance().getBoolean("bongTongGuanDuan");
                    boolean bongBuTongGuanDuan = SPUtils.getInstance().getBoolean("bongBuTongGuanDuan");
                    if (bongTongGuanDuan) guanduan(8000);
                    if (bongBuTongGuanDuan) guanduan(15000);
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind; the service is driven only by start intents and
        // the notification broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("test", "onCreate: musicService");
        //eventbus注册
        EventBus.getDefault().register(this);
        //添加来电状态监听器
        initListener();
        //注册广播接收器
        regFilter();
        //初始化通知
        initNotification();
    }

    /**
     * 处理号码列表数据
     *
     * @param phoneList_ 号码列表
     */
    private void initPhoneListData(List<PhoneBean> phoneList_) {
        // Appends rather than replaces, so a start command arriving while numbers remain queues
        // the new list after them. Example: incoming [A, B] with repetition on and cishu 3 adds A,
        // B, A, B, A, B; a cishu of 0 or less adds nothing.
        boolean chongfu = SPUtils.getInstance().getBoolean("chongfu", false);
        try {
            if (chongfu) {//需要重复
                cishu = SPUtils.getInstance().getInt("chongfu_cishu", 1);
                Log.e(TAG, "重复次数=" + cishu);
                for (int i = 0; i < cishu; i++) {
                    phoneList.addAll(phoneList_);
                }
            } else {//不需要重复
                Log.e(TAG, "不重复");
                phoneList.addAll(phoneList_);
            }
            Log.e(TAG, "phoneList.size=" + phoneList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加来电状态监听
     */
    private void initListener() {
        //获取电话管理对象
        TelephonyManager tmg = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        //添加电话状态监听
        tmg.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
    }


    /**
     * 开始拨打
     */
    private void startPlay() {
        // Scheduled mode with a "dingshi_time" string uses the milliseconds from now to that
        // wall-clock time; otherwise a non-zero "dingshi_yanchi" is the delay; with neither set in
        // scheduled mode no countdown starts; outside scheduled mode the delay is 0.
        boolean dingshi = SPUtils.getInstance().getBoolean("dingshi", false);
        if (dingshi) {//开启定时拨打
            String dingshi_time = SPUtils.getInstance().getString("dingshi_time", "");
            long dingshi_yanchi = SPUtils.getInstance().getLong("dingshi_yanchi", 0);
            if (!StringUtils.isEmpty(dingshi_time)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date myDate = null;
                try {
                    myDate = sdf.parse("" + dingshi_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Date currentTime = new Date();//获取当前时间
                // Example: a target one minute ahead gives 60000 ms. A target already past gives a
                // negative value; play adds the interval, and if the total is zero or less
                // CountDownTimer calls onFinish at once without ticking.
                long time = myDate.getTime() - currentTime.getTime();
                //执行拨打方法
                play(time);
            } else if (dingshi_yanchi != 0) {//时间和延迟都设置时只按时间拨打
                //执行拨打方法
                play(dingshi_yanchi);
            }
        } else {//没开启定时拨打，立即开始
            play(0);
        }
    }

    /**
     * 拨打方法
     *
     * @param yanchi 毫秒-延迟时间
     */
    private void play(long yanchi) {
        // The countdown lasts the delay plus the "chongfu_jiange" interval (default 5000 ms).
        // Example: delay 60000 and interval 5000 give 65000 ms, shown in the notification counting
        // down from about 64 seconds.
        long jiange = SPUtils.getInstance().getLong("chongfu_jiange", 5000);
        Log.e(TAG, "拨打延迟时间=" + yanchi);
        Log.e(TAG, "拨打间隔时间=" + jiange);
        long allTime = yanchi + jiange;
        Log.e(TAG, "未拨打的号码数量=" + phoneList.size());
        // An empty queue ends the session: EventBusBean(101) is posted sticky and stopSelf leads
        // to onDestroy.
        if (phoneList.size() == 0) {
            Log.e(TAG, "结束服务");
            EventBus.getDefault().postSticky(new EventBusBean(101));
            this.stopSelf();
            return;
        }
        // A countdown still running from an earlier start gives way to this one.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(allTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 4300 ms left shows as 4.
                long secondsLeft = millisUntilFinished / 1000L;
                //更新通知显示
                updateNotification(secondsLeft);
            }

            @Override
            public void onFinish() {
                // onFinish hands out exactly one number and removes it; it does not start another
                // countdown, so the next number waits until play runs again.
                EventBus.getDefault().postSticky(new EventBusBean(100, phoneList.get(0).getPhoneNumber()));
                phoneList.remove(0);
            }
        };
        countDownTimer.start();
        mIsPlaying = true;
    }

    /**
     * 挂断方法
     */
    private void guanduan(long guanduanshijian) {
        // Each call creates its own java.util.Timer, so endCall runs on that timer's background
        // thread after the given milliseconds; no reference is kept, so a scheduled hang-up cannot
        // be cancelled from this class.
        Log.e(TAG, "准备挂断" + guanduanshijian);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.e(TAG, "执行挂断方法");
                CallUtils.endCall(CallService.this);
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, guanduanshijian);//延迟指定毫秒后执行
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as the system passes when re-creating a sticky service, skips queuing and
        // dialing; otherwise every start appends its list and restarts the countdown from the full
        // delay, cancelling one already running.
        if (intent != null) {
            List<PhoneBean> phoneList_ = (List<PhoneBean>) intent.getSerializableExtra("phoneList");
            //处理号码列表数据
            initPhoneListData(phoneList_);
            //开始拨打
            startPlay();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //eventBus接收数据
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusBean eventBusType) {
        // After delivery, the current sticky EventBusBean, including ones this service posts
        // itself, is cleared from EventBus's sticky store, so subscribers registering later do not
        // get it replayed.
        EventBus.getDefault().removeStickyEvent(eventBusType.getClass());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: musicService");
        // Unregistered on the application context because regFilter registered it there;
        // unregistering through another context would throw.
        if (receiver != null)
            getApplicationContext().unregisterReceiver(receiver);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(listener, PhoneStateListener.LISTEN_NONE);
        //注销 eventbus
        EventBus.getDefault().unregister(this);
    }

    private void regFilter() {
        //注册并监听通知栏按钮广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.musicplayer.listitem");
        filter.addAction("com.example.musicplayer.pause");
        filter.addAction("com.example.musicplayer.play");
        filter.addAction("com.example.musicplayer.next");
        filter.addAction("com.example.musicplayer.prv");
        filter.addAction("com.example.musicplayer.close");
        // The noisy-audio action is sent by the system and so cannot carry the token, which is why
        // onReceive exempts it from the token check.
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.setPriority(1000);
        // Lazy creation keeps a single receiver instance for the service.
        if (receiver == null) {
            receiver = new NotificationControlReceiver();
        }
        getApplicationContext().registerReceiver(receiver, filter);
    }

    public class NotificationControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts carrying this instance's actionToken get through; the noisy-audio
            // broadcast is the one action let through without it.
            if (!AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())
                    && !actionToken.equals(intent.getStringExtra(EXTRA_ACTION_TOKEN))) {
                return;
            }
            switch (intent.getAction()) {
                case "com.example.musicplayer.listitem"://点击左侧菜单
                    Log.e(TAG, "onReceive: ACTION_LIST_ITEM点击左侧菜单");
                    break;

                case "com.example.musicplayer.pause"://暂停播放
                    Log.e(TAG, "onReceive: ACTION_PAUSE暂停播放");
                    // Pause posts code 0, ends any active call, cancels the countdown and redraws
                    // the notification so the button switches to the play action.
                    EventBus.getDefault().postSticky(new EventBusBean(0));
                    CallUtils.endCall(CallService.this);//结束拨叫
                    mIsPlaying = false;
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    updateNotification(0);
                    break;

                case "com.example.musicplayer.play"://开始播放
                    Log.e(TAG, "onReceive: ACTION_PLAY开始播放");
                    // Play posts code 2; CountDownTimer.start restarts from the full
                    // delay-plus-interval length rather than resuming where pause stopped, and its
                    // first tick redraws the notification.
                    EventBus.getDefault().postSticky(new EventBusBean(2));
                    //尚未开始拨打时没有倒计时
                    if (countDownTimer != null) {
                        countDownTimer.start();
                        mIsPlaying = true;
                    }
                    break;

                case "com.example.musicplayer.prv"://上一首
                    Log.e(TAG, "onReceive: ACTION_PRV上一首");
                    EventBus.getDefault().postSticky(new EventBusBean(1));
                    break;
                case AudioManager.ACTION_AUDIO_BECOMING_NOISY:
                    Log.e(TAG, "onReceive: ACTION_AUDIO_BECOMING_NOISY");
                    break;

                case "com.example.musicplayer.next"://下一首
                    Log.e(TAG, "onReceive: ACTION_NEXT下一首");
                    // Next posts code 3 and hangs up at once; the queue and countdown are left
                    // unchanged here.
                    EventBus.getDefault().postSticky(new EventBusBean(3));
                    CallUtils.endCall(CallService.this);//立即挂断
                    break;

                case "com.example.musicplayer.close"://关闭
                    // Close posts -1 and then stopSelf, whose onDestroy releases the receiver,
                    // countdown, call listener and EventBus registration.
                    EventBus.getDefault().postSticky(new EventBusBean(-1));
                    Log.e(TAG, "onReceive: ACTION_CLOSE关闭");
                    CallService.this.stopSelf();
                    break;
            }
        }
    }

    //初始化通知
    private void initNotification() {
        //加载自定义布局
        remoteViews = new RemoteViews(getPackageName(), R.layout.customnotice);
        //创建通知
        createNotification();
        // remoteViews must exist before createNotification binds click intents to it, and the
        // manager must be fetched before updateNotification posts.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews.setTextViewText(R.id.widget_title, "请添加手机号码");
        remoteViews.setTextViewText(R.id.widget_artist, "");
        updateNotification(0);
    }

    //更新通知
    private void updateNotification(long secondsLeft) {
        if (mIsPlaying) {
            // While dialing the button shows widget_play and sends pause; while paused it shows
            // widget_pause and sends play, rebound below on every update.
            remoteViews.setImageViewResource(R.id.widget_play, R.drawable.widget_play);
        } else {
            remoteViews.setImageViewResource(R.id.widget_play, R.drawable.widget_pause);
        }
        // With an empty queue the title and countdown text keep their last values, initially the
        // placeholder set in initNotification.
        if (phoneList.size() > 0) {
            remoteViews.setTextViewText(R.id.widget_title, phoneList.get(0).getPhoneNumber());
            remoteViews.setTextViewText(R.id.widget_artist, "倒计时" + secondsLeft);
        }
        if (mIsPlaying) {
            Intent intent = new Intent();
            intent.setAction("com.example.musicplayer.pause");
            intent.setPackage(getPackageName());
            intent.putExtra(EXTRA_ACTION_TOKEN, actionToken);
            // Request codes 4 and 5 keep the pause and play PendingIntents apart;
            // FLAG_UPDATE_CURRENT refreshes the extras of an existing one, so the current token is
            // attached.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, pendingIntent);
        }
        if (!mIsPlaying) {
            Intent intent = new Intent();
            intent.setAction("com.example.musicplayer.play");
            intent.setPackage(getPackageName());
            intent.putExtra(EXTRA_ACTION_TOKEN, actionToken);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, pendingIntent);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //在 android 8.0之后，要想显示通知就必须单独为App指定一个Channel
            String id = "1";
            String mine = "mine";
            // Creating a channel whose id already exists does not add another, so repeating this
            // on each tick keeps the single channel "1".
            NotificationChannel mChannel = new NotificationChannel(id, mine, NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(mChannel);
            mBuilder.setChannelId(id);
        }
        // The fixed id 100 makes every tick replace the same notification instead of stacking new
        // ones.
        mNotificationManager.notify(100, mBuilder.build());
    }

    //创建通知
    private void createNotification() {
        mBuilder = new NotificationCompat.Builder(this);

        //主要内容区域
        PendingIntent contentPendingIntent = PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Tapping the body opens MainActivity; request codes 1 to 6 differ across the targets, so
        // each gets its own PendingIntent.
        remoteViews.setOnClickPendingIntent(R.id.notice, contentPendingIntent);

        //关闭按钮
        Intent closeIntent = new Intent();
        closeIntent.setAction("com.example.musicplayer.close");
        closeIntent.setPackage(getPackageName());
        closeIntent.putExtra(EXTRA_ACTION_TOKEN, actionToken);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(this, 2, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_close, closePendingIntent);

        //上一首
        Intent prevIntentAction = new Intent();
        prevIntentAction.setAction("com.example.musicplayer.prv");
        prevIntentAction.setPackage(getPackageName());
        prevIntentAction.putExtra(EXTRA_ACTION_TOKEN, actionToken);
        PendingIntent prevPendingIntent = PendingIntent.getBroadcast(this, 3, prevIntentAction, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_prev, prevPendingIntent);

        //播放/暂停
        if (mIsPlaying) {
            // createNotification runs only from onCreate, where mIsPlaying is still false, so the
            // play action is the one bound at first; updateNotification rebinds it on each change.
            Intent intent = new Intent();
            intent.setAction("com.example.musicplayer.pause");
            intent.setPackage(getPackageName());
            intent.putExtra(EXTRA_ACTION_TOKEN, actionToken);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, pendingIntent);
        }
        if (!mIsPlaying) {
            Intent intent = new Intent();
            intent.setAction("com.example.musicplayer.play");
            intent.setPackage(getPackageName());
            intent.putExtra(EXTRA_ACTION_TOKEN, actionToken);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.widget_play, pendingIntent);
        }

        //下一首
        Intent nextIntentAction = new Intent();
        nextIntentAction.setAction("com.example.musicplayer.next");
        nextIntentAction.setPackage(getPackageName());
        nextIntentAction.putExtra(EXTRA_ACTION_TOKEN, actionToken);
        PendingIntent nextPendingIntent = PendingIntent.getBroadcast(this, 6, nextIntentAction, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_next, nextPendingIntent);

        //显示
        mBuilder.setSmallIcon(R.mipmap.logo);
        mBuilder.setContent(remoteViews);
        // Ongoing keeps the notification from being swiped away by the user.
        mBuilder.setOngoing(true);
    }
}
