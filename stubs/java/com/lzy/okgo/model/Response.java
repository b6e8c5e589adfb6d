package com.lzy.okgo.model;

/**
 * Part of the OkGo 3.0.x stand-in (see com.lzy.okgo.OkGo): the outcome of one request, the
 * converted body on success or the cause on error, with the raw okhttp response when there was one.
 */
public class Response<T> {

    private T body;
    private Throwable throwable;
    private boolean isFromCache;
    private okhttp3.Call rawCall;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(boolean isFromCache, T body, okhttp3.Call rawCall, okhttp3.Response rawResponse) {
        Response<T> response = new Response<>();
        response.isFromCache = isFromCache;
        response.body = body;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        return response;
    }

    public static <T> Response<T> error(boolean isFromCache, okhttp3.Call rawCall, okhttp3.Response rawResponse, Throwable throwable) {
        Response<T> response = new Response<>();
        response.isFromCache = isFromCache;
        response.rawCall = rawCall;
        response.rawResponse = rawResponse;
        response.throwable = throwable;
        return response;
    }

    public T body() {
        return body;
    }

    /**
     * The HTTP status code, or -1 when no response arrived (timeout, refused connection...).
     */
    public int code() {
        return rawResponse == null ? -1 : rawResponse.code();
    }

    /**
     * The HTTP reason phrase, or null when no response arrived.
     */
    public String message() {
        return rawResponse == null ? null : rawResponse.message();
    }

    public Throwable getException() {
        return throwable;
    }

    public boolean isFromCache() {
        return isFromCache;
    }
}
