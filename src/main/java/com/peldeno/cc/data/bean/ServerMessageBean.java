/*
 * Holds a history message as Gson parses it. Ids, types and the time are boxed, so each one is
 * null when the answer leaves it out, and callers must check it before unboxing. A quoted message
 * nests a whole ServerMessageBean, and a voice message carries its audio in a separate nested
 * object.
 */
package com.peldeno.cc.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A message as the history server returns it; a quoted message comes in relMessage when
 * hasRelMsg is set. status "1" marks a recalled message, messageType 2 a voice message with its
 * audio in audioMessage.
 */
public class ServerMessageBean {
    private Integer msgId;
    private Integer fromId;
    private Integer toId;
    private String content;
    private String status;
    private Integer messageType;
    /**
     * The JSON key type maps to msgType, which is a value apart from messageType. Each has its own
     * getter, so the two must not be mixed up.
     */
    @SerializedName("type")
    private Integer msgType;
    /**
     * The JSON key audioMessage is read into imAudio.
     */
    @SerializedName("audioMessage")
    private ImAudio imAudio;
    private Long createTime;
    private Integer relMsgId;
    private boolean hasRelMsg;
    /**
     * hasRelMsg is primitive, so it reads false when absent. relMessage is then usually null,
     * while relMsgId can still hold an id.
     */
    private ServerMessageBean relMessage;

    public Integer getMsgId() {
        return msgId;
    }

    public Integer getFromId() {
        return fromId;
    }

    public Integer getToId() {
        return toId;
    }

    public String getContent() {
        return content;
    }

    public String getStatus() {
        return status;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public ImAudio getImAudio() {
        return imAudio;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Integer getRelMsgId() {
        return relMsgId;
    }

    public boolean isHasRelMsg() {
        return hasRelMsg;
    }

    public ServerMessageBean getRelMessage() {
        return relMessage;
    }

    /**
     * Audio part of a voice message. fromId, toId and size can only be set, while path and
     * duration can be both set and read.
     */
    public static class ImAudio {
        private int fromId;
        private int toId;
        private int size;
        private String path;
        private int duration;

        public void setFromId(int fromId) {
            this.fromId = fromId;
        }

        public void setToId(int toId) {
            this.toId = toId;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }
}
