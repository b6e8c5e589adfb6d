/*
 * Loading indicator contract: query whether it shows, change its text, show it and dismiss it.
 */
package com.callenix.library.base.ibase;

public interface ILoading {

    boolean isLoading();
    /**
     * 修改loading的提示内容
     */
    void message(CharSequence msg);

    void showLoading();

    void dismissLoading();
}
