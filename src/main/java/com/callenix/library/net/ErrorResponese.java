package com.callenix.library.net;

/**
 * A failed request: code (-1 network or parse failure, -2 offline, else the HTTP status) and the
 * readable message, which toString() returns since callers show it to the user.
 */
public class ErrorResponese {

    private int code;
    private String msg;
    private Throwable throwable;

    public ErrorResponese(int code, String msg) {
        this(code, msg, null);
    }

    public ErrorResponese(int code, String msg, Throwable throwable) {
        this.code = code;
        this.msg = msg;
        this.throwable = throwable;
    }

    @Override
    public String toString() {
        return msg;
    }
}
