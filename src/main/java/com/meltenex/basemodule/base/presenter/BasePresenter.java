package com.meltenex.basemodule.base.presenter;

import com.meltenex.basemodule.base.ActivityLifeCycleEvent;
import com.meltenex.basemodule.base.BaseView;
import com.meltenex.basemodule.base.LifecycleTransformer;
import com.meltenex.basemodule.base.Presenter;
import com.meltenex.basemodule.http.CacheLoader;
import com.meltenex.basemodule.http.CommonObserver;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

/**
 * description：所有Presenter的基类
 */

public abstract class BasePresenter<T extends BaseView> implements Presenter {
    public T view;
    /**
     * Assigned by init from the view; stays null if an overriding init skips super.init().
     */
    protected PublishSubject<ActivityLifeCycleEvent> lifecycleSubject;
    private io.reactivex.disposables.CompositeDisposable disposables;

    public BasePresenter(T view) {
        this.view = view;
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        // Runs before subclass fields are initialized, and needs a non-null view because init
        // reads view.getLifecycleSubject().
        init();
    }

    /**
     * Add one disposable
     *
     * @param disposable
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * bind the request to the lifecycle, pass it through {@link CacheLoader} and subscribe the observer
     *
     * @param origin         the request
     * @param observer       receives the result
     * @param cacheKey       key handed to {@link CacheLoader}
     * @param lifeCycleEvent event that ends the request
     * @param lifecycle      lifecycle events
     * @param useCache       handed to {@link CacheLoader}
     * @param handleError    handed to {@link CacheLoader}
     */
    public void execute(Observable origin, final CommonObserver observer, final String cacheKey,
            ActivityLifeCycleEvent lifeCycleEvent, PublishSubject<ActivityLifeCycleEvent> lifecycle,
            boolean useCache, boolean handleError) {

        CacheLoader.loadWithCache(cacheKey, origin.compose(LifecycleTransformer.bindLifecycle(lifeCycleEvent, lifecycle))
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Every disposable reaching this callback is kept in disposables, so
                        // destroy() disposes all requests started here.
                        addDisposable(disposable);
                    }
                }), useCache, handleError).subscribe(observer);
    }

    // 通用网络请求
    protected void execute(Observable origin, CommonObserver observer,String cacheKey,
            ActivityLifeCycleEvent lifeCycleEvent, PublishSubject<ActivityLifeCycleEvent> lifecycle, boolean useCache) {
        // handleError is always true for these shorter overloads.
        execute(origin, observer, cacheKey, lifeCycleEvent, lifecycle, useCache, true);
    }
    // 通用网络请求(在DESTROY时结束)
    protected void execute(Observable origin, CommonObserver observer, String cacheKey, boolean useCache) {
        // Uses the subject taken from the view in init(), so init must have run.
        execute(origin, observer, cacheKey, ActivityLifeCycleEvent.DESTROY, lifecycleSubject, useCache, true);
    }
    // 通用网络请求(不带key)
    protected void execute(Observable origin, CommonObserver observer, boolean useCache) {
        // Cached under the observer's own key; an observer without one is not cached.
        execute(origin, observer, observer.getCacheKey(), ActivityLifeCycleEvent.DESTROY, lifecycleSubject,
                useCache && observer.getCacheKey() != null, true);
    }
    // 通用方法
    protected void execute(Observable origin, CommonObserver observer) {
        // Always passes useCache false.
        execute(origin, observer, "TempKey", ActivityLifeCycleEvent.DESTROY, lifecycleSubject, false, true);
    }

    @Override
    public void destroy() {
        if (disposables != null) {
            disposables.dispose();
        }
        if (this.view != null) {
            // After destroy, view is null; callbacks touching it must check, and calling init
            // again would throw.
            this.view = null;
        }
    }

    @Override
    public void init() {
        this.lifecycleSubject = view.getLifecycleSubject();
    }

}
