package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cache.policy.NoCachePolicy;
import com.lzy.okgo.callback.Callback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the OkGo 3.0.x stand-in (see com.lzy.okgo.OkGo): the base of every request. T is what the
 * callback's converter makes of the body, R the concrete request type returned for chaining.
 */
public abstract class Request<T, R extends Request> {

    protected String url;
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    /** String parameters; a key given again replaces its value. */
    protected Map<String, String> urlParams = new LinkedHashMap<>();
    private Call<T> call;

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        urlParams.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R call(Call<T> call) {
        this.call = call;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    /**
     * Runs the request asynchronously through the Call set with call(..), or else straight through
     * a NoCachePolicy.
     */
    public void execute(Callback<T> callback) {
        if (call != null) {
            call.execute(callback);
        } else {
            new NoCachePolicy<>(this).requestAsync(null, callback);
        }
    }

    /**
     * The okhttp call for this request on OkGo's global client, tagged with this request's tag.
     */
    public okhttp3.Call getRawCall() {
        okhttp3.Request request = generateRequest(new okhttp3.Request.Builder().tag(tag));
        return OkGo.getInstance().getOkHttpClient().newCall(request);
    }

    protected abstract okhttp3.Request generateRequest(okhttp3.Request.Builder builder);
}
