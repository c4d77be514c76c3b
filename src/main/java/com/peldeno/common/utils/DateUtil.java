package com.peldeno.common.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The app's date helpers: the ones of com.peldeno.cc.common.utils.DateUtil plus those below.
 * Message times are in seconds; the start and end times returned here are in milliseconds.
 */
public class DateUtil extends com.peldeno.cc.common.utils.DateUtil {
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * "yyyy-MM-dd HH:mm:ss", the form the schedule server sends and takes.
     */
    public static String getTimeString(Date date) {
        return getTimeString(date, DATE_TIME_PATTERN);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; null when the text is null or not in that form.
     */
    public static Date strToDate(String strDate) {
        if (strDate == null) {
            return null;
        }
        return new SimpleDateFormat(DATE_TIME_PATTERN).parse(strDate, new ParsePosition(0));
    }

    public static String getTimeStringBySecond(long seconds, String format) {
        return getTimeString(new Date(seconds * 1000), format);
    }

    /**
     * The weekday name in the current language, e.g. "星期二" or "Tuesday".
     */
    public static String getWeek(Date date) {
        return new SimpleDateFormat("EEEE").format(date);
    }

    /**
     * Takes seconds, e.g. "2024/3/5".
     */
    public static String getShortDateStr(long seconds) {
        return getTimeString(new Date(seconds * 1000), "yyyy/M/d");
    }

    /**
     * Takes seconds, e.g. "2024".
     */
    public static String getYearFromTimeStamp(long seconds) {
        return getTimeString(new Date(seconds * 1000), "yyyy");
    }

    /**
     * Takes milliseconds, e.g. "2024-03-05 14:30".
     */
    public static String formatNoticeDate(long millis) {
        return getTimeString(new Date(millis), "yyyy-MM-dd HH:mm");
    }

    /**
     * The month's name in the current language, e.g. "三月" or "March".
     */
    public static String getTimeStringWithoutYear(Date date) {
        return getTimeString(date, "MMMM");
    }

    /**
     * Midnight at the start of the given day; month counts from 0.
     */
    public static long getTimeInMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    /**
     * Monday 00:00 of this week.
     */
    public static long getWeedStartTime() {
        Calendar calendar = startOfToday();
        int daysFromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DATE, -daysFromMonday);
        return calendar.getTimeInMillis();
    }

    /**
     * The 1st of this month, 00:00.
     */
    public static long getMonthStartTime() {
        return getMonthStartTime(System.currentTimeMillis());
    }

    /**
     * The 1st of the month holding the given time, 00:00.
     */
    public static long getMonthStartTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return getTimeInMillis(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
    }

    /**
     * The last millisecond of today.
     */
    public static long getTodayEndTime() {
        Calendar calendar = startOfToday();
        calendar.add(Calendar.DATE, 1);
        return calendar.getTimeInMillis() - 1;
    }

    private static Calendar startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
