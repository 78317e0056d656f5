package com.meltenex.basemodule.http.api;

/**
 * The server's envelope: {"code": 200, "message": "ok", "data": ...}. Code 200 is success; any other code is a
 * server-side failure whose message is shown.
 */
public class HttpResult<T> {
    public static final int SUCCESS = 200;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
