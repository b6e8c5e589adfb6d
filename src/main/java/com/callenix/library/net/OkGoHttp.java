/*
 * Routes GET, POST and file-download calls through the OkGo library and hands each GET or POST
 * response to a ResponseCallBack typed from the caller's callback. A GET or POST passes through
 * checkUrl, then addParams, then execute, which sets a MyCacheCall and hands the request to
 * loading. loading either reports a no-network error or starts the request. The map mapTypeByUrl
 * is shared by checkUrl and loading: it remembers the response type per url and callback class,
 * and lets an empty url be replaced by one seen before. init must run before any request, since it
 * wires OkGo to the shared OkHttp client.
 */
package com.callenix.library.net;

import android.app.Application;
import android.text.TextUtils;

import com.callenix.library.DFProxyApplication;
import com.callenix.library.base.ibase.IBaseModel;
import com.callenix.library.net.cache.MyCacheCall;
import com.callenix.library.utils.L;
import com.callenix.library.utils.NetUtils;
import com.callenix.library.utils.OkHttpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OkGoHttp implements IDFHttp {

    /**
     * Global status check passed to every ResponseCallBack; it stays null until setResponseStatus
     * is called, and a null value makes ResponseCallBack skip the global check.
     */
    private IResponseStatus responseStatus;
    /**
     * Keys are url + "##" + callback class name, e.g. "/user/info##com.app.UserCb"; values are the
     * first type argument found by getType, and entries are removed only by clearMemory.
     */
    private Map<String, Type> mapTypeByUrl = new HashMap<>();

    @Override
    public void init(Application application) {
        // OkGo is initialised first and then given the client from OkHttpUtils, so every request
        // made here uses that client.
        OkGo.getInstance().init(application);
        OkGo.getInstance().setOkHttpClient(OkHttpUtils.getInstance().getClientNet());
    }

    @Override
    public void get(String url, IBaseModel tag, DFCallBack callBack) {
        get(url, tag, null, callBack);
    }

    @Override
    public void get(String url, IBaseModel tag, Map<String, Object> params, DFCallBack callBack) {
        //=============get请求=================
        _get(url, tag, params, callBack);
    }

    @Override
    public void post(String url, IBaseModel tag, Map<String, Object> params, DFCallBack callBack) {
        post(url, tag, params, null, null, callBack);
    }

    @Override
    public void post(String url, IBaseModel tag, Map<String, Object> params, String fileParams, List<File> files, DFCallBack callBack) {
        //=============post请求=================
        _post(url, tag, params, fileParams, files, callBack);
    }

    @Override
    public void downFile(String url, Object tag, FileCallback fileCallback) {
        ((GetRequest) OkGo.get(url).tag(tag)).execute(fileCallback);
    }

    /**
     * @param url 请求地址（或路径）
     * @param tag 作用域
     * @param map 参数
     */
    private void _get(String url, Object tag, Map<String, Object> map, DFCallBack callBack) {
        // checkUrl may return a url taken from mapTypeByUrl, or null, in which case nothing is
        // sent and the callback gets no call.
        url = checkUrl(url, callBack);
        if (url == null) {
            return;
        }
        GetRequest request = OkGo.get(url).tag(tag);
        this.addParams(request, map);
        this.execute(request, callBack);
    }

    private void _post(String url, Object tag, Map<String, Object> map, String fileParams, List<File> files, DFCallBack callBack) {
        url = checkUrl(url, callBack);
        if (url == null) {
            return;
        }
        PostRequest request = OkGo.post(url).tag(tag);
        this.addParams(request, map);
        // Files are attached under fileParams only when both the name and a non-empty list are
        // given; otherwise the POST carries just the map.
        if (!TextUtils.isEmpty(fileParams) && files != null && files.size() > 0) {
            request.addFileParams(fileParams, files);
        }
        this.execute(request, callBack);
    }

    private void execute(Request request, DFCallBack callBack) {
        // The MyCacheCall is set before loading calls execute, so that the request runs through
        // it.
        request.call(new MyCacheCall<>(request));
        this.loading(request, callBack);
    }

    private void loading(Request request, DFCallBack callBack) {
        // Without a network the request is never started and the callback only gets onError with
        // code -2.
        if (NetUtils.isNetworkAvailable(DFProxyApplication.getInstance().getContext())) {
            // The same url with a different callback class gets its own entry, since each class
            // may declare a different result type.
            String key = request.getUrl() + "##" + callBack.getClass().getName();
            if (mapTypeByUrl.containsKey(key)) {
                Type type = mapTypeByUrl.get(key);
                request.execute(new ResponseCallBack(callBack, responseStatus, type));
            } else {
                Type type = getType(callBack);
                // A null type means getType has already sent an error to the callback, so the
                // request is dropped instead of executed.
                if (type != null) {
                    mapTypeByUrl.put(key, type);
                    request.execute(new ResponseCallBack(callBack, responseStatus, type));
                }
            }
        } else {
            try {
                callBack.onError(new ErrorResponese(-2, "无网络服务，请检查重试"));
            } catch (Exception e) {
                L.e(e);
            }
        }
    }

    private String checkUrl(String url, DFCallBack callBack) {
        L.e(url);
        L.debugStackTrace();
        // For an empty url, the first key in the map's iteration order that ends with this
        // callback's class name supplies the text before "##"; e.g. "/user/info##com.app.UserCb"
        // yields "/user/info".
        if (TextUtils.isEmpty(url)) {
            for (String key : mapTypeByUrl.keySet()) {
                if (key.endsWith(callBack.getClass().getName())) {
                    String[] keys = key.split("##");
                    L.e("df_log_http", "request url is null but from cache url" + keys[0] + " in callback is " + callBack);
                    url = keys[0];
                    break;
                }
            }
            // Returning null tells _get and _post to drop the request.
            if (TextUtils.isEmpty(url)) {
                L.e("df_log_http", "request cancle by url is null in callback is " + callBack);
                url = null;
            }
        }
        return url;
    }

    private void addParams(GetRequest getRequest, Map<String, Object> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                // Every value is sent as text; a null value becomes the string "null" through
                // String.valueOf.
                getRequest.params(key, String.valueOf(map.get(key)));
            }
        }
        // The extra "system" parameter is added whenever the url contains "appv3" in any letter
        // case.
        if (getRequest.getUrl().toLowerCase().contains("appv3")) {
            getRequest.params("system", "1");
        }
    }

    private void addParams(PostRequest postRequest, Map<String, Object> map) {
        if (map != null) {
            for (String key : map.keySet()) {
                Object object = map.get(key);
                // File values are sent as file parts; anything else is converted to text as in the
                // GET version.
                if (object instanceof File) {
                    postRequest.params(key, (File) object);
                } else {
                    postRequest.params(key, String.valueOf(object));
                }
            }
        }
        if (postRequest.getUrl().toLowerCase().contains("appv3")) {
            postRequest.params("system", "1");
        }
    }

    private Type getType(DFCallBack callBack) {
        if (callBack == null) {
            return null;
        }
        Class<DFCallBack> clazz = DFCallBack.class;
        Class<?> clazzAdd = callBack.getClass();
        // The result type is the first type argument of the callback's generic superclass, or of
        // its first generic interface when the superclass is plain Object; e.g. a class extending
        // DFCallBack<UserInfo> yields UserInfo.
        if (clazz.isAssignableFrom(clazzAdd)) {
            Type type = clazzAdd.getGenericSuperclass();
            if (type == Object.class) {
                Type[] types = clazzAdd.getGenericInterfaces();
                if (types != null && types.length > 0) {
                    type = types[0];
                }
            }
            if (type != null && type instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) type).getActualTypeArguments();
                if (types != null && types.length > 0) {
                    return types[0];
                }
            }
        }
        // Reached when no type argument was found, as with a raw DFCallBack; the callback is told
        // here and loading then skips the request.
        callBack.onError(new ErrorResponese(-1, "DFCallBack无添加返回类型"));
        L.e("df_log_http", "DFCallBack无添加返回类型 : " + callBack);
        return null;
    }

    @Override
    public void setResponseStatus(IResponseStatus responseStatus) {
        this.responseStatus = responseStatus;
    }

    @Override
    public void clearMemory() {
        // After clearing, types are worked out again on the next request, and checkUrl has no
        // earlier urls to fall back on.
        mapTypeByUrl.clear();
    }

    @Override
    public void cannelRequest(IBaseModel tag) {
        // Cancels every OkGo request that _get and _post created with this tag.
        OkGo.getInstance().cancelTag(tag);
    }

    @Override
    public void cannelAllRequest() {
        OkGo.getInstance().cancelAll();
    }

}
