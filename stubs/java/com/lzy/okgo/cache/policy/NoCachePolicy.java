/*
 * Runs one request with no retry: a network failure goes straight to onError, while OkGo retries a
 * timed-out call up to the request's retry count.
 */
package com.lzy.okgo.cache.policy;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

/**
 * Part of the OkGo 3.0.x stand-in (see com.lzy.okgo.OkGo): runs a request on the network with no
 * cache. On the main thread: onStart, then onSuccess (any status but 404 and 5xx, with the converted
 * body) or onError, then onFinish. A cancelled call delivers nothing.
 */
public class NoCachePolicy<T> {

    protected Request<T, ? extends Request> request;
    protected Callback<T> mCallback;
    protected okhttp3.Call rawCall;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NoCachePolicy(Request<T, ? extends Request> request) {
        this.request = request;
    }

    public void requestAsync(CacheEntity<T> cacheEntity, Callback<T> callback) {
        this.mCallback = callback;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallback.onStart(request);
                try {
                    prepareRawCall();
                } catch (Throwable throwable) {
                    mCallback.onError(Response.<T>error(false, rawCall, null, throwable));
                    return;
                }
                requestNetworkAsync();
            }
        });
    }

    protected okhttp3.Call prepareRawCall() throws Throwable {
        rawCall = request.getRawCall();
        return rawCall;
    }

    protected void requestNetworkAsync() {
        rawCall.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                deliver(Response.<T>error(false, call, null, e), false);
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    // A 404 or 5xx response becomes a plain IOException here, while OkGo reports
                    // it as its own HttpException.
                    deliver(Response.<T>error(false, call, response, new IOException("HTTP " + code + " " + response.message())), false);
                    return;
                }
                try {
                    T body = mCallback.convertResponse(response);
                    deliver(Response.success(false, body, call, response), true);
                } catch (Throwable throwable) {
                    deliver(Response.<T>error(false, call, response, throwable), false);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Response<T> response, final boolean success) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (rawCall.isCanceled()) {
                    return;
                }
                if (success) {
                    mCallback.onSuccess(response);
                } else {
                    mCallback.onError(response);
                }
                mCallback.onFinish();
            }
        });
    }

    protected void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
