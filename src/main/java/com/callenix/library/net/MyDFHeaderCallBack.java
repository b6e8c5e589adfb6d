package com.callenix.library.net;

import com.lzy.okgo.model.Response;

/**
 * Adds a header check on the raw response on top of the body-status check.
 */
public abstract class MyDFHeaderCallBack<T> extends MyDFCallBack<T> {

    /**
     * 判断 Header 信息是否正确
     * 例如：登录成功和失败  状态码等
     *
     * @return true 成功  false 失败
     */
    public abstract boolean parseResponse(Response response);


}
