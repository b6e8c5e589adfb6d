package com.callenix.library.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The server's envelope {"code": int, "msg": string, "data": T}; getStatus() is the "code".
 */
public class BaseResponse<T> implements Serializable {

    @SerializedName("code")
    private int status;
    @SerializedName("msg")
    private String message;
    @SerializedName("data")
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
