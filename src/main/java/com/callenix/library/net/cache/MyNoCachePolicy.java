/*
 * Requests the network without reading a cache, preparing the OkHttp call on the UI thread. A
 * failure in prepareRawCall is reported to the callback as an error response, and the network
 * request is then skipped.
 */
package com.callenix.library.net.cache;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.policy.NoCachePolicy;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * 不使用缓存，直接请求网络
 */
public class MyNoCachePolicy<T> extends NoCachePolicy<T> {

    public MyNoCachePolicy(Request<T, ? extends Request> request) {
        super(request);
    }

    @Override
    public void requestAsync(final CacheEntity<T> cacheEntity, final Callback<T> callback) {
        // Stored before the Runnable runs, since both the error path and requestNetworkAsync
        // report through mCallback.
        this.mCallback = callback;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    prepareRawCall();
                } catch (Throwable throwable) {
                    response = Response.error(false, rawCall, null, throwable);
                    mCallback.onError(response);
                    return;
                }

                requestNetworkAsync();
            }
        });
    }

}
