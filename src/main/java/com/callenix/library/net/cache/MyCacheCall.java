package com.callenix.library.net.cache;

import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cache.policy.NoCachePolicy;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.request.base.Request;

/**
 * The Call OkGoHttp gives each request: it picks the cache policy by the request's cache mode,
 * NO_CACHE going through MyNoCachePolicy.
 */
public class MyCacheCall<T> implements Call<T> {

    private Request<T, ? extends Request> request;

    public MyCacheCall(Request<T, ? extends Request> request) {
        this.request = request;
    }

    @Override
    public void execute(Callback<T> callback) {
        NoCachePolicy<T> policy = preparePolicy();
        // MyNoCachePolicy leaves out onStart, so it fires here, before the request is sent.
        callback.onStart(request);
        policy.requestAsync(null, callback);
    }

    private NoCachePolicy<T> preparePolicy() {
        switch (request.getCacheMode()) {
            case NO_CACHE:
            default:
                return new MyNoCachePolicy<>(request);
        }
    }
}
