/*
 * Carries one chat-list row as a plain mutable bean, where every field has a getter and a setter
 * except the reminder bit set. Flags can only be raised by addReminderFlag and tested by
 * hasReminderFlag, so they build up on one object and are never cleared. A row whose flags must
 * drop has to be built anew.
 */
package com.peldeno.cc.data.bean;

/**
 * A row of the chat list, built from a session by EntityChangeEngine: the conversation, its latest
 * message as preview text, and its flags. Reminder flags (bits): 1 draft, 2 someone @ me,
 * 4 the latest message is sending, 8 it failed.
 */
public class RecentChatBean {
    private String sessionId;
    private int sessionType;
    private String sessionKey;
    private String sessionName;
    private String avatarUrl;
    private int readMsgId;
    private int latestMsgId;
    /**
     * The numeric time can be compared and sorted. The display text below is stored separately, so
     * setting one never updates the other.
     */
    private long latestMsgTime;
    private String latestMsgDisplayTime;
    private String latestMsgFromId;
    private int latestMsgRecallStatus;
    private int latestMsgState;
    private String latestMsg;
    private boolean top;
    private boolean mute;
    /**
     * Selection state is held on the row itself and is not derived from any other field.
     */
    private boolean selected;
    /**
     * Bit set of the reminder flags listed above. It starts at 0, meaning none.
     */
    private int reminderFlags;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionName() {
        return sessionName;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getReadMsgId() {
        return readMsgId;
    }

    public void setReadMsgId(int readMsgId) {
        this.readMsgId = readMsgId;
    }

    public int getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(int latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public long getLatestMsgTime() {
        return latestMsgTime;
    }

    public void setLatestMsgTime(long latestMsgTime) {
        this.latestMsgTime = latestMsgTime;
    }

    public String getLatestMsgDisplayTime() {
        return latestMsgDisplayTime;
    }

    public void setLatestMsgDisplayTime(String latestMsgDisplayTime) {
        this.latestMsgDisplayTime = latestMsgDisplayTime;
    }

    public String getLatestMsgFromId() {
        return latestMsgFromId;
    }

    public void setLatestMsgFromId(String latestMsgFromId) {
        this.latestMsgFromId = latestMsgFromId;
    }

    public int getLatestMsgRecallStatus() {
        return latestMsgRecallStatus;
    }

    public void setLatestMsgRecallStatus(int latestMsgRecallStatus) {
        this.latestMsgRecallStatus = latestMsgRecallStatus;
    }

    public int getLatestMsgState() {
        return latestMsgState;
    }

    public void setLatestMsgState(int latestMsgState) {
        this.latestMsgState = latestMsgState;
    }

    public String getLatestMsg() {
        return latestMsg;
    }

    public void setLatestMsg(String latestMsg) {
        this.latestMsg = latestMsg;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void addReminderFlag(int flag) {
        // OR-ing keeps earlier bits: adding 1 and then 2 leaves 3, and adding 2 again changes
        // nothing.
        reminderFlags |= flag;
    }

    public boolean hasReminderFlag(int flag) {
        // True if any bit of flag is set, so a mask of 3 asks for draft or @ me, not both. A flag
        // of 0 always gives false.
        return (reminderFlags & flag) != 0;
    }
}
