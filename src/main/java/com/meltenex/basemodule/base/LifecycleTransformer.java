/*
 * Builds an RxJava transformer that turns a stream of HttpResult wrappers into their payloads. The
 * stream stops once the given lifecycle event is published on the subject, and errors are routed
 * through ErrorMapper. The request runs on the io scheduler, and results are delivered on the
 * Android main thread.
 */
package com.meltenex.basemodule.base;

import com.meltenex.basemodule.http.function.ErrorMapper;
import com.meltenex.basemodule.http.function.ResultUnwrapper;
import com.meltenex.basemodule.http.api.HttpResult;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

public class LifecycleTransformer {

    //网络请求特殊处理
    public static <T> ObservableTransformer<HttpResult<T>, T> bindLifecycle(
            final ActivityLifeCycleEvent event, final PublishSubject<ActivityLifeCycleEvent> subject) {
        return new ObservableTransformer<HttpResult<T>, T>() {
            @Override
            public ObservableSource apply(Observable<HttpResult<T>> upstream) {
                Observable<ActivityLifeCycleEvent> lifecycleObservable =
                        subject.filter(new Predicate<ActivityLifeCycleEvent>() {
                            @Override
                            public boolean test(ActivityLifeCycleEvent lifecycleEvent) throws Exception {
                                // Only the bound event passes the filter, so any other event
                                // published on the subject leaves the request running.
                                return lifecycleEvent.equals(event);
                            }
                        });

                // The order matters: onErrorResumeNext comes after the map and takeUntil, so it
                // also catches failures from ResultUnwrapper. The first subscribeOn sits closest
                // to the source, so the request subscribes on io; the later main-thread
                // subscribeOn only moves the initial subscribe call.
                return upstream.map(new ResultUnwrapper())
                        .takeUntil(lifecycleObservable)
                        .onErrorResumeNext(new ErrorMapper())
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
            }
        };
    }

    private static final <T> Observable<T> just(final T data) {
        // Emits the single value and completes; if onNext throws, the exception reaches
        // subscribers through onError instead.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(ObservableEmitter<T> emitter) {
                try {
                    emitter.onNext(data);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        });
    }

}
