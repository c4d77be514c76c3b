package com.peldeno.cc.common.event;

/**
 * Asks the queued work waiting on the connection state to be handled (1).
 */
public class QueueHandleEvent {

    private final int eventType;

    public QueueHandleEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
