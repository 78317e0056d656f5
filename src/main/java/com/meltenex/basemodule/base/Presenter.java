/*
 * Declares init and destroy hooks for presenter setup and teardown.
 */
package com.meltenex.basemodule.base;

/**
 * description：接口基类
 */

public interface Presenter {

    void destroy();

    void init();

}
