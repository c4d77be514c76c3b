/*
 * Builds, stores and formats text messages for chat sessions. Outgoing messages are made by
 * createMessageBean, which takes the next message id from the newest stored message of the same
 * session; createSendingMessageBean also writes that message to the database. Group join and leave
 * notices are made the same way with a system sender of 0, then posted on the EventBus and stored.
 * The static helpers didMentionMe and parseToShowContent work on mention markers written into the
 * message text, one detecting a mention of the logged-in user and one removing the markers before
 * display.
 */
package com.peldeno.cc.data.bean.message;

import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.imservice.socket.IMTime;
import com.peldeno.cc.protobuf.helper.MsgAnalyzeEngine;

import org.greenrobot.eventbus.EventBus;

/**
 * 文本消息
 */
public class TextMessageBean extends MessageBean implements Cloneable {

    /**
     * 　将从服务器返回的json中提取出的实体信息进行处理，　返回最终入库的　MessageBean
     */
    public static MessageBean parseFromNet(MessageBean textMessage) {
        // Only the display type is assigned here; the same bean is returned, so the caller's
        // object is changed in place.
        ExamineMessageBean.setDisplayType(textMessage);
        return textMessage;
    }

    /**
     * 创建群组变化的消息
     *
     * @param userId    成员Id
     * @param groupId   群Id
     * @param addOrRemove true 添加   false 离开
     */
    public synchronized static void createGroupMemberStateMessageBean(int userId, int groupId, boolean addOrRemove) {
        // A msgId of 0 makes the overload below derive the id from the session's newest stored
        // message.
        createGroupMemberStateMessageBean(userId, groupId, addOrRemove, 0);

    }

    /**
     * Static and synchronized, so calls are serialized on the class lock and two member-change
     * notices are not built at the same moment from the same latest message.
     */
    public synchronized static void createGroupMemberStateMessageBean(int userId, int groupId, boolean addOrRemove, double msgId) {
        UserBean userBean = IMUserManager.instance().getUserMap().get(String.valueOf(userId));
        //离开群组时可能导致为null
        if (userBean == null) {
            return;
        }
        TextMessageBean textMessageBean = new TextMessageBean();
        // Message times are kept in seconds, not milliseconds.
        textMessageBean.setMsgTime(IMTime.currentTimeMillis() / 1000);
        textMessageBean.setSessionId(groupId);
        textMessageBean.setSessionType(2);
        // Runs after the session id and type are set and before getSessionKey is read for the
        // lookup below.
        textMessageBean.buildSessionKey();
        textMessageBean.setFromId(0);
        MessageBean latestMessageBean = MessageDaoHelper.instance().getLatestMessageBySessionKey(textMessageBean.getSessionKey());
        /**
         * 添加单独的逻辑来生成新的消息ID
         * */
        if (msgId > 0) {
            textMessageBean.setMsgId(msgId);
        } else if (latestMessageBean != null) {
            textMessageBean.setMsgId(latestMessageBean.getMsgId() + 0.0000001);
        } else {
            textMessageBean.setMsgId(0.0000001);
        }
        MsgAnalyzeEngine.setNewestShowDate(textMessageBean);
        textMessageBean.setDisPlayType(801);
        if (addOrRemove) {
            textMessageBean.setMsgContent(userBean.getUserName() + "加入群组");
            // The event is posted before the notice is written on the last line, so listeners
            // receive the bean before it is stored. Joins post event 13 and leaves post event 14.
            EventBus.getDefault().post(new MessageEvent(13, textMessageBean));
        }  else {
            textMessageBean.setMsgContent(userBean.getUserName() + "离开群组");
            EventBus.getDefault().post(new MessageEvent(14, textMessageBean));
        }

        MessageDaoHelper.instance().insertOrUpdateMessage(textMessageBean);
    }

    /**
     * 创建要发出去的消息
     *
     * @param content     消息内容
     * @param sessionType 会话类型
     * @return 文本消息实体
     */
    public static TextMessageBean createMessageBean(String content, int sessionType, int peerId) {
        TextMessageBean textMessage = new TextMessageBean();
        textMessage.setMsgContent(content);
        // Called after setMsgContent, because the send content is computed from the bean's current
        // content.
        textMessage.setSendContent(textMessage.getContentEncryptByte());
        textMessage.setMsgTime(IMTime.currentTimeMillis() / 1000);
        textMessage.setMessageType(1);
        textMessage.setSessionType(sessionType);
        textMessage.setSessionId(peerId);
        textMessage.buildSessionKey();
        MessageBean latestMessageBean = MessageDaoHelper.instance().getTheNewestMessagesBySessionKey(textMessage.getSessionKey());
        // The new id is the newest id in the session plus 0.0000001, which keeps the message
        // ordered after it. For example 40.5 gives 40.5000001.
        textMessage.setMsgId(latestMessageBean.getMsgId() + 0.0000001);
        // Joins the session key with the message id as a Java string, so an id of 40.5000001 is
        // appended in that decimal form.
        textMessage.setSessionKeyId(textMessage.getSessionKey() + textMessage.getMsgId());
        textMessage.setFromId(IMLoginManager.instance().getLoginId());
        textMessage.setToId(peerId);
        textMessage.setSendStatus(1);
        //设置消息的展示类型
        textMessage.setDisPlayType(101);
        return textMessage;
    }

    /**
     * 创建正在发送的消息, 入库, 等待发送
     *
     * @param content     消息内容
     * @param sessionType 会话类型
     * @param peerId      对方Id
     * @return MessageBean
     */
    public static TextMessageBean createSendingMessageBean(String content, int sessionType, int peerId) {
        // The bean is stored before the newest show date is set, and it is returned so the caller
        // can send it.
        TextMessageBean textMessage = createMessageBean(content, sessionType, peerId);
        MessageDaoHelper.instance().insertOrUpdateMessage(textMessage);
        MsgAnalyzeEngine.setNewestShowDate(textMessage);
        return textMessage;
    }

    @Override
    public String getSendContentStr() {
        // Returns the plain message text, not the send content built from getContentEncryptByte.
        return msgContent;
    }

    /**
     * 判断是否被@我
     *
     * @param msg 消息内容
     */
    public static boolean didMentionMe(MessageBean msg) {
        int displayType = msg.getDisPlayType();
        // Only display type 100 is checked for mentions; any other type returns false at once.
        if (displayType != 100) {
            return false;
        }
        String loginUserName = IMLoginManager.instance().getLoginUser().getUserName();
        // A mention counts when the start marker followed by "@" and the login user name appears,
        // and an end marker appears anywhere in the trimmed text.
        if (msg.getMsgContent().trim().contains("@!$*&*(@" + loginUserName) && msg.getMsgContent().trim().contains(")*&*$!@")) {
            return true;
        }
        // A group-wide mention with the text 所有人 also counts as mentioning the current user.
        return msg.getMsgContent().trim().contains("@!$*&*(@所有人") && msg.getMsgContent().trim().contains(")*&*$!@");
    }

    public static String parseToShowContent(String content) {
        if (content.contains("@!$*&*(") && content.contains(")*&*$!@")) {
            String[] spilts = content.split("@!\\$\\*&\\*\\(");
            int size = spilts.length;
            StringBuilder showbuilder = new StringBuilder();
            for (int i = 0; i < size; i++) {
                int j = 0;
                if (i == 0) {
                    showbuilder.append(spilts[0]);
                } else {
                    String[] splitss = spilts[i].split("\\)\\*&\\*\\$!@");
                    // Java's split drops trailing empty strings, so a piece that ends with the end
                    // marker also yields one element. For example "@Tom)*&*$!@" becomes "@Tom "
                    // with a trailing space.
                    if (splitss.length == 1) {
                        showbuilder.append(splitss[0]);
                        showbuilder.append(" ");
                    } else {
                        int len = splitss.length;
                        while (j < len) {
                            String part = splitss[j];
                            showbuilder.append(part);
                            j++;
                        }
                    }
                }
            }
            return showbuilder.toString();
        } else {
            return content;
        }
    }

}
