/*
 * Pairs a calendar event with the sync action to apply to it: delete, add or update, coded as -1,
 * 0 and 1.
 */
package com.peldeno.calendar.api.pojo;

public class CalendarSyncData {
    public static final int ACTION_DELETE = -1;
    public static final int ACTION_ADD = 0;
    public static final int ACTION_UPDATE = 1;

    private int actionType = ACTION_ADD;
    private CalendarEvent data = new CalendarEvent();

    /**
     * The constructor overwrites both field defaults, so data is whatever the caller passes,
     * including null.
     */
    public CalendarSyncData(int _actionType, CalendarEvent calendarEvent) {
        this.actionType = _actionType;
        this.data = calendarEvent;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int _actionType) {
        this.actionType = _actionType;
    }

    public CalendarEvent getData() {
        return data;
    }

    public void setData(CalendarEvent _data) {
        this.data = _data;
    }
}
