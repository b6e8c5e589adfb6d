/*
 * Model contract; BasePresenter.onDestroy calls this to release the model's work.
 */
package com.callenix.library.base.ibase;

public interface IBaseModel {
    void onDestroy();
}
