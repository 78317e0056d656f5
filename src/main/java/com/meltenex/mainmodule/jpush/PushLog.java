/*
 * Thin wrappers over android.util.Log, one per level, each gated by the constant enabled flag.
 */
package com.meltenex.mainmodule.jpush;

import android.util.Log;

/**
 * 日志辅助类
 */
public class PushLog {

    /**
     * Since this is static final and true, all five wrappers always log; setting it to false
     * silences them all.
     */
    private final static boolean enabled = true;

    public static void info(String tag, String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void verbose(String tag, String message) {

        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void debug(String tag, String message) {

        if (enabled) {
            Log.d(tag, message);
        }
    }

    public static void warn(String tag, String message) {

        if (enabled) {
            Log.w(tag, message);
        }
    }

    public static void error(String tag, String message) {

        if (enabled) {
            Log.e(tag, message);
        }
    }
}
