/*
 * Adapter for DFCallBack with empty onStart and onFinish, leaving subclasses to implement only
 * onSuccess and onError.
 */
package com.callenix.library.net;

import com.lzy.okgo.request.base.Request;

public abstract class MyDFCallBack<T> implements DFCallBack<T> {
    @Override
    public void onStart(Request<T, ? extends Request> request) {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public boolean parseStatus(BaseResponse response) {
        // Treats every response as successful unless a subclass overrides this.
        return true;
    }
}
