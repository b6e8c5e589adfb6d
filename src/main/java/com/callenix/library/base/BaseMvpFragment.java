/*
 * Fragment base whose presenter is created in onCreateView before the superclass inflates the
 * layout and calls initViews, so initViews can use getPresenter. The presenter is destroyed in
 * destroryData, which onDestroy triggers.
 */
package com.callenix.library.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.utils.L;

public abstract class BaseMvpFragment<P extends IBasePresenter> extends BaseFragment {

    private P mPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs on every onCreateView call, including calls where the superclass returns its cached
        // root view.
        mPresenter=createPresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void destroryData() {
        // Torn down before super clears the root view; the null check makes repeat calls harmless.
        if (mPresenter != null) {
            L.e("P 销毁前清除数据");
            mPresenter.onDestroy();
            mPresenter = null;
        }
        super.destroryData();
    }

    /**
     * Null during initData, which runs in onCreate before onCreateView creates the presenter.
     */
    protected P getPresenter(){
        return mPresenter;
    }

    protected abstract P createPresenter();
}
