/*
 * Runs a once-per-second tick on an Activity's UI thread, using one Timer and one task kept in
 * static fields that all callers share. startCountdown fires the first tick at once, and
 * stopCountdown cancels and drops both, so the next start builds a new Timer.
 */
package com.meltenex.loginmodule.utils;

import android.app.Activity;
import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 类描述：开启在activity界面的倒计时
 */
public class CountdownUtils {

    private static Timer timer = new Timer();
    private static TimerTask task = null;

    /**
     * context must be an Activity, because the tick casts it to post onto the UI thread.
     */
    public static void startCountdown(final Context context, final TickListener listener) {
        task = new TimerTask() {
            @Override
            public void run() {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTick();
                    }
                });
            }
        };
        // A cancelled Timer cannot schedule again, so stopCountdown nulls it and a new one is made
        // here.
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(task, 0, 1000);
    }

    public static void stopCountdown() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public interface TickListener {
        void onTick();
    }

}
