package com.meltenex.basemodule.http;

import android.content.Context;

import com.meltenex.basemodule.base.BaseActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one request. Shows the screen's progress while it runs (unless showProgress is false) and hands every
 * error to onError(ResponseThrowable) with the code and message ExceptionEngine gives it. The cache key is the one
 * the request is cached under (see CacheLoader); it may be null.
 */
public abstract class CommonObserver<T> implements Observer<T> {
    protected final String cacheKey;
    protected final Context context;
    private final boolean showProgress;

    public CommonObserver(Context context) {
        this(null, context, true);
    }

    public CommonObserver(Context context, boolean showProgress) {
        this(null, context, showProgress);
    }

    public CommonObserver(String cacheKey, Context context) {
        this(cacheKey, context, true);
    }

    public CommonObserver(String cacheKey, Context context, boolean showProgress) {
        this.cacheKey = cacheKey;
        this.context = context;
        this.showProgress = showProgress;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    @Override
    public void onSubscribe(Disposable d) {
        progress(true);
    }

    @Override
    public void onError(Throwable e) {
        progress(false);
        onError(ExceptionEngine.handleException(e));
    }

    @Override
    public void onComplete() {
        progress(false);
    }

    public abstract void onError(ExceptionEngine.ResponseThrowable responseThrowable);

    private void progress(boolean show) {
        if (showProgress && context instanceof BaseActivity) {
            ((BaseActivity) context).showProgress(show);
        }
    }
}
