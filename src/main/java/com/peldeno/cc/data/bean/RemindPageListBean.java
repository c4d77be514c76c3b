/*
 * Parses one to-do page answer into a code, info, the open count and the rows. rows starts as an
 * empty list, so an instance built without rows still yields a list rather than null. total is the
 * only top-level value with a setter, so the open count can be changed after parsing.
 */
package com.peldeno.cc.data.bean;

import com.peldeno.cc.data.bean.message.MessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's to-dos (rows) and the number of open to-dos (total). Each row is a message
 * turned into a to-do; messageBean and expand are filled by the app for display.
 */
public class RemindPageListBean {
    private int code;
    private String info;
    private int total;
    private List<RowsBean> rows = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private int id;
        private int messageId;
        private int sessionType;
        private int fromId;
        private int toId;
        private String content;
        private int messageType;
        private String chatTime;
        /**
         * transient keeps messageBean and expand out of Gson, so they are never read from or
         * written to the answer's JSON. They start as null and false until the app sets them.
         */
        private transient MessageBean messageBean;
        private transient boolean expand;

        public int getId() {
            return id;
        }

        public int getMessageId() {
            return messageId;
        }

        public int getSessionType() {
            return sessionType;
        }

        public int getFromId() {
            return fromId;
        }

        public int getToId() {
            return toId;
        }

        public String getContent() {
            return content;
        }

        public int getMessageType() {
            return messageType;
        }

        /**
         * messageType is the only parsed row field with a setter, so it alone can be rewritten
         * after parsing.
         */
        public void setMessageType(int messageType) {
            this.messageType = messageType;
        }

        public String getChatTime() {
            return chatTime;
        }

        public MessageBean getMessageBean() {
            return messageBean;
        }

        public void setMessageBean(MessageBean messageBean) {
            this.messageBean = messageBean;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }
    }
}
