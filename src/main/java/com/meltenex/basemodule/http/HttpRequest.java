package com.meltenex.basemodule.http;

import com.meltenex.basemodule.common.TankerApp;

import java.util.HashMap;

/**
 * Builds a request body whose values may be lists or objects. create() starts with the logged-in user's "userId";
 * put changes this builder and returns it.
 */
public class HttpRequest {
    private final HashMap<String, Object> params = new HashMap<>();

    private HttpRequest() {
        params.put("userId", TankerApp.getInstance().getUserManager().getUserId());
    }

    public static HttpRequest create() {
        return new HttpRequest();
    }

    public HttpRequest put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public HashMap<String, Object> build() {
        return params;
    }
}
