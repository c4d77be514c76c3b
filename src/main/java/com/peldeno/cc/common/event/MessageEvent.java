/*
 * Pairs a message-related event code with the MessageBean it concerns. The codes are not
 * contiguous: no constant has value 2 or 4, and value 16 belongs to two constants.
 */
package com.peldeno.cc.common.event;

import androidx.annotation.IntDef;

import com.peldeno.cc.data.bean.message.MessageBean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageEvent {

    public static final int RECEIVE_MESSAGE = 1; //收消息
    public static final int WITHDRAW_MESSAGE = 3; //撤回
    public static final int SEND_MESSAGE_SUCCESS = 5; //成功
    public static final int SEND_MESSAGE_FAIL = 6; //失败
    public static final int RESET_MESSAGE_SHOW_DATE_STATE = 7; //重置消息时间显示状态
    public static final int  MENTION_ME_MESSAGE = 8; //提到我
    public static final int UPLOAD_FILE_MESSAGE_SUCCESS = 9; //上传文体件消息成功
    public static final int UPLOAD_FILE_MESSAGE_FAIL = 10; //上传文体件消息失败
    public static final int UPLOAD_FILE_RE_UPLOAD = 11; //上传文体件消息重传
    public static final int DISSOLVE_GROUP = 12; //解散群组
    public static final int ADD_MEMBER_MESSAGE = 13; //添加群成员消息
    public static final int REMOVE_MEMBER_MESSAGE = 14; //删除群成员消息
    public static final int MODIFY_REMARK = 15; //修改完备注刷新会话列表名称
    @Deprecated
    public static final int PHONE_ALREADY_READ_MESSAGE = 16;//手机端已阅读消息
    @Deprecated
    public static final int PC_ALREADY_READ_MESSAGE = 17;//pc端已阅读消息
    /**
     * Has the same value, 16, as the deprecated PHONE_ALREADY_READ_MESSAGE, so an int comparison
     * against either constant matches both.
     */
    public static final int PLAY_ANIMATION = 16; //播放围观的进度
    public static final int FORWARD_MESSAGE = 18; //转发消息
    public static final int ADD_SENDING_MESSAGE = 19; //确定添加到发送队列中发送
    public static final int WITHDRAW_QUOTE_MESSAGE = 20;//更新 quotemessage 为原不可用文本

    /**
     * Source-retained list of allowed codes for lint. The deprecated constants are still listed,
     * so using them passes the check, with only a deprecation warning.
     */
    @IntDef({ RECEIVE_MESSAGE, WITHDRAW_MESSAGE, SEND_MESSAGE_SUCCESS
            , SEND_MESSAGE_FAIL, RESET_MESSAGE_SHOW_DATE_STATE
            , MENTION_ME_MESSAGE, UPLOAD_FILE_MESSAGE_SUCCESS, UPLOAD_FILE_MESSAGE_FAIL, UPLOAD_FILE_RE_UPLOAD, DISSOLVE_GROUP
            , ADD_MEMBER_MESSAGE, REMOVE_MEMBER_MESSAGE, MODIFY_REMARK, PLAY_ANIMATION
            , PHONE_ALREADY_READ_MESSAGE, PC_ALREADY_READ_MESSAGE, FORWARD_MESSAGE ,ADD_SENDING_MESSAGE
            ,WITHDRAW_QUOTE_MESSAGE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventType {

    }

    /**
     * Holds a plain int; nothing here checks that it is one of the EventType codes.
     */
    private int event ;
    private MessageBean messageBean;

    public int getEvent() {
        return event;
    }

    /**
     * Setters let the code and bean be replaced after construction, so an instance is not
     * immutable.
     */
    public void setEvent(int event) {
        this.event = event;
    }

    public MessageBean getMessageBean() {
        return messageBean;
    }

    public void setMessageBean(MessageBean messageBean) {
        this.messageBean = messageBean;
    }

    /**
     * Stores both values as given with no check, so a null MessageBean is accepted.
     */
    public MessageEvent(int event, MessageBean messageBean) {
        this.event = event;
        this.messageBean = messageBean;
    }
}
