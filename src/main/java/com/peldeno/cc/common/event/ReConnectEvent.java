/*
 * Reports reconnect progress as one of five codes, 1 to 5, with an optional message. Only the code
 * has a getter; the message is stored by the two-argument constructor.
 */
package com.peldeno.cc.common.event;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReConnectEvent {

    public static final int RECONNECT_START = 1;
    public static final int RECONNECT_GETTING_DATA = 2;
    public static final int RECONNECT_SUCCESS = 3;
    public static final int RECONNECT_FAIL = 4;
    public static final int RECONNECT_CANCEL = 5;



    @IntDef({RECONNECT_START,
            RECONNECT_GETTING_DATA,
            RECONNECT_SUCCESS,
            RECONNECT_FAIL,
            RECONNECT_CANCEL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType{}

    /**
     * Holds 0 only until a constructor runs; both constructors set it.
     */
    @EventType
    private int eventType;
    private String eventMsg;

    /**
     * Leaves eventMsg null.
     */
    public ReConnectEvent(@EventType int eventType) {
        this.eventType = eventType;
    }

    public ReConnectEvent(@EventType int eventType, String eventMsg) {
        this.eventType = eventType;
        this.eventMsg = eventMsg;
    }

    /**
     * Takes an unannotated int, so lint does not restrict this value to EventType.
     */
    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    @EventType
    public int getEventType() {
        return eventType;
    }

}
