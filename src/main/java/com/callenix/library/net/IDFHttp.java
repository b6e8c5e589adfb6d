/*
 * HTTP client contract covering setup with the Application, GET and POST with parameter maps (POST
 * optionally with a file list under a key), file download, response-status parsing and
 * cancellation, each request tied to an IBaseModel.
 */
package com.callenix.library.net;

import android.app.Application;

import com.callenix.library.base.ibase.IBaseModel;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public interface IDFHttp {

    void init(Application application);

    void get(String url, IBaseModel model, Map<String, Object> params, DFCallBack callBack);

    void get(String url, IBaseModel model, DFCallBack callBack);

    void post(String url, IBaseModel model, Map<String, Object> params, String key, List<File> list, DFCallBack callBack);

    void post(String url, IBaseModel model, Map<String, Object> params, DFCallBack callBack);

    void downFile(String url, Object tag, FileCallback callback);


    /**
     * The given IResponseStatus decides, through parseStatus, whether a BaseResponse counts as
     * business success.
     */
    void setResponseStatus(IResponseStatus responseStatus);

    void cannelAllRequest();

    void cannelRequest(IBaseModel model);



    /**
     * 清理缓存
     */
    void clearMemory();


}
