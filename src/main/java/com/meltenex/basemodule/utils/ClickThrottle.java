package com.meltenex.basemodule.utils;

import android.os.SystemClock;

/**
 * Drops a second tap that follows the last accepted one within {@link #MIN_INTERVAL_MS}.
 */
public class ClickThrottle {

    public static final long MIN_INTERVAL_MS = 500;

    private static long lastClickTime;

    /** True for a tap that comes too soon after the last accepted tap; such a tap is not recorded. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime > 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
