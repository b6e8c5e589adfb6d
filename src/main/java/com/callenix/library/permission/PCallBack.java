package com.callenix.library.permission;

/**
 * 权限检测回调
 * <p>
 * A single permission gets exactly one of onGuarantee, onDeny or onCancel. A group gets onComplete
 * when all of it is granted, otherwise onDeny for each permission refused, or onCancel.
 */
public interface PCallBack {

    /**
     * 权限已授予
     */
    void onGuarantee(String permission, int position);

    /**
     * 权限被拒绝
     */
    void onDeny(String permission, int position);

    /**
     * 权限组全部授予
     */
    void onComplete();

    /**
     * 用户关闭了提示
     */
    void onCancel();
}
