/*
 * Model of one conversation as a greenDAO row. Uniqueness is held on sessionKey, a string combined
 * from type and sessionId by buildSessionKey. The other columns record the latest message, unread
 * count and send or recall state for the session list. readMsgId is carried in memory only and is
 * never written to the table.
 */
package com.peldeno.cc.data.entity;

import com.peldeno.common.base.BaseBean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

/**
 * 会话，表 SESSION_BEAN，按 sessionKey（"会话类型_会话id"）唯一
 */
@Entity
public class SessionBean extends BaseBean {

    /**
     * Local row key, null until insert.
     */
    @Id(autoincrement = true)
    private Long id;

    /**
     * Kept as a String. buildSessionKey puts it into the key without parsing it.
     */
    private String sessionId;

    private int type;

    /**
     * The unique index is on this derived key, not on sessionId. Two sessions with the same id but
     * different types can therefore coexist.
     */
    @Unique
    private String sessionKey;

    private String lastMessage;

    private long messageTime;

    private String lastMsgFromId;

    private int latestMsgId;

    private int latestMsgType;

    private int messageType;

    private int unreadMsgCount;

    private int sendStatus;

    private int recallStatus;

    private long modifyTime;

    /**
     * 已读到的消息id（服务端会话数据带回，不存库）
     */
    @Transient
    private int readMsgId;

    /**
     * Takes all persisted columns in declaration order. readMsgId is not included.
     */
    public SessionBean(Long id, String sessionId, int type, String sessionKey, String lastMessage, long messageTime, String lastMsgFromId, int latestMsgId, int latestMsgType, int messageType, int unreadMsgCount, int sendStatus, int recallStatus, long modifyTime) {
        this.id = id;
        this.sessionId = sessionId;
        this.type = type;
        this.sessionKey = sessionKey;
        this.lastMessage = lastMessage;
        this.messageTime = messageTime;
        this.lastMsgFromId = lastMsgFromId;
        this.latestMsgId = latestMsgId;
        this.latestMsgType = latestMsgType;
        this.messageType = messageType;
        this.unreadMsgCount = unreadMsgCount;
        this.sendStatus = sendStatus;
        this.recallStatus = recallStatus;
        this.modifyTime = modifyTime;
    }

    public SessionBean() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public void setMessageTime(long messageTime) {
        this.messageTime = messageTime;
    }

    public String getLastMsgFromId() {
        return lastMsgFromId;
    }

    public void setLastMsgFromId(String lastMsgFromId) {
        this.lastMsgFromId = lastMsgFromId;
    }

    public int getLatestMsgId() {
        return latestMsgId;
    }

    public void setLatestMsgId(int latestMsgId) {
        this.latestMsgId = latestMsgId;
    }

    public int getLatestMsgType() {
        return latestMsgType;
    }

    public void setLatestMsgType(int latestMsgType) {
        this.latestMsgType = latestMsgType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getRecallStatus() {
        return recallStatus;
    }

    public void setRecallStatus(int recallStatus) {
        this.recallStatus = recallStatus;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public int getReadMsgId() {
        return readMsgId;
    }

    public void setReadMsgId(int readMsgId) {
        this.readMsgId = readMsgId;
    }

    /**
     * 由会话类型和会话id生成 sessionKey，如 "2_1001"
     */
    public void buildSessionKey() {
        // For type 2 and sessionId "1001" the key is "2_1001". A null sessionId gives "2_null".
        // setType and setSessionId do not refresh the key, so call this again after changing
        // either one and before saving.
        sessionKey = type + "_" + sessionId;
    }
}
