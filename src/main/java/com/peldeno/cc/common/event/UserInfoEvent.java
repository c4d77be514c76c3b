package com.peldeno.cc.common.event;

/**
 * The logged-in user's profile changed (1: saved, reload it).
 */
public class UserInfoEvent {

    private final int eventType;

    public UserInfoEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
