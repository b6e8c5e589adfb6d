/*
 * Callbacks for a typed network request that cover start, a parsed success value, error and
 * finish, and also judge whether a BaseResponse is a success.
 */
package com.callenix.library.net;

import com.lzy.okgo.request.base.Request;

public interface DFCallBack<T> {

    void onStart(Request<T, ? extends Request> request);


    void onSuccess(T t);


    void onError(ErrorResponese error);

    void onFinish();


    boolean parseStatus(BaseResponse response);

}
