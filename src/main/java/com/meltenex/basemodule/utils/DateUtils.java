package com.meltenex.basemodule.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date texts shown in lists and watermarks.
 */
public class DateUtils {

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /** "2024-03-08" gives "星期五"; a text that is not yyyy-MM-dd gives "". */
    public static String getWeekOfDate(String date) {
        if (StringUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setLenient(false);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Server time to list time without seconds: "2024-03-08 14:30:00" gives "2024-03-08 14:30".
     * Null gives ""; other texts are returned unchanged.
     */
    public static String formatTime(String time) {
        if (time == null) {
            return "";
        }
        if (time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}(\\.\\d+)?")) {
            return time.substring(0, 16);
        }
        return time;
    }
}
