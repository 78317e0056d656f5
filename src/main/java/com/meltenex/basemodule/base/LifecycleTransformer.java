package com.meltenex.basemodule.base;

import com.meltenex.basemodule.http.function.ErrorMapper;
import com.meltenex.basemodule.http.function.ResultUnwrapper;
import com.meltenex.basemodule.http.api.HttpResult;

import io.reactivex.ab;
import io.reactivex.ac;
import io.reactivex.ae;
import io.reactivex.af;
import io.reactivex.c.r;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.z;

/**
 * Adapts HTTP calls to the screen lifecycle: the stream built below ties each request to one
 * lifecycle event.
 */
public class LifecycleTransformer {

    //网络请求特殊处理
    public static <T> af<HttpResult<T>, T> bindLifecycle(
            final ActivityLifeCycleEvent event, final PublishSubject<ActivityLifeCycleEvent> subject) {
        return new af<HttpResult<T>, T>() {
            @Override
            public ae b(z<HttpResult<T>> upstream) {
                // Keeps only events equal to the requested one, so other lifecycle events reaching
                // subject are ignored.
                z<ActivityLifeCycleEvent> lifecycleObservable =
                        subject.c(new r<ActivityLifeCycleEvent>() {
                            @Override
                            public boolean test(ActivityLifeCycleEvent lifecycleEvent) throws Exception {
                                return lifecycleEvent.equals(event);
                            }
                        });

                // ResultUnwrapper runs first, turning each HttpResult<T> into T, which is why the
                // output type is T.
                return upstream.u(new ResultUnwrapper())
                        .u(lifecycleObservable)
                        .v(new ErrorMapper())
                        .c(io.reactivex.f.b.b())
                        .f(io.reactivex.f.b.b())
                        .c(io.reactivex.a.b.a.a())
                        .a(io.reactivex.a.b.a.a());
            }
        };
    }

    /**
     * Emits data once, then completes; an exception thrown there is routed to onError.
     */
    private static final <T> z<T> just(final T data) {
        return z.a(new ac<T>() {
            @Override
            public void a(ab<T> emitter) {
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
