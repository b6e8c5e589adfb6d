/*
 * Activity base that creates its presenter before super.onCreate, so the presenter is already set
 * for anything the superclass's onCreate triggers, and destroys it on onDestroy.
 */
package com.callenix.library.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.callenix.library.base.ibase.IBasePresenter;

public abstract class BaseMvpActivity<P extends IBasePresenter> extends BaseActivity {
    private P mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The presenter is destroyed and nulled before super.onDestroy, so getPresenter returns
        // null afterwards.
        if (mPresenter != null) {
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.onDestroy();
    }

    protected P getPresenter() {
        return mPresenter;
    }

    protected  abstract P createPresenter();

}
