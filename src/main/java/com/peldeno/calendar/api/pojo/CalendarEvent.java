/*
 * Keeps one schedule as raw strings and derives what the list needs: all-day, deleted or empty
 * state, whether it starts today or tomorrow, and HH:mm times. Every time helper goes through the
 * static parse, which returns null for an empty or malformed string. Because of that, those
 * helpers give false or an empty string instead of throwing.
 */
package com.peldeno.calendar.api.pojo;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A schedule as the server sends it. Times are "yyyy-MM-dd HH:mm:ss" strings. itemType tells the
 * schedule list how to show the row: 0 a day header, -1 the empty-day placeholder, 1 an event.
 */
public class CalendarEvent implements MultiItemEntity {
    /**
     * startTime and endTime must match this pattern down to the seconds, or parse returns null.
     */
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private String id;
    private String title;
    private String description;
    private String color;
    private String startTime;
    private String endTime;
    private String warnTime;
    private String day;
    private String updateTime;
    private String createTime;
    private String account;
    private String name;
    private String enable;
    /**
     * "1" once the schedule was deleted on the server.
     */
    private String delFlag;
    /**
     * Defaults to an event row; header and placeholder rows must be set through setItemType.
     */
    private int itemType = 1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getWarnTime() {
        return warnTime;
    }

    public void setWarnTime(String warnTime) {
        this.warnTime = warnTime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    @Override
    public int getItemType() {
        // The multi-type list adapter reads this to pick the row layout.
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * The start as a Date, null when startTime is missing or malformed.
     */
    public Date getStartDate() {
        return parse(startTime);
    }

    /**
     * Starts at 00:00:00 and ends at 23:30:00, the times an all-day event is sent with.
     */
    public boolean isAllDay() {
        // Uses contains, so only the time text is checked. For example, a start at 00:00:00 that
        // ends at 23:59:59 is not all-day.
        return startTime != null && endTime != null && startTime.contains("00:00:00") && endTime.contains("23:30:00");
    }

    public boolean isDeleted() {
        // With the constant first, a null delFlag gives false instead of throwing.
        return "1".equals(delFlag);
    }

    /**
     * True for an empty reply that carries no schedule.
     */
    public boolean isNull() {
        // TextUtils.isEmpty treats both null and "" as empty.
        return TextUtils.isEmpty(id);
    }

    public boolean isTodaySchedule() {
        return isDaysFromToday(0);
    }

    public boolean isTomorrowSchedule() {
        return isDaysFromToday(1);
    }

    public String getStartTime_HHmm() {
        return hhmm(startTime);
    }

    public String getEndTime_HHmm() {
        return hhmm(endTime);
    }

    /**
     * Compares calendar days in the default time zone, not 24-hour spans. Now is shifted by days,
     * then the year and day-of-year are matched, so starts at 00:01 and at 23:59 today both count
     * for days 0. The year check stops the same day-of-year in another year from matching.
     */
    private boolean isDaysFromToday(int days) {
        Date start = getStartDate();
        // A missing or malformed start is never today or tomorrow.
        if (start == null) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, days);
        Calendar startDay = Calendar.getInstance();
        startDay.setTime(start);
        return day.get(Calendar.YEAR) == startDay.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == startDay.get(Calendar.DAY_OF_YEAR);
    }

    private static String hhmm(String time) {
        Date date = parse(time);
        // Returns an empty string rather than null for a missing or malformed time.
        return date == null ? "" : new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        try {
            // A new formatter is made on each call, because SimpleDateFormat keeps state while
            // parsing and is not thread-safe.
            return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
