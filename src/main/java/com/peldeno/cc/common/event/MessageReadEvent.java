package com.peldeno.cc.common.event;

/**
 * Messages of a session were read on a PC: by the logged-in user (myPcRead, up to msgId) or by
 * the other party.
 */
public class MessageReadEvent {

    private final String sessionKey;
    private final int msgId;
    private final boolean myPcRead;

    public MessageReadEvent(String sessionKey, int msgId, boolean myPcRead) {
        this.sessionKey = sessionKey;
        this.msgId = msgId;
        this.myPcRead = myPcRead;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getMsgId() {
        return msgId;
    }

    public boolean isMyPcRead() {
        return myPcRead;
    }
}
