/*
 * Presenter base that holds a view and a model. onDestroy destroys the model and drops both
 * references, so getView and getModel return null afterwards and late callbacks must check for
 * null.
 */
package com.callenix.library.base;

import com.callenix.library.base.ibase.IBaseModel;
import com.callenix.library.base.ibase.IBasePresenter;
import com.callenix.library.base.ibase.IBaseView;
import com.callenix.library.utils.L;

public abstract class BasePresenter<M extends IBaseModel, V extends IBaseView> implements IBasePresenter {
    private M mModel;

    private V mView;

    public BasePresenter(V view) {
        this.mView = view;
        // Called from the constructor, so a subclass's createModel runs before that subclass's own
        // field initializers.
        mModel = createModel();
    }

    protected abstract M createModel();

    @Override
    public void onDestroy() {
        L.e(getClass().getSimpleName() + "销毁前清除数据M V");
        if (mModel != null) {
            mModel.onDestroy();
            mModel = null;
        }
        mView = null;
    }

    protected V getView() {
        return mView;
    }

    protected M getModel() {
        return mModel;
    }
}
