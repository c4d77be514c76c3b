package com.peldeno.cc.modules.conversation.event;

/**
 * Posted by ConversationActivity.start before a chat opens: the session type (1 user, 2 group) and
 * id of the chat about to show.
 */
public class OpenConversationEvent {

    private final int sessionType;
    private final int sessionId;

    public OpenConversationEvent(int sessionType, int sessionId) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getSessionId() {
        return sessionId;
    }
}
