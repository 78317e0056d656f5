package com.meltenex.basemodule.http;

import com.meltenex.basemodule.common.TankerApp;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the String body of a request. create() starts with the logged-in user's "userId"; create(true) starts empty,
 * for the calls made before login. put and putAll change this builder and return it.
 */
public class HttpParams {
    private final HashMap<String, String> params = new HashMap<>();

    private HttpParams(boolean withoutUser) {
        if (!withoutUser) {
            params.put("userId", TankerApp.getInstance().getUserManager().getUserId());
        }
    }

    public static HttpParams create() {
        return new HttpParams(false);
    }

    public static HttpParams create(boolean withoutUser) {
        return new HttpParams(withoutUser);
    }

    public HttpParams put(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * Values are written as text, so a map that holds numbers or booleans (JsonUtils.toMap) can be put too.
     */
    public HttpParams putAll(Map<String, ?> values) {
        for (Map.Entry<String, ?> entry : values.entrySet()) {
            params.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
        }
        return this;
    }

    public HashMap<String, String> build() {
        return params;
    }
}
