package com.meltenex.basemodule.base;

/**
 * Screen lifecycle events that end requests (see LifecycleTransformer).
 */
public enum ActivityLifeCycleEvent {
    DESTROY
}
