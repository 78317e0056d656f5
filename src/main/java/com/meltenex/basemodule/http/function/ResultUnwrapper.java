package com.meltenex.basemodule.http.function;

import com.meltenex.basemodule.http.ExceptionEngine;
import com.meltenex.basemodule.http.api.HttpResult;

import io.reactivex.functions.Function;

/**
 * Hands on the envelope's data; a code other than 200 becomes a ResponseThrowable with the server's code and message.
 */
public class ResultUnwrapper<T> implements Function<HttpResult<T>, T> {
    @Override
    public T apply(HttpResult<T> result) throws Exception {
        if (result.getCode() != HttpResult.SUCCESS) {
            throw new ExceptionEngine.ResponseThrowable(new Throwable(result.getMessage()), result.getCode());
        }
        return result.getData();
    }
}
