/*
 * Gson-mapped history message response. The top level holds the last read message id and a
 * TargetSession naming the session. It also holds a SessionHistoryMessage with one page of
 * ServerMessageBean records and its paging counts. Every value is boxed, so a key missing from the
 * JSON leaves its field null rather than zero.
 */
package com.peldeno.cc.data.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 历史消息获取结果.
 */
public class HistoryMessagesBean {
    @SerializedName("lastReadMsgId")
    private Integer lastReadMsgId;
    @SerializedName("targetSession")
    private TargetSession targetSession;
    @SerializedName("sessionHistoryMessage")
    private SessionHistoryMessage sessionHistoryMessage;

    public Integer getLastReadMsgId() {
        return lastReadMsgId;
    }

    public void setLastReadMsgId(Integer lastReadMsgId) {
        this.lastReadMsgId = lastReadMsgId;
    }

    public TargetSession getTargetSession() {
        return targetSession;
    }

    public void setTargetSession(TargetSession targetSession) {
        this.targetSession = targetSession;
    }

    public SessionHistoryMessage getSessionHistoryMessage() {
        return sessionHistoryMessage;
    }

    public void setSessionHistoryMessage(
            SessionHistoryMessage sessionHistoryMessage) {
        this.sessionHistoryMessage = sessionHistoryMessage;
    }

    /**目标会话信息.*/
    public static class TargetSession {
        /**
         * The JSON key targetId is bound to the field sessionId, so getSessionId returns whatever
         * the server sent as targetId.
         */
        @SerializedName("targetId")
        private Integer sessionId;
        /**
         * No SerializedName is given, so Gson uses the field name sessionType itself as the JSON
         * key.
         */
        private Integer sessionType;

        public Integer getSessionId() {
            return sessionId;
        }

        public void setSessionId(Integer targetId) {
            this.sessionId = targetId;
        }

        public Integer getSessionType() {
            return sessionType;
        }

        public void setSessionType(Integer sessionType) {
            this.sessionType = sessionType;
        }
    }

    /**会话历史消息结果.*/
    public static class SessionHistoryMessage {
        /**
         * total, size, current and pages are the paging counts sent with the page; nothing here
         * checks them against each other or against the records list.
         */
        @SerializedName("total")
        private Integer total;
        @SerializedName("size")
        private Integer size;
        @SerializedName("current")
        private Integer current;
        /**
         * When the JSON omits records, this is null rather than an empty list, so callers must
         * check for null before iterating.
         */
        @SerializedName("records")
        private List<ServerMessageBean> records;
        @SerializedName("pages")
        private Integer pages;

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }

        public Integer getSize() {
            return size;
        }

        public void setSize(Integer size) {
            this.size = size;
        }

        public Integer getCurrent() {
            return current;
        }

        public void setCurrent(Integer current) {
            this.current = current;
        }

        public List<ServerMessageBean> getRecords() {
            return records;
        }

        public void setRecords(List<ServerMessageBean> records) {
            this.records = records;
        }

        public Integer getPages() {
            return pages;
        }

        public void setPages(Integer pages) {
            this.pages = pages;
        }
    }
}
