/*
 * Sends debug, error and info lines to logcat, using the fixed tag when no tag is given.
 */
package com.meltenex.basemodule.common;

import android.util.Log;

/**
 * Logcat with the app's tag when none is given.
 */
public class Logger {
    private static final String TAG = "Tanker";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
