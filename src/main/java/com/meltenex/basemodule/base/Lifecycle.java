/*
 * Declares paired creation and teardown callbacks for implementing classes.
 */
package com.meltenex.basemodule.base;

/**
 * description：基类生命周期接口
 */

public interface Lifecycle {

    void onCreate();

    void onDestroy();

}
