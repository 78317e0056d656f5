package com.meltenex.basemodule.http;

import com.orhanobut.hawk.Hawk;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;

/**
 * With useCache, the result last stored in Hawk under the key is emitted first, then the request runs and its result
 * replaces the stored one. Without useCache the request runs alone and nothing is read or stored. handleError false
 * drops the request's error (the cached result stands); true passes it on.
 */
public class CacheLoader {

    public static <T> Observable<T> loadWithCache(final String key, Observable<T> request, boolean useCache,
                                                  boolean handleError) {
        if (!handleError) {
            request = request.onErrorResumeNext(Observable.<T>empty());
        }
        if (!useCache) {
            return request;
        }
        Observable<T> cached = Observable.defer(new Callable<ObservableSource<T>>() {
            @Override
            public ObservableSource<T> call() {
                T data = Hawk.get(key);
                return data == null ? Observable.<T>empty() : Observable.just(data);
            }
        });
        return Observable.concat(cached, request.doOnNext(new Consumer<T>() {
            @Override
            public void accept(T data) {
                Hawk.put(key, data);
            }
        }));
    }
}
