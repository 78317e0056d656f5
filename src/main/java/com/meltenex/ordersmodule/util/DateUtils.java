/*
 * Turns server timestamps into display text relative to today's date on the device.
 */
package com.meltenex.ordersmodule.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of this module. Server times read "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtils {

    /**
     * "今天 08:30", "明天 …", "后天 …", "昨天 …", or "2024-05-01 08:30" for other days.
     */
    public static String formatRelativeDay(String serverTime) {
        // On a parse failure the raw input is returned unchanged, so a malformed time is still
        // shown rather than dropped.
        Date date;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(serverTime);
        } catch (ParseException e) {
            return serverTime;
        }
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        Calendar today = Calendar.getInstance();
        // Both sides are truncated to midnight before subtracting, so the time of day doesn't
        // matter. Rounding absorbs 23- or 25-hour days around clock changes. Example: a time
        // tomorrow at 08:30 gives a difference of 86,400,000 ms, so days is 1 and the result is
        // "明天 08:30".
        long days = Math.round((startOfDay(day) - startOfDay(today)) / (24.0 * 3600 * 1000));
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (days == 0) return "今天 " + time;
        if (days == 1) return "明天 " + time;
        if (days == 2) return "后天 " + time;
        if (days == -1) return "昨天 " + time;
        // Any other offset, including two or more days back, falls through to an absolute date
        // with minutes. Seconds are dropped in every case.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(date);
    }

    private static long startOfDay(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
