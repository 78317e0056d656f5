package com.meltenex.basemodule.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context checks for asynchronous work (image loads) that may finish after its screen has closed.
 */
public class ContextUtils {

    /**
     * True when the context can still be used: an activity (also behind a ContextWrapper) must be alive;
     * any other non-null context (the application) always is.
     */
    public static boolean isAlive(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == null || base == context) {
                break;
            }
            context = base;
        }
        if (context instanceof Activity) {
            return ActivityUtils.isActivityAlive((Activity) context);
        }
        return context != null;
    }
}
