package com.lzy.okgo.adapter;

import com.lzy.okgo.callback.Callback;

/**
 * Part of the OkGo 3.0.x stand-in (see com.lzy.okgo.OkGo): what a request runs through when it
 * executes; Request.call(..) sets one.
 */
public interface Call<T> {

    void execute(Callback<T> callback);
}
