/*
 * Presenter contract; BaseMvpActivity and BaseMvpFragment call onDestroy when their host is torn
 * down.
 */
package com.callenix.library.base.ibase;

public interface IBasePresenter {
    void onDestroy();
}
