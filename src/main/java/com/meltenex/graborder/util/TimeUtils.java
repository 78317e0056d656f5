/*
 * Runs a shared one-second ticker that calls a listener on an Activity's UI thread, and converts
 * between second counts, epoch-second timestamps and date text. startTicker and stopTicker share
 * the static timer and task, so ticking ends only when stopTicker is called, and the next
 * startTicker builds a fresh Timer. formatDateWithDayLabel chains formatTimestamp, parseDate and
 * daysBetween to place a day label between date and time, all in the default time zone.
 */
package com.meltenex.graborder.util;

import android.app.Activity;
import android.content.Context;

import com.meltenex.graborder.R;
import com.meltenex.graborder.model.DistanceEndTimeModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器，如获取距离订单开始时间
 */
public class TimeUtils {

    /**
     * 刷新回调接口
     */
    public interface TickListener {

        void onTick();

    }

    /**
     * stopTicker cancels and nulls this timer and startTicker recreates it, because a cancelled
     * Timer throws IllegalStateException when asked to schedule again.
     */
    private static Timer timer = new Timer();
    /**
     * Holds only the last task started; stopTicker still ends earlier ones, as cancelling the
     * timer discards every task on it.
     */
    private static TimerTask timerTask = null;

    /**
     * 开启定时刷新器
     **/
    public static void startTicker(final Context context, final TickListener listener) {

        timerTask = new TimerTask() {

            // run executes on the timer's own thread, so the tick is posted through runOnUiThread;
            // a context that is not an Activity throws ClassCastException at the cast.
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
        if (timer == null) {
            timer = new Timer();
        }
        // Delay 0 fires the first tick at once, then every 1000 ms with fixed-delay timing, so a
        // late tick pushes later ones back.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * 关闭定时器
     **/
    public static void stopTicker() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        if (null != timerTask) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 计算剩余时间
     */
    public static DistanceEndTimeModel buildEndTimeModel(long remainTime) {
        // remainTime is in seconds: 125 gives min 2 and sec 125 - 120 = 5, stored as "02" and
        // "05".
        long min = remainTime / 60;
        long sec = remainTime - min * 60;

        String minStr, secStr = "";
        DistanceEndTimeModel endTimeModel = new DistanceEndTimeModel();

        // Day and hour are always "0", so all time goes into minutes: 3700 seconds gives "61"
        // minutes and "40" seconds.
        long dayTime = 0;
        long hourTime = 0;
        String day = String.valueOf(dayTime);
        String hour = String.valueOf(hourTime);

        endTimeModel.setDistanceEndTimeDayStr(day);
        endTimeModel.setDistanceEndTimeHourStr(hour);

        minStr = String.valueOf(min);
        // Only 0 to 9 get a leading zero; a remainTime of -5 gives min 0 shown as "00" and sec -5
        // left as "-5".
        minStr = min >= 0 && min < 10 ? "0" + minStr : minStr;
        endTimeModel.setDistanceEndTimeMinStr(minStr);

        secStr = String.valueOf(sec);
        secStr = sec >= 0 && sec < 10 ? "0" + secStr : secStr;
        endTimeModel.setDistanceEndTimeSecStr(secStr);

        return endTimeModel;
    }

    /**
     * 格式化时间戳
     *
     * @param formatStr 时间格式
     * @param timeStamp 时间戳
     * @return 格式化之后的时间
     */
    public static String formatTimestamp(String formatStr, long timeStamp) {
        if (timeStamp == 0) {
            return "";
        }
        String resultTime = "";

        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        // timeStamp is in seconds; times 1000 gives the milliseconds Date expects.
        Date d = new Date(timeStamp * 1000);
        resultTime = format.format(d);
        return resultTime;
    }

    /**
     * method desc：将string日期类型转换为Date 格式
     *
     * @param dateStr 格式：yyyy-MM-dd
     */
    public static Date parseDate(String dateStr) throws ParseException {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Yields midnight of that day in the default time zone; text after the date is ignored,
        // and text not matching the pattern throws ParseException.
        date = sdf.parse(dateStr);
        return date;
    }

    /**
     * method desc：将string日期类型转换为String 格式
     *
     * @param dateTimeStr 格式：yyyy-MM-dd HH:mm
     */
    public static String parseDateTimeToSeconds(String dateTimeStr) throws ParseException {
        String dateSeconds = "";
        // Seconds and milliseconds parse as zero, so the result is always a multiple of 60 and
        // formats back to the same text through formatTimestamp.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = sdf.parse(dateTimeStr);
        dateSeconds = String.valueOf(date.getTime() / 1000);
        return dateSeconds;
    }

    /**
     * method desc：日期格式转字符串
     *
     * @param dateStyle 格式
     */
    public static String formatDate(Date date, String dateStyle) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateStyle);
        return sdf.format(date);
    }

    /**
     * 时间戳转换为日期
     *
     * @param nowTimestamp 当前时间戳
     */
    public static String formatDateWithDayLabel(Context context, long timestamp, long nowTimestamp) {
        String resultTime = "";
        String dateTimeStr = TimeUtils.formatTimestamp("yyyy-MM-dd", timestamp);
        String timeStr = TimeUtils.formatTimestamp("HH:mm", timestamp);

        String label = "";
        // A zero timestamp formats as "", parseDate then throws, the exception is only printed and
        // days stays 0, so the today label is used.
        long days = 0;
        String dateStr = TimeUtils.formatTimestamp("yyyy-MM-dd", nowTimestamp);
        try {
            days = daysBetween(parseDate(dateTimeStr), parseDate(dateStr));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // days is now's day minus the timestamp's day: one day ahead gives -1 and the tomorrow
        // string, two days ahead gives -2 and the acquired string, and any other value, past days
        // included, gets the space string.
        if (days == 0) {
            label = ValueUtils.getResString(context, R.string.nowadays);
        } else if (days == -1) {
            label = ValueUtils.getResString(context, R.string.tomorrow);
        } else if (days == -2) {
            label = ValueUtils.getResString(context, R.string.acquired);
        } else {
            label = ValueUtils.getResString(context, R.string.space);
        }
        resultTime = dateTimeStr + label + timeStr;
        return resultTime;
    }

    /**
     * 返回两人时间之间相差天数
     *
     * @param start 任务开始时间
     * @param end   任务截止时间
     * @return 返回相差的天数
     */
    public static int daysBetween(Date start, Date end) {
        // Positive when end is after start. Rounded to whole days, so a 23- or 25-hour day across a
        // daylight-saving change still counts as one.
        return (int) Math.round((end.getTime() - start.getTime()) / (24 * 60 * 60 * 1000.0));
    }

    /**
     * Same sign as daysBetween, but ends 36 hours apart give 1 here against 2 there (1.5 rounded),
     * and a 23-hour day gives 0 here.
     */
    public static int daysBetweenCalendar(Date start, Date end) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        long time1 = calendar.getTimeInMillis();
        calendar.setTime(end);
        long time2 = calendar.getTimeInMillis();
        // Partial days truncate toward zero. A difference beyond int range makes parseInt throw
        // NumberFormatException.
        long betweenDays = (time2 - time1) / (1000 * 3600 * 24);
        return Integer.parseInt(String.valueOf(betweenDays));
    }

}
