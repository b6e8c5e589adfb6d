package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Part of the OkGo 3.0.x stand-in (see com.lzy.okgo.OkGo): the callback of a request. All methods
 * but convertResponse run on the main thread: onStart, then onSuccess or onError, then onFinish.
 */
public interface Callback<T> {

    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onCacheSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    /**
     * Turns the raw response into T; runs on the network thread.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
