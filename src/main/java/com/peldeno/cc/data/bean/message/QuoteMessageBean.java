/*
 * Snapshot of a quoted message, with Gson field names matching the server JSON. It is built either
 * from a local MessageBean or from a ServerMessageBean. Both factories copy ids, content, type
 * codes, time and status. For voice messages, the local path fills audio details from the message
 * JSON, and the server path copies them and passes the bean to the audio download helper. status
 * is kept as text, and an empty value reads as 0 and as not recalled.
 */
package com.peldeno.cc.data.bean.message;

import android.util.Base64;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.annotations.SerializedName;
import com.peldeno.cc.data.bean.ServerMessageBean;
import com.peldeno.cc.protobuf.helper.ServiceMessageToLocalMessageBean;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息灰条的配置
 */
public class QuoteMessageBean {
    /**
     * msgId : 6
     * fromId : 357
     * toId : 359
     * content : 消息示例
     * charNature : 01
     * status : 0
     * messageType : 1
     * createTime : 1519913190000
     */

    @SerializedName("msgId")
    private Integer msgId = 0;
    @SerializedName("fromId")
    private Integer fromId = 0;
    @SerializedName("toId")
    private Integer toId = 0;
    @SerializedName("content")
    private String content;
    @SerializedName("charNature")
    private String charNature;
    @SerializedName("status")
    private String status;
    @SerializedName("messageType")
    private Integer messageType;//消息类型，2 为语音消息
    /**
     * The JSON key for this field is type, not msgType.
     */
    @SerializedName("type")
    private Integer msgType;//暂时表示已读未读类型
    @SerializedName("audioMessage")
    private ServerMessageBean.ImAudio imAudio;
    @SerializedName("createTime")
    private Long createTime;

    public Integer getMsgId() {
        return msgId;
    }

    public void setMsgId(Integer msgId) {
        this.msgId = msgId;
    }

    public Integer getFromId() {
        return fromId;
    }

    public void setFromId(Integer fromId) {
        this.fromId = fromId;
    }

    public Integer getToId() {
        return toId;
    }

    public void setToId(Integer toId) {
        this.toId = toId;
    }

    public Integer getMessageType() {
        return messageType;
    }

    public void setMessageType(Integer messageType) {
        this.messageType = messageType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCharNature() {
        return charNature;
    }

    public void setCharNature(String charNature) {
        this.charNature = charNature;
    }

    /**
     * Null or empty status reads as "0", consistent with isRecalled treating empty as not
     * recalled.
     */
    public String getStatus() {
        if(StringUtils.isEmpty(status)){
            return String.valueOf(0);
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public ServerMessageBean.ImAudio getImAudio() {
        return imAudio;
    }

    public void setImAudio(ServerMessageBean.ImAudio imAudio) {
        this.imAudio = imAudio;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long created) {
        this.createTime = created;
    }

    // 通过MessageBean生成QuoteMessageBean
    public static QuoteMessageBean createFromMessageBean(MessageBean messageBean) {
        QuoteMessageBean quoteMessageBean = new QuoteMessageBean();
        // The cast drops the fraction of locally generated ids, so 42.0000001 becomes 42.
        quoteMessageBean.msgId = (int) messageBean.getMsgId();
        // Uses the encrypted send bytes, built lazily by getSendContent if not yet set, so content
        // holds ciphertext text rather than the plain message.
        quoteMessageBean.content = new String(messageBean.getSendContent(), StandardCharsets.UTF_8);
        quoteMessageBean.messageType = messageBean.getMessageType();
        quoteMessageBean.fromId = messageBean.getFromId();
        quoteMessageBean.toId = messageBean.getToId();
        quoteMessageBean.createTime = messageBean.getMsgTime();
        // Withdraw status becomes the status text that isRecalled later parses.
        quoteMessageBean.status = String.valueOf(messageBean.getWithdrawStatus());
        quoteMessageBean.msgType = messageBean.getMsgType();

        // 2：语音消息
        if (messageBean.messageType == 2){
            try {
                // If the content is not JSON, imAudio stays null. If audioLength is missing,
                // imAudio keeps ids, size and path, has no duration, and the Base64 step below is
                // skipped.
                AudioMessageBean audioMessageBean = AudioMessageBean.parseMsgContent(messageBean);
                JSONObject jObject = new JSONObject(messageBean.getMsgContent());
                quoteMessageBean.imAudio = new ServerMessageBean.ImAudio();
                quoteMessageBean.imAudio.setFromId(messageBean.getFromId());
                quoteMessageBean.imAudio.setToId(messageBean.getToId());
                quoteMessageBean.imAudio.setSize(audioMessageBean.getContentByte().length);
                quoteMessageBean.imAudio.setPath(jObject.optString("audioServerPath", ""));
                quoteMessageBean.imAudio.setDuration(jObject.getInt("audioLength"));

                // 没有服务器路径说明是本地语音，把加密内容放入content并保存本地音频文件
                if (StringUtils.isEmpty(quoteMessageBean.imAudio.getPath())){
                    // Base64.DEFAULT inserts line breaks into long output, so the content may span
                    // several lines.
                    quoteMessageBean.setContent(Base64.encodeToString(audioMessageBean.getContentEncryptByte(), Base64.DEFAULT));
                    audioMessageBean.saveLocalHistoryAudioFile();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return quoteMessageBean;
    }

    public static QuoteMessageBean createFromServerMessageBean(ServerMessageBean serverMessageBean){
        QuoteMessageBean quoteMessageBean = new QuoteMessageBean();
        quoteMessageBean.msgId = serverMessageBean.getMsgId();
        quoteMessageBean.content = serverMessageBean.getContent();
        quoteMessageBean.messageType = serverMessageBean.getMessageType();
        quoteMessageBean.fromId = serverMessageBean.getFromId();
        quoteMessageBean.toId = serverMessageBean.getToId();
        quoteMessageBean.createTime = serverMessageBean.getCreateTime();
        quoteMessageBean.status = serverMessageBean.getStatus();
        quoteMessageBean.msgType = serverMessageBean.getMsgType();
        quoteMessageBean.imAudio = serverMessageBean.getImAudio();
        // Only voice messages (type 2) are passed to the audio helper; other types are copied as
        // is.
        if (serverMessageBean.getMessageType() == 2){
            ServiceMessageToLocalMessageBean.downloadAudioFile(serverMessageBean);
        }
        return quoteMessageBean;
    }

    /**
     * Only status 1 counts as recalled. A non-numeric status makes parseInt throw
     * NumberFormatException.
     */
    public boolean isRecalled(){
        if (StringUtils.isEmpty(status)){
            return false;
        }
        return Integer.parseInt(status) == 1;
    }
}
