package com.peldeno.cc.data.bean;

/**
 * Body of session/history-message/enter: the newest messages of one conversation of a user.
 */
public class LastSessionMsgQueryParam {
    private int sessionType;
    private int userId;
    private int targetId;
    private int size;

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
