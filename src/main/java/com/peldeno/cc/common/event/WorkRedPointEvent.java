/*
 * Tells listeners to clear (1) or show (2) the work-reminder badge; only the type is exposed.
 */
package com.peldeno.cc.common.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** 办公提醒红点事件  */
public class WorkRedPointEvent {

    public static final int CLEAR_WORK_RED_POINT = 1;//清除办公提醒
    public static final int SHOW_WORK_RED_POINT = 2;//显示办公提醒

    @IntDef({CLEAR_WORK_RED_POINT, SHOW_WORK_RED_POINT
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType{}


    private int eventType;//事件类型
    private int count = 0;

    /**
     * Accepts any int without checking it against EventType, although the getter carries that
     * annotation.
     */
    public WorkRedPointEvent(int _eventType){
        eventType = _eventType;
    }

    @EventType
    public int getEventType() {
        return eventType;
    }

}
