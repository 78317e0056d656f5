package com.meltenex.basemodule.http.function;

import com.meltenex.basemodule.http.ExceptionEngine;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Replaces any error of a request with the ResponseThrowable that ExceptionEngine makes of it.
 */
public class ErrorMapper<T> implements Function<Throwable, ObservableSource<T>> {
    @Override
    public ObservableSource<T> apply(Throwable throwable) throws Exception {
        return Observable.error(ExceptionEngine.handleException(throwable));
    }
}
