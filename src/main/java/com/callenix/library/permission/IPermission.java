package com.callenix.library.permission;

import android.content.Context;

/**
 * 权限检测 具体实现由外部提供
 */
public interface IPermission {

    /**
     * 检测单个权限
     */
    void checkSinglePermission(Context context, String permission, PCallBack pCallBack);

    /**
     * 检测多个权限
     */
    void checkPermission(Context context, Permissions group, PCallBack pCallBack);

    /**
     * 检测多个权限
     *
     * @param tips       拦截提示, shown before the system asks
     * @param deniedTips 禁止提示, shown after a refusal
     */
    void checkPermission(Context context, Permissions group, PCallBack pCallBack, String tips, String deniedTips);
}
