package com.meltenex.basemodule.base;

import android.app.Activity;
import android.content.Intent;

import io.reactivex.subjects.PublishSubject;

/**
 * What every presenter may ask of its screen (BaseActivity and BaseFragment implement it).
 */
public interface BaseView {

    Activity getContext();

    void showMessage(String message);

    void navigationTo(Class<?> target);

    void navigationTo(Intent intent);

    PublishSubject<ActivityLifeCycleEvent> getLifecycleSubject();
}
