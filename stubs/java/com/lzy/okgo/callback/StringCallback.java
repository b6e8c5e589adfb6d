package com.lzy.okgo.callback;

/**
 * Part of the OkGo 3.0.x stand-in (see com.lzy.okgo.OkGo): delivers the body as a String.
 */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body().string();
    }
}
