package com.meltenex.basemodule.utils;

import android.app.Activity;

/**
 * Activity state checks, used before starting or loading into a screen that may already be closing.
 */
public class ActivityUtils {

    /** True while the activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
