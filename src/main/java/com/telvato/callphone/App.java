package com.telvato.callphone;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.callenix.library.DFProxyApplication;
import com.callenix.library.IDFApp;
import com.callenix.library.base.ibase.ILoading;
import com.telvato.callphone.appinit.DialogUtils;
import com.telvato.callphone.utils.DialogUtil;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * The application: sets up the library (network, images, dialogs), the preference helpers and
 * analytics, and holds the call/SMS run flags the screens share.
 */
public class App extends Application implements IDFApp {

    /** the line is idle (no call of ours in progress) */
    public static boolean isCallIDLE;
    /** hang up automatically once the call is answered */
    public static boolean isGuaDuan;
    /** hang up automatically when the call is not answered */
    public static boolean isBBTGuaDuan;
    /** a batch call run is going on */
    public static boolean isBatch;
    /** a batch SMS run is going on */
    public static boolean isMsgBatch;

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferencesUtils.init(this);
        SPUtils.init(this);
        DFProxyApplication.init(this, this);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    @Override
    public int getLoadingId() {
        return 0;
    }

    @Override
    public int getErrorId() {
        return 0;
    }

    @Override
    public String walle(Context context) {
        return AnalyticsConfig.getChannel(context);
    }

    @Override
    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public boolean isHttpDebug() {
        return isDebug();
    }

    @Override
    public ILoading getLoadingDialog(Context context) {
        return DialogUtils.loadingDialog(context);
    }

    @Override
    public Dialog getPromptDialog(Context context, String title, String msg) {
        return DialogUtil.promptDialog(context, title, msg);
    }
}
