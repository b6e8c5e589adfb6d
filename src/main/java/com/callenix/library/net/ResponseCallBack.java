/*
 * Receives OkGo's string responses for one request and turns them into a typed result or an error
 * on a DFCallBack. Both cached and network responses go through handleResponse, and isResult makes
 * the first successful delivery win, so a later cache or network answer is dropped. parseJson
 * converts the body with DFJson, then applies the global IResponseStatus and the callback's own
 * parseStatus before onSuccess is called. Each call into the DFCallBack is wrapped so that an
 * exception thrown there is only logged.
 */
package com.callenix.library.net;

import com.callenix.library.DFJson;
import com.callenix.library.utils.L;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseCallBack extends StringCallback {

    //保证只处理一次
    private boolean isResult;
    /**
     * Target type found by OkGoHttp.getType; either a BaseResponse type itself or the type of the
     * data inside one.
     */
    private Type type;
    private String url;
    private DFCallBack callBack;
    private IResponseStatus responseStatus;

    public ResponseCallBack(DFCallBack callBack, IResponseStatus responseStatus, Type type) {
        this.callBack = callBack;
        this.responseStatus = responseStatus;
        this.type = type;
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        // url is first set here; handleError reads it for the hash suffix, so it relies on onStart
        // having run.
        url = request.getUrl();
        try {
            callBack.onStart(request);
        } catch (Exception e) {
            L.e(e);
        }
    }

    @Override
    public void onCacheSuccess(Response<String> response) {
        super.onCacheSuccess(response);
        L.d("df_log_http", url + "is from cache ---" + response.isFromCache() + " --- isResult:" + isResult);
        //cache是异步，如果网络回来以后由于快，被丢弃了,返回空
        if (isResult) {
            return;
        }
        handleResponse(response);
    }

    @Override
    public void onSuccess(Response<String> response) {
        L.d("df_log_http", url + "is from cache ---" + response.isFromCache() + " --- isResult:" + isResult);
        if (isResult) {//cache回来比较快,onsuccess就丢弃
            return;
        }
        handleResponse(response);
    }

    private void handleResponse(Response<String> response) {
        // Cached bodies are parsed whatever their status code; network bodies are parsed only on
        // code 200 and otherwise become errors.
        if (response.isFromCache() || response.code() == 200) {
            this.parseJson(response.body());
        } else {
            handleError(response);
        }
    }

    /**
     * 解析返回的json并回调结果
     *
     * @param json
     */
    public void parseJson(String json) {
        Object result = null;//返回值
        BaseResponse baseResponse = null;//返回实体

        //去除 老版本status
        try {
            JSONObject jo = new JSONObject(json);
            // getBoolean throws unless "status" exists and is a boolean, so the key is removed
            // only then; a body that is not a JSON object is left as it was.
            jo.getBoolean("status");
            jo.remove("status");
            json = jo.toString();
        } catch (JSONException e) {
        }

        try {
            // When type is BaseResponse or a parameterized BaseResponse, the whole parsed response
            // is the result; otherwise the body is read as a BaseResponse wrapping type and the
            // result is its data.
            if (checkBaseResponse()) {
                try {
                    result = DFJson.getInstance().fromJson(json, type);
                    baseResponse = (BaseResponse) result;//强转，不能错
                } catch (Exception e) {
                    L.e(e);
                    // The fallback keeps a BaseResponse for the status checks even when the body
                    // does not match type.
                    result = DFJson.getInstance().fromJson(json, new BaseRequestTypeImpl(Object.class));
                    baseResponse = (BaseResponse) result;//强转，不能错
                }
            } else {
                try {
                    baseResponse = DFJson.getInstance().fromJson(json, new BaseRequestTypeImpl(type));
                    result = baseResponse.getData();
                } catch (Exception e) {
                    L.e(e);
                    // Here result stays null, so the status checks still run but onSuccess is
                    // never called.
                    baseResponse = DFJson.getInstance().fromJson(json, new BaseRequestTypeImpl(Object.class));
                }
            }

        } catch (Exception e) {
            L.e(e);
            sendError(new ErrorResponese(-1, "解析异常！！！"));
            return;
        }

        if (baseResponse == null) {
            //返回类型异常
            sendError(new ErrorResponese(-1, "返回参数类型异常！！！"));
            return;
        }

        if (baseResponse == null) {
            sendSuccess(result);
            return;
        }

        //1:针对全局 responseStatus 2:针对请求 callBack
        //解析请求是否成功,不成功的话根据情况自行处理,之后不走update等各种回调
        if (responseStatus == null || responseStatus.parseStatus(baseResponse)) {
            if (callBack != null && callBack.parseStatus(baseResponse)) {
                //解析成功，执行回调,结果为空时不回调
                sendSuccess(result);
            }
        }
    }

    private void sendSuccess(Object result) {
        // A null result neither calls onSuccess nor sets isResult, so a later response may still
        // be delivered.
        if (result != null) {
            try {
                callBack.onSuccess(result);
            } catch (Exception e) {
                L.e(e);
            }
            isResult = true;
        }
    }

    private boolean checkBaseResponse() {
        if (type == BaseResponse.class) {
            return true;
        } else if (type instanceof ParameterizedType) {
            if (((ParameterizedType) type).getRawType() == BaseResponse.class) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        handleError(response);
    }

    private void handleError(Response<String> response) {
        if (response == null) {
            return;
        }
        int code = response.code();
        // Example: a 404 gives "服务器异常-" followed by url.hashCode(), so the same url always carries
        // the same suffix.
        int hashCode = url.hashCode();
        String msg;
        switch (code) {
            case -1:
                msg = "网络好像有问题哦，请重试";
                break;
            case 404:
                msg = "服务器异常-" + hashCode;
                break;
            case 405:
                msg = "服务器维护中,请稍候-" + hashCode;
                break;
            default:
                msg = response.message();
                if (msg == null) {
                    // When OkGo gives no message, the exception's message is used instead.
                    msg = response.getException().getMessage();
                }
                msg += "-" + hashCode;
                break;
        }
        L.e(url + "---" + url + "---请求异常");
        L.e(response.getException());
        sendError(new ErrorResponese(code, msg, response.getException()));
    }

    private void sendError(ErrorResponese errorResponese) {
        try {
            callBack.onError(errorResponese);
        } catch (Exception e) {
            L.e(e);
        }
    }

    @Override
    public void onFinish() {
        try {
            callBack.onFinish();
        } catch (Exception e) {
            L.e(e);
        }
    }

}
