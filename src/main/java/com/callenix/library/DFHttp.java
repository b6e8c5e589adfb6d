/*
 * Singleton facade that delegates every network operation (GET, form POST, multipart POST with
 * files, file download, cancellation, the response-status hook and memory cleanup) to an IDFHttp
 * implementation, fixed here to one shared OkGoHttp. The instance is created on the first
 * getInstance call through a holder class, and DFProxyApplication.init calls init with the
 * Application during its own setup.
 */
package com.callenix.library;

import android.app.Application;

import com.callenix.library.base.ibase.IBaseModel;
import com.callenix.library.net.DFCallBack;
import com.callenix.library.net.IDFHttp;
import com.callenix.library.net.IResponseStatus;
import com.callenix.library.net.OkGoHttp;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DFHttp {
    /**
     * Because mDFHttp has no setter, every call on the facade reaches this one OkGoHttp.
     */
    private static final IDFHttp DEFAULT_HTTP = new OkGoHttp();
    private IDFHttp mDFHttp;

    private DFHttp() {
        mDFHttp = DEFAULT_HTTP;
    }

    public static DFHttp getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder only when getInstance first reads INSTANCE, which gives
     * lazy, thread-safe creation without explicit locking.
     */
    private static final class LazyHolder {
        private static final DFHttp INSTANCE = new DFHttp();
    }

    public void init(Application application) {
        mDFHttp.init(application);
    }

    public void get(String url, IBaseModel model, final DFCallBack callBack) {
        mDFHttp.get(url, model, callBack);
    }

    public void get(String url, IBaseModel model, Map<String, Object> paramsMap, DFCallBack callBack) {
        mDFHttp.get(url, model, paramsMap, callBack);
    }

    public void post(String url, IBaseModel model, Map<String, Object> paramsMap, final DFCallBack callBack) {
        mDFHttp.post(url, model, paramsMap, callBack);
    }

    /**
     * Passes fileKey and the file list through unchanged to the implementation's multipart post.
     */
    public void post(String url, IBaseModel model, Map<String, Object> paramsMap, String fileKey, List<File> files, final DFCallBack callBack) {
        mDFHttp.post(url, model, paramsMap, fileKey, files, callBack);
    }

    public void downFile(String url, Object tag, final FileCallback fileCallback) {
        mDFHttp.downFile(url, tag, fileCallback);
    }

    /**
     * 根据 model 取消网络请求
     *
     * @param model 绑定网络请求的 model
     */
    public void cannelRequest(IBaseModel model) {
        mDFHttp.cannelRequest(model);
    }

    /**
     * 取消全部的网络请求
     */
    public void cannelAllRequest() {
        mDFHttp.cannelAllRequest();
    }

    public void setResponseStatus(IResponseStatus responseStatus) {
        mDFHttp.setResponseStatus(responseStatus);
    }

    public void clearMemory() {
        mDFHttp.clearMemory();
    }
}
