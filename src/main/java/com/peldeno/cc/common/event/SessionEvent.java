package com.peldeno.cc.common.event;

/**
 * Session list changes: 1 the list was loaded, 2 loading it failed, 3 a session changed,
 * 4 the list needs redrawing, 5 the unread counts changed.
 */
public class SessionEvent {

    private final int eventType;

    public SessionEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
