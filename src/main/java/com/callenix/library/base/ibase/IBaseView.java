/*
 * User feedback calls a presenter can make on its view. BaseFragment implements them by forwarding
 * to its host BaseActivity and does nothing when there is none.
 */
package com.callenix.library.base.ibase;

public interface IBaseView {
    /**
     * 显示toast
     */
    void showToastMsg(String content);

    /**
     * 显示Dialog
     */
    void showPromptDialog(String content);

    /**
     * 使用Dialog提示
     */
    void showPromptDialog(String title, String content);

    /**
     * 显示loading
     */
    void showLoading();

    /**
     * 显示loading 带文字提示
     */
    void showLoading(String msg);

    /**
     * 隐藏loading
     */
    void hideLoading();

}
