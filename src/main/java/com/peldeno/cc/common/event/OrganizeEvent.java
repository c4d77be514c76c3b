package com.peldeno.cc.common.event;

/**
 * The organisation data changed (1: users and departments were loaded).
 */
public class OrganizeEvent {

    private final int event;

    public OrganizeEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
