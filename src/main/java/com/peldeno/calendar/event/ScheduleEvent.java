/*
 * Event object signalling that schedule loading finished, exposing its count through getCount.
 */
package com.peldeno.calendar.event;

public class ScheduleEvent {
    public static final int FINISH_LOAD_SCHEDULE = 1;

    private int count = 0;//同步数量
    private int type = FINISH_LOAD_SCHEDULE;//事件类型


    public ScheduleEvent(int _count) {
        this.count = _count;
    }

    public int getCount() {
        return count;
    }
}
