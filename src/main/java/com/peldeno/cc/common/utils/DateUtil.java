/*
 * Static helpers that turn Unix timestamps in seconds, Dates and durations into display strings,
 * mostly with Chinese labels, in the device's default time zone. The relative formatters read the
 * clock at call time and compare calendar fields with it, so the same input gives different text
 * as time passes. getTimeString is the shared formatter behind several of them. Failures become an
 * empty string or a stderr line rather than an exception. The year helpers chain getCurrYearFirst
 * to getYearFirst and use getMaxDaysOfYear for totals.
 */
package com.peldeno.cc.common.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间帮助类。
 */

public class DateUtil {
    /**
     * Builds a fresh SimpleDateFormat from the given pattern on each call and renders the date in
     * the default zone; any exception, such as an invalid pattern or a null date, yields an empty
     * string instead of propagating.
     */
    public static String getTimeString(Date date, String string) {
        try {
            SimpleDateFormat format = null;
            format = new SimpleDateFormat(string);
            format.setTimeZone(TimeZone.getDefault());
            return format.format(date);
        }catch (Exception e){
            return "";
        }
    }


    /**
     * Takes seconds since the epoch and scales them by 1000 to milliseconds; for example, 90
     * becomes 90000 ms and is printed as yyyy-MM-dd HH:mm:ss in the default zone.
     */
    public static String getTimestampString(long timestapm){
        try {
            Date date = new Date(timestapm*1000);
            return getTimeString(date,"yyyy-MM-dd HH:mm:ss");
        }catch (Exception e){
            return "";
        }

    }
    /**
     * Takes seconds since the epoch and picks a label: same day gives 刚刚 under one minute, else
     * HH:mm; then yesterday or the day before; then a weekday name within 168 hours; else M月d日;
     * another year gives yyyy/M/d. When full is true, every label except the same-day ones gets a
     * space and HH:mm appended, e.g. 昨天 14:05. On an exception it logs to stderr and returns an
     * empty string.
     */
    public static String getTimeStringAutoShort(long timestamp,boolean full){

        String newtime = "";
        try {
            GregorianCalendar now = new GregorianCalendar();
            now.setTime(new Date());
            // 取系统当前时间：
            int nowYear = now.get(GregorianCalendar.YEAR);
            int nowMonth = now.get(GregorianCalendar.MONTH) + 1;
            int nowDay = now.get(GregorianCalendar.DAY_OF_MONTH);

            GregorianCalendar old = new GregorianCalendar();
            Date date = new Date(timestamp * 1000);
            old.setTime(date);
            int oldYear = old.get(GregorianCalendar.YEAR);
            int oldMonth = old.get(GregorianCalendar.MONTH) + 1;
            int oldDay = old.get(GregorianCalendar.DAY_OF_MONTH);
            String oldHour = "";
            if(full){
                oldHour = " "+ getTimeString(date,"HH:mm");
            }
            // Only same-year timestamps reach the relative labels, so a yesterday that falls in
            // the previous year is shown in the yyyy/M/d form.
            if (nowYear == oldYear) {
                // 同一年内，返回一个特定的文字时间如“刚刚”
                long timeDiff = now.getTimeInMillis() - old.getTimeInMillis();// 毫秒差
                if (nowMonth == oldMonth && nowDay == oldDay) {
                    // 1分钟以内
                    if (timeDiff < 60 * 1000) {
                        newtime = "刚刚";
                    } else {
                        newtime = getTimeString(date, "HH:mm");
                    }
                } else {
                    GregorianCalendar oneDayBeforeNow = new GregorianCalendar();// 昨天
                    oneDayBeforeNow.add(GregorianCalendar.DATE, -1);
                    GregorianCalendar twoDayBeforeNow = new GregorianCalendar();// 前天
                    twoDayBeforeNow.add(GregorianCalendar.DATE, -2);

                    // Yesterday and the day before are matched by month and day only, since the
                    // year was already checked equal above.
                    if (oldMonth == (oneDayBeforeNow.get(GregorianCalendar.MONTH) + 1)
                            && oldDay == oneDayBeforeNow.get(GregorianCalendar.DATE)) {
                        // 一天前
                        newtime = "昨天"+oldHour;
                    } else if (oldMonth == (twoDayBeforeNow.get(GregorianCalendar.MONTH) + 1)
                            && oldDay == twoDayBeforeNow.get(GregorianCalendar.DATE)) {
                        // 两天前
                        newtime  ="前天"+oldHour;
                    }

                    else if ((timeDiff / 1000 / 60 / 60) < 168) {
                        // 7天内用星期表示
                        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                        int now_day_of_week = now.get(GregorianCalendar.DAY_OF_WEEK);
                        int old_day_of_week = old.get(GregorianCalendar.DAY_OF_WEEK);
                        // The weekday name is used only when the old weekday number is lower than
                        // today's, which keeps it inside the current Sunday-to-Saturday week; for
                        // example, now Wednesday (4) and old Monday (2) gives weeks[1], 星期一, while
                        // an older Friday (6) falls back to M月d日.
                        if (now_day_of_week > old_day_of_week) {
                            newtime = weeks[(old_day_of_week-1)]+oldHour;
                        } else {
                            newtime = getTimeString(date, "M月d日")+oldHour;
                        }
                    } else {
                        newtime = getTimeString(date, "M月d日")+oldHour;
                    }
                }
            } else {
                newtime = getTimeString(date, "yyyy/M/d")+oldHour;
            }

            return newtime;

        } catch (Exception e) {
            System.err.println("【DEBUG-getTimeStringAutoShort】计算出错："+e.getMessage()+" 【NO】");

        }
        return newtime;
    }

    /**
     * Follows the same decision path as the overload above, but has no 刚刚 case, so same-day
     * timestamps always show HH:mm. The HH:mm suffix is always added directly, with no space after
     * labels such as 昨天 or 星期一, while the other-year form inserts its own space: yyyy/M/d HH:mm.
     */
    public static String getTimeStringAutoShort(long timestamp){

        String newtime = "";
        try {
            GregorianCalendar now = new GregorianCalendar();
            now.setTime(new Date());
            // 取系统当前时间：
            int nowYear = now.get(GregorianCalendar.YEAR);
            int nowMonth = now.get(GregorianCalendar.MONTH) + 1;
            int nowDay = now.get(GregorianCalendar.DAY_OF_MONTH);

            GregorianCalendar old = new GregorianCalendar();
            Date date = new Date(timestamp * 1000);
            old.setTime(date);
            int oldYear = old.get(GregorianCalendar.YEAR);
            int oldMonth = old.get(GregorianCalendar.MONTH) + 1;
            int oldDay = old.get(GregorianCalendar.DAY_OF_MONTH);
            String oldHour = getTimeString(date,"HH:mm");

            if (nowYear == oldYear) {
                // 同一年内，返回一个特定的文字时间
                long timeDiff = now.getTimeInMillis() - old.getTimeInMillis();// 毫秒差
                if (nowMonth == oldMonth && nowDay == oldDay) {
                    // 当天
                        newtime = getTimeString(date, "HH:mm");
                } else {
                    GregorianCalendar oneDayBeforeNow = new GregorianCalendar();// 昨天
                    oneDayBeforeNow.add(GregorianCalendar.DATE, -1);
                    GregorianCalendar twoDayBeforeNow = new GregorianCalendar();// 前天
                    twoDayBeforeNow.add(GregorianCalendar.DATE, -2);

                    if (oldMonth == (oneDayBeforeNow.get(GregorianCalendar.MONTH) + 1)
                            && oldDay == oneDayBeforeNow.get(GregorianCalendar.DATE)) {
                        // 一天前
                        newtime = "昨天"+oldHour;
                    } else if (oldMonth == (twoDayBeforeNow.get(GregorianCalendar.MONTH) + 1)
                            && oldDay == twoDayBeforeNow.get(GregorianCalendar.DATE)) {
                        // 两天前
                        newtime  ="前天"+oldHour;
                    } else if ((timeDiff / 1000 / 60 / 60) < 168) {
                        // 7天内用星期表示
                        String[] weeks = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                        int now_day_of_week = now.get(GregorianCalendar.DAY_OF_WEEK);
                        int old_day_of_week = old.get(GregorianCalendar.DAY_OF_WEEK);
                        if (now_day_of_week > old_day_of_week) {
                            newtime = weeks[(old_day_of_week-1)]+oldHour;
                        } else {
                            newtime = getTimeString(date, "M月d日")+oldHour;
                        }
                    } else {
                        newtime = getTimeString(date, "M月d日")+oldHour;
                    }
                }
            } else {
                newtime = getTimeString(date, "yyyy/M/d")+" "+oldHour;
            }

            return newtime;

        } catch (Exception e) {
            System.err.println("【DEBUG-getTimeStringAutoShort】计算出错："+e.getMessage()+" 【NO】");

        }
        return newtime;
    }
    /**
     * Takes a Date rather than seconds and returns null for null. It sorts the date into today,
     * yesterday, the last seven days or earlier, using midnight boundaries built from now. It then
     * writes a 12-hour time with a period word (凌晨 before 6, 上午 before 12, 下午 through 18, 晚上 from
     * 19) and always appends seconds; for example, 15:07:03 today gives 下午 3:07:03.
     */
    public static String getTimeDiffDesc(Date date) {
        if(date == null) return null;

        Calendar now = Calendar.getInstance();
        Date nowDate = new Date();
        now.setTime(nowDate);
        Calendar currentCal = Calendar.getInstance();
        currentCal.setTime(date);

        // 星期
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // from 0.
        int w = currentCal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }

        // 今日
        Calendar today = Calendar.getInstance();
        Calendar tmpToday = Calendar.getInstance();
        tmpToday.set(Calendar.YEAR, today.get(Calendar.YEAR));
        tmpToday.set(Calendar.MONTH, today.get(Calendar.MONTH));
        tmpToday.set(Calendar.DATE, today.get(Calendar.DATE));
        tmpToday.set(Calendar.HOUR_OF_DAY, 0);
        tmpToday.set(Calendar.MINUTE, 0);
        tmpToday.set(Calendar.SECOND, 0);

        // 昨日
        Calendar yestoday = Calendar.getInstance();
        yestoday.setTime(nowDate);
        yestoday.add(Calendar.DATE, -1);
        yestoday.set(Calendar.HOUR_OF_DAY, 0);
        yestoday.set(Calendar.MINUTE, 0);
        yestoday.set(Calendar.SECOND, 0);

        // 一周内
        Calendar tmpWeek = Calendar.getInstance();
        tmpWeek.setTime(nowDate);
        tmpWeek.add(Calendar.DATE, -7);
        tmpWeek.set(Calendar.HOUR_OF_DAY, 0);
        tmpWeek.set(Calendar.MINUTE, 0);
        tmpWeek.set(Calendar.SECOND, 0);
        // 月、日
        int currentMonth = currentCal.get(Calendar.MONTH);
        int d = currentCal.get(Calendar.DAY_OF_MONTH);
        // 小时
        int hour = currentCal.get(Calendar.HOUR_OF_DAY);
        // 分钟
        int min = currentCal.get(Calendar.MINUTE);
        // 秒
        int sec = currentCal.get(Calendar.SECOND);

        // The leading zero is only used in the branches before noon; afternoon and evening hours
        // are written unpadded, so 21:05 becomes 晚上 9:05.
        String strHour = (hour < 10) ? "0" : "";
        String strMin = (min < 10) ? "0" : "";
        String timeFormat;
        // after() is strict, and a future date also lands here because it falls after today's
        // midnight.
        if (currentCal.after(tmpToday)) {
            if (hour < 6) {
                timeFormat = "凌晨 " + strHour + hour + ":" + strMin + min;
            } else if (hour < 12) {
                timeFormat = "上午 " + strHour + hour + ":" + strMin + min;
            } else if (hour < 13) {
                // Hour 12 is printed as 12; hours 13 to 18 and 19 to 23 have 12 subtracted.
                timeFormat = "下午 " + hour + ":" + strMin + min;
            } else if (hour < 19) {
                timeFormat = "下午 " + (hour - 12) + ":" + strMin + min;
            } else {
                timeFormat = "晚上 " + (hour - 12) + ":" + strMin + min;
            }
        } else if (currentCal.before(tmpToday) && currentCal.after(yestoday)) {
            // 昨天
            if (hour < 6) {
                timeFormat = "昨天凌晨 " + strHour + hour + ":" + strMin + min;
            } else if (hour < 12) {
                timeFormat = "昨天上午 " + strHour + hour + ":" + strMin + min;
            } else if (hour < 13) {
                timeFormat = "昨天下午 " + hour + ":" + strMin + min;
            } else if (hour < 19) {
                timeFormat = "昨天下午 " + (hour - 12) + ":" + strMin + min;
            } else {
                timeFormat = "昨天晚上 " + (hour - 12) + ":" + strMin + min;
            }
        } else if (currentCal.before(yestoday) && currentCal.after(tmpWeek)) {
            // 一周内
            if (hour < 6) {
                timeFormat = weekDays[w] + "凌晨 " + strHour + hour + ":" + strMin + min;
            } else if (hour < 12) {
                timeFormat = weekDays[w] + "上午 " + strHour + hour + ":" + strMin + min;
            } else if (hour < 13) {
                timeFormat = weekDays[w] + "下午 " + hour + ":" + strMin + min;
            } else if (hour < 19) {
                timeFormat = weekDays[w] + "下午 " + (hour - 12) + ":" + strMin + min;
            } else {
                timeFormat = weekDays[w] + "晚上 " + (hour - 12) + ":" + strMin + min;
            }
        } else {
            // 更早
            if (hour < 6) {
                timeFormat = (currentMonth + 1) + "月" + d + "日" + "凌晨 " + strHour + hour + ":" + strMin + min;
            } else if (hour < 12) {
                timeFormat = (currentMonth + 1) + "月" + d + "日" + "上午 " + strHour + hour + ":" + strMin + min;
            } else if (hour < 13) {
                timeFormat = (currentMonth + 1) + "月" + d + "日" + "下午 " + hour + ":" + strMin + min;
            } else if (hour < 19) {
                timeFormat = (currentMonth + 1) + "月" + d + "日" + "下午 " + (hour - 12) + ":" + strMin + min;
            } else {
                timeFormat = (currentMonth + 1) + "月" + d + "日" + "晚上 " + (hour - 12) + ":" + strMin + min;
            }
        }

        // Seconds are always appended and padded to two digits, so 3 becomes :03.
        return (timeFormat + (sec < 10 ? (":0" + (sec + "")) : (":" + (sec + ""))));
    }
    //获取当前日

    public static String getCurrentDay() {
        // Day of month from the current clock, padded to two digits, e.g. 05.
        Date date=new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("dd");
        return sdf.format(date);
    }
    //获取当前星期
    public static String getCurrentWeekDay() {
        // Abbreviated weekday name in the device's default locale, so the text follows the
        // language settings.
        Date date=new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("EEE");
        return sdf.format(date);
    }
    //获取当前月中文
    public static String getCurrentMonthInChinese() {
        // Full month name in the Chinese locale, whatever the device language.
        Date date=new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("MMMM", Locale.CHINESE);
        return sdf.format(date);
    }
    //获取当前月英文
    public static String getCurrentMonthInEnglish() {
        // Abbreviated English month name, regardless of the device locale.
        Date date=new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("MMM", Locale.ENGLISH);
        return sdf.format(date);
    }



    /**
     * Unlike the other timestamp helpers, this takes milliseconds directly, with no scaling by
     * 1000.
     */
    public  static String getDateStringForEEETime(long timestamp) {
        Date today = new Date(timestamp);
        return new SimpleDateFormat("EEE").format(today);
    }



    public  static String getDateTimeString(long timestamp) {
        // Seconds are scaled to milliseconds as in getTimestampString, but here a formatting
        // exception is not caught.
        Date today = new Date(timestamp*1000);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(today);
    }

    /**
     * 返回今年已过天数，今年剩余的天数和年份
     * @return 即返回（年份，已过天数，剩余天数）
     */
    public static int[] getPassedAndLeftDaysThisYear() {
        // Returns {year, whole days passed before today, days left including today}. The
        // year-start calendar is January 1, so days starts as today's day of month minus 1 and
        // month as today's zero-based month. The loop then steps c back one month at a time and
        // adds each month's actual length. On March 5 of a 365-day year: days 4, month 2, plus 28
        // for February and 31 for January gives 63, leaving 302.
        int[] temp = new int[3];
        Calendar calendar = Calendar.getInstance();
        int currYear = calendar.get(Calendar.YEAR);
        //这一年的总天数
        int maxDaysOfYear = getMaxDaysOfYear(currYear);
        //得到今年的第一天
        calendar.setTime(getCurrYearFirst());
        Calendar c = Calendar.getInstance();
        int days = c.get(Calendar.DAY_OF_MONTH) - calendar.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH) - calendar.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        int mYear = calendar.get(Calendar.YEAR);

        if(days < 0){
            month --;
            c.add(Calendar.MONTH, -1);
            days += c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        if(month < 0){
            month = (month+12)%12;
        }

        //已过天数
        for(int i = 0; i < month; i++){
            c.add(Calendar.MONTH, -1);
            days += c.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        temp[0] = currYear;
        temp[1] = days;
        temp[2] = maxDaysOfYear - days;
        return temp;
    }
    /**
     * Uses the current year from the default calendar and zone.
     */
    public static Date getCurrYearFirst(){
        Calendar currCal=Calendar.getInstance();
        int currentYear = currCal.get(Calendar.YEAR);
        return getYearFirst(currentYear);
    }

    /**
     * clear() resets every field before only the year is set, so the result is midnight on January
     * 1 of that year in the default zone, with no time of day carried over from now.
     */
    public static Date getYearFirst(int year){
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        return calendar.getTime();
    }

    /**
     * 返回一年的总天数
     * @param year
     * @return
     */
    private static int getMaxDaysOfYear(int year){//闰年366天，平年365天
        // getActualMaximum of DAY_OF_YEAR gives 366 in a leap year and 365 otherwise.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
    }


    /**
     * Formats a duration in seconds with a wider pattern as it grows: under 60 gives 00:ss, under
     * an hour mm:ss, under a day HH:mm:ss, and longer spans get a day count prefixed with 天. For
     * example, 3725 gives 01:02:05 and 90061 gives 01天01:01:01.
     */
    public static String getTime(int seconds) {
        if (seconds < 60)
            return NumFormat(0) + ":" + NumFormat(seconds);
        else if (seconds < 60 * 60)
            return NumFormat(seconds / 60) + ":"
                    + NumFormat(seconds % 60);
        else if (seconds < 24 * 60 * 60)
            return NumFormat(seconds / 60 / 60) + ":"
                    + NumFormat(seconds / 60 % 60) + ":"
                    + NumFormat(seconds % 60);
        else if (seconds >= 24 * 60 * 60)
            return NumFormat(seconds / 60 / 60 / 24) + "天"
                    + NumFormat(seconds / 60 / 60 % 24) + ":"
                    + NumFormat(seconds / 60 % 60) + ":"
                    + NumFormat(seconds % 60);
        return "0";
    }

    /**
     * Pads only single-character values with a leading 0, so 7 becomes 07 while 12 and 100 stay as
     * they are.
     */
    private static String NumFormat(long num) {

        if (String.valueOf(num).length() < 2) {
            return "0" + num;
        } else {
            return String.valueOf(num);
        }
    }
}
