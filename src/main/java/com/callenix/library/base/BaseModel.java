/*
 * Base model that sends GET, POST, multipart POST and download requests through the DFHttp
 * singleton. It passes itself as the second argument, the same object given to cannelRequest in
 * onDestroy, so destroying the model cancels the requests it started.
 */
package com.callenix.library.base;

import com.callenix.library.DFHttp;
import com.callenix.library.base.ibase.IBaseModel;
import com.callenix.library.net.DFCallBack;
import com.callenix.library.net.MapParams;
import com.callenix.library.utils.L;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.List;
import java.util.Map;

public abstract class BaseModel implements IBaseModel {

    public void get(String url, DFCallBack callBack) {
        DFHttp.getInstance().get(url, this, callBack);
    }

    public void get(String url, MapParams params, DFCallBack callBack) {
        // build() turns MapParams into the request map on each call; a null params throws
        // NullPointerException.
        DFHttp.getInstance().get(url, this, params.build(), callBack);
    }

    public void post(String url, MapParams params, DFCallBack callBack) {
        post(url, params.build(), callBack);
    }

    public void post(String url, Map<String, Object> params, DFCallBack callBack) {
        DFHttp.getInstance().post(url, this, params, callBack);
    }

    /**
     * Sends the form parameters together with all files under the single form key.
     */
    public void post(String url, MapParams params, String key, List<File> files, DFCallBack callBack) {
        DFHttp.getInstance().post(url, this, params.build(), key, files, callBack);
    }

    public void downFile(String url, FileCallback fileCallback) {
        DFHttp.getInstance().downFile(url,this,fileCallback);
    }

    @Override
    public void onDestroy() {
        L.e(getClass().getSimpleName() + " M 销毁前清除数据");
        // Cancellation is keyed by this model instance.
        DFHttp.getInstance().cannelRequest(this);
    }
}
