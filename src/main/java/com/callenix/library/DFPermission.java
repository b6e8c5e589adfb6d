package com.callenix.library;

import android.content.Context;

import com.callenix.library.permission.Hi;
import com.callenix.library.permission.IPermission;
import com.callenix.library.permission.PCallBack;
import com.callenix.library.permission.Permissions;

/**
 * Singleton facade that sends every permission check to one IPermission, created as a Hi on the
 * first getInstance call.
 */
public class DFPermission {
    private static DFPermission sPermission;
    private IPermission mIPermission;

    private DFPermission() {
        mIPermission = new Hi();
    }

    /**
     * Double-checked locking: only the first caller to take the lock builds the instance.
     */
    public static DFPermission getInstance() {
        if (sPermission == null) {
            synchronized (DFPermission.class) {
                if (sPermission == null) {
                    sPermission = new DFPermission();
                }
            }
        }
        return sPermission;
    }

    /**
     * 检测单个权限
     *
     * @param context    上下文
     * @param permission 某个权限
     * @param pCallBack  回调
     */
    public void checkSinglePermission(Context context, String permission, PCallBack pCallBack) {
        mIPermission.checkSinglePermission(context, permission, pCallBack);
    }

    /**
     * 检测多个权限
     *
     * @param context   上下文
     * @param group     权限集合
     * @param pCallBack 回调
     */
    public void checkPermission(Context context, Permissions group, PCallBack pCallBack) {
        mIPermission.checkPermission(context, group, pCallBack);
    }

    /**
     * 检测多个权限
     *
     * @param context    上下文
     * @param permission 权限集合
     * @param pCallBack  回调
     * @param tips       拦截提示
     * @param deniedTips 禁止提示
     */
    public void checkPermission(Context context, Permissions permission, PCallBack pCallBack, String tips, String deniedTips) {
        mIPermission.checkPermission(context, permission, pCallBack, tips, deniedTips);
    }
}
