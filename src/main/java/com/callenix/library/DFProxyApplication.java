/*
 * Application-level holder that is created once through init with the Application and an IDFApp;
 * getInstance throws until then. init stores the application context and initializes DFHttp. Most
 * other members read app-supplied settings (placeholder ids, debug flags, dialogs, the walle
 * value) from IDFApp, falling back to 0, false or null when no IDFApp was given. It also clears
 * HTTP and image memory on demand and wraps DeviceUtils id lookups so that failures yield the text
 * "null".
 */
package com.callenix.library;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import com.callenix.library.base.ibase.ILoading;
import com.callenix.library.utils.DeviceUtils;
import com.callenix.library.utils.L;

public class DFProxyApplication {

    private static DFProxyApplication instance;

    private IDFApp dfApp;
    private Application application;
    private Context mContext;

    /**
     * application must be non-null, since its application context is read here.
     */
    private DFProxyApplication(Application application, IDFApp dfApp) {
        this.application = application;
        this.dfApp = dfApp;
        this.mContext = application.getApplicationContext();
    }

    /**
     * Only the first call creates the instance and runs initDF; later calls return that instance
     * and ignore their arguments.
     */
    public static DFProxyApplication init(Application application, IDFApp dfApp) {
        if (instance == null) {
            synchronized (DFProxyApplication.class) {
                if (instance == null) {
                    instance = new DFProxyApplication(application, dfApp);
                    instance.initDF();
                }
            }
        }
        return instance;
    }

    public static DFProxyApplication getInstance() {
        if (instance == null) {
            throw new UnsupportedOperationException("DFProxyApplication not init in Application");
        }
        return instance;
    }

    public Context getContext() {
        return mContext;
    }

    private void initDF() {

        //初始化网络
        DFHttp.getInstance().init(application);

    }

    public int getLoadingId() {
        if (dfApp == null) {
            return 0;
        }
        return dfApp.getLoadingId();
    }

    public int getErrorId() {
        if (dfApp == null) {
            return 0;
        }
        return dfApp.getErrorId();
    }

    public boolean isDebug() {
        if (dfApp == null) {
            return false;
        }
        return dfApp.isDebug();
    }


    public boolean isHttpsDebug() {
        if (dfApp == null) {
            return false;
        }
        return dfApp.isHttpDebug();
    }

    public String walle() {
        if (dfApp == null) {
            return null;
        }
        return dfApp.walle(mContext);
    }

    public ILoading getLoadingDialog(Context context) {
        if (dfApp == null) {
            return null;
        }
        return dfApp.getLoadingDialog(context);
    }

    public Dialog getPromptDialog(Context context, String title, String msg) {
        if (dfApp == null) {
            return null;
        }
        return dfApp.getPromptDialog(context, title, msg);
    }

    /**
     * This may create DFImage on first use, which in turn reads the placeholder ids back from this
     * instance.
     */
    public void clearMemory() {
        L.d("清理内存");
        DFHttp.getInstance().clearMemory();
        DFImage.getInstance().clearMemoryCache(mContext);
    }

    public String getSysId() {
        // Any exception from DeviceUtils is swallowed and the literal text "null" is returned, not
        // a null reference; getAndroidId and getImei follow the same pattern.
        String sysId = "null";
        try {
            sysId = DeviceUtils.commitUniqueID(mContext);
        } catch (Exception e) {
        }
        return sysId;
    }

    public String getAndroidId() {
        String androidId = "null";
        try {
            androidId = DeviceUtils.commitAndroidID(mContext);
        } catch (Exception e) {
        }
        return androidId;
    }

    public String getImei() {
        String imei = "null";
        try {
            imei = DeviceUtils.commitIMEI(mContext);
        } catch (Exception e) {
        }
        return imei;
    }
}
