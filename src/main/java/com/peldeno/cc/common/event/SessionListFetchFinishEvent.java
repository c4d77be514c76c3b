/*
 * Immutable signal that the session list fetch has ended, with a success flag.
 */
package com.peldeno.cc.common.event;

public class SessionListFetchFinishEvent {
    private final boolean success;

    public SessionListFetchFinishEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
