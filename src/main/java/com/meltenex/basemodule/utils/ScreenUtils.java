package com.meltenex.basemodule.utils;

import android.content.res.Resources;

/**
 * dp to px with the display density of the device.
 */
public class ScreenUtils {

    /** Rounds to the nearest pixel: 10dp at density 2.625 gives 26. */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
