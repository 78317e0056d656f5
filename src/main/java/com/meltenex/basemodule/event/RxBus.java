package com.meltenex.basemodule.event;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: post any object; subscribers get the events of their class on the main thread.
 */
public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Disposable subscribeEvent(Class<T> type, Consumer<T> onNext, Consumer<Throwable> onError) {
        return bus.ofType(type).observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError);
    }
}
