/*
 * Turns incoming chat message data from the network into MessageBean objects and decides which
 * messages in a session show a date header. The parseMsgData entry points take a protobuf
 * IMMsgData, build the shared fields through getBaseMessageBean, then fill type-specific content:
 * audio is split into duration and stored file, text is decrypted, unescaped and routed by
 * analyzeMessage, and transfer notices get a tip string. setOldestShowDate and setNewestShowDate
 * read stored messages of the same session key through MessageDaoHelper, compare timestamps
 * against a five-minute gap and write flags back, posting MessageEvent so the UI can refresh.
 */
package com.peldeno.cc.protobuf.helper;

import com.google.protobuf.ByteString;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.data.bean.message.AudioMessageBean;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMMessage;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.DateUtil;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.greenrobot.eventbus.EventBus;

public class MsgAnalyzeEngine {


    /**
     * 语音消息
     */
    public static MessageBean parseMsgDataAudioFromNet(int sessionType, int sessionId, IMMessage.IMMsgData msgData) {
        // Messages from the network start unread and not withdrawn, so both statuses are passed as
        // 0.
        MessageBean messageBean = getBaseMessageBean(sessionType, sessionId, msgData.getCreateTime(), msgData.getFromUserId(), msgData.getMsgId(), msgData.getMsgType(), 0, 0);
        // The message type number is copied after the base bean is built, because
        // getBaseMessageBean only sets msgType from the IMBaseDefine enum.
        messageBean.setMessageType(msgData.getMessageType().getNumber());
        return parseAudioFromNet(messageBean, msgData.getMsgData());
    }

    /**
     * 文本消息
     */
    public static MessageBean parseMsgDataTextFromNet(int sessionType, int sessionId, IMMessage.IMMsgData msgData) {
        // Text content goes through decryption and content-marker routing inside parseTextFromNet;
        // read and withdraw status are again 0.
        MessageBean messageBean = parseTextFromNet(sessionType, sessionId, msgData.getCreateTime(), msgData.getFromUserId(), msgData.getMsgId(), msgData.getMsgType(), 0, msgData.getMsgData(), 0);
        messageBean.setMessageType(msgData.getMessageType().getNumber());
        return messageBean;
    }

    /**
     * 转让消息
     */
    public static MessageBean parseMsgDataTransferFromNet(int sessionType, int sessionId, IMMessage.IMMsgData msgData) {
        MessageBean messageBean = parseTransferFromNet(sessionType, sessionId, msgData.getCreateTime(), msgData.getFromUserId(), msgData.getMsgId(), msgData.getMsgType());
        messageBean.setMessageType(msgData.getMessageType().getNumber());
        return messageBean;
    }


    /**
     * Builds the fields every message kind shares; callers must set content and display type
     * afterwards.
     */
    private static MessageBean getBaseMessageBean(int sessionType, int sessionId, long createTime, int fromUserId, double msgId, IMBaseDefine.MsgType msgType, int isRead, int withdrawStatus) {
        MessageBean messageBean = new MessageBean();
        messageBean.setMsgTime(createTime);
        messageBean.setFromId(fromUserId);
        // 发送方即会话方时，接收方为自己
        if (sessionId == messageBean.getFromId()) {
            messageBean.setToId(IMLoginManager.instance().getLoginId());
        } else {
            messageBean.setToId(sessionId);
        }
        messageBean.setMsgId(msgId);
        messageBean.setMsgType(msgType.getNumber());
        // session info
        messageBean.setSessionId(sessionId);
        messageBean.setSessionType(sessionType);
        // The session key must be built after session id and type are set, and before
        // setSessionKeyId, which appends the message id to it.
        messageBean.buildSessionKey();
        messageBean.setSessionKeyId(messageBean.getSessionKey() + messageBean.getMsgId());
        messageBean.setSendStatus(3);

        messageBean.setReadStatus(isRead);
        messageBean.setWithdrawStatus(withdrawStatus);
        return messageBean;
    }

    /**
     * 转让消息
     */
    public static MessageBean parseTransferFromNet(int sessionType, int sessionId, long createTime, int fromUserId, double msgId, IMBaseDefine.MsgType msgType) {
        // 基类数据解析
        MessageBean messageBean = getBaseMessageBean(sessionType, sessionId, createTime, fromUserId, msgId, msgType, 0, 0);
        // The tip text names the sender only when that user exists in the local user table;
        // otherwise a generic success tip is used.
        UserBean userBean = UserDaoHelper.instance().getUserById(String.valueOf(fromUserId));
        if (userBean != null) {
            messageBean.setMsgContent(userBean.getUserName() + CCApplication.getContext().getString(R.string.chat_group_change_tips));
        } else {
            messageBean.setMsgContent(CCApplication.getContext().getString(R.string.chat_group_change_successTips));
        }
        messageBean.setFromId(fromUserId);
        messageBean.setDisPlayType(801);
        return messageBean;
    }

    /**
     * 文本消息
     */
    public static MessageBean parseTextFromNet(int sessionType, int sessionId, long createTime, int fromUserId, double msgId, IMBaseDefine.MsgType msgType, int isRead, ByteString msgData, int withdrawStatus) {
        // 基类数据解析
        MessageBean messageBean = getBaseMessageBean(sessionType, sessionId, createTime, fromUserId, msgId, msgType, isRead, withdrawStatus);

        // 文本消息数据解析
        String desMessage = new String(Security.getInstance().DecryptMsg(msgData.toStringUtf8()));
        // Keeps the raw UTF-8 bytes as received, before decryption, alongside the decrypted text.
        messageBean.setSendContent(msgData.toStringUtf8().getBytes(StandardCharsets.UTF_8));
        // Turns XML entities such as "&amp;" back into characters before the content is inspected
        // for markers.
        desMessage = StringEscapeUtils.unescapeXml(desMessage);//转义文本内容数据
        messageBean.setMsgContent(desMessage);

        // Runs on the unescaped text, so marker checks see the decoded characters.
        analyzeMessage(messageBean);

        return messageBean;
    }

    /**
     * 解析语音消息
     *
     * @param messageBean 消息的基本属性
     * @param msgData     语音数据
     */
    public static MessageBean parseAudioFromNet(MessageBean messageBean, ByteString msgData) {
        // 数据格式为4字节的语音时长+剩下是的语音二进制
        AudioMessageBean audioMessage = new AudioMessageBean();
        // Layout is a 4-byte duration followed by the audio bytes; for example 10 bytes give a
        // 4-byte duration and 6 bytes of audio.
        byte[] audioStream = msgData.toByteArray();
        // 数据不足4字节时视为空语音
        if (audioStream.length < 4) {
            audioMessage.setPath("");
            audioMessage.setDuration(0);
        } else {
            int byteLen = audioStream.length;// 数据流长度
            byte[] playTimeByte = new byte[4];// 音频播放时长
            int playTime;// 语音播放时间
            byte[] audioContent = new byte[byteLen - 4]; // 音频文件内容
            // 提取时长
            System.arraycopy(audioStream, 0, playTimeByte, 0, 4);
            // 提取音频文件内容
            System.arraycopy(audioStream, 4, audioContent, 0, byteLen - 4);
            playTime = CCUtils.byteArray2int(playTimeByte);
            // The audio bytes are written to a file keyed by the message id, and only the returned
            // path is kept in the bean.
            String audioSavePath = FileUtil.saveAudioResource2File(audioContent, messageBean.getMsgId());
            audioMessage.setDuration(playTime);
            audioMessage.setPath(audioSavePath);
        }
        // Display type depends on whether the logged-in user sent the audio: 501 for own messages,
        // 502 for others.
        if (messageBean.getFromId() == IMLoginManager.instance().getLoginId()) {
            messageBean.setDisPlayType(501);
        } else {
            messageBean.setDisPlayType(502);
            // 未读，已读只对别人发过来的消息有效
            audioMessage.setAlreadyListened(false);
        }
        // The audio details are stored as JSON in msgContent, replacing any earlier content.
        messageBean.setMsgContent(audioMessage.getJsonMsgContent());
        return messageBean;
    }

    /**
     * 根据message类型的不同，决定是图片，还是地理位置，还是文件链接
     *
     * @param messageBean
     */
    public static MessageBean analyzeMessage(MessageBean messageBean) {
        String strContent = messageBean.getMsgContent();
        // Content wrapped in the fixed start and end markers is a file or image; indexOf > 0 means
        // a match at position 0 does not count.
        if (strContent.startsWith("&$#@~^@[{:") && strContent.endsWith(":}]&$~@#@")) {
            if (strContent.indexOf("|") > 0) {
                return FileMessageBean.parseFromNet(messageBean);
            } else if (strContent.indexOf(">>") > 0) {
                return ImageMessageBean.parseFromNet(messageBean);
            } else {
                return ImageMessageBean.parseFromNet(messageBean);
            }
        } else if (strContent.startsWith("%LO%}CA%TI!ON!")) {
            return LocationMessageBean.parseFromNet(messageBean);
        } else {
            // 以上都不满足，则按照文本处理
            return TextMessageBean.parseFromNet(messageBean);
        }

    }

    /**
     * 当前时间消息体,计算 消息的 展示日期,5分钟一次
     * 获取日期距这个消息超过5分钟就显示
     */
    public static void setOldestShowDate(MessageBean messageBean) {
        // Only the first entry of the oldest messages for this session key is compared against the
        // current message.
        List<MessageBean> showDateMsgList = MessageDaoHelper.instance().getTheOldestMessagesBySessionKey(messageBean.getSessionKey());
        if (!showDateMsgList.isEmpty()) {
            MessageBean before = showDateMsgList.get(0);
            // Timestamps are multiplied by 1000 before the comparison against 5 * 60 * 1000
            // milliseconds.
            if (Math.abs(before.getMsgTime() * 1000L) - (messageBean.getMsgTime()) * 1000L > 5 * 60 * 1000L) {
                messageBean.setShowDate(true);
                // 最前面的那条消息 是否显示时间取决与，before与它之间的消息差
                List<MessageBean> scopeMsgList = MessageDaoHelper.instance().getScopeMessagesBySessionKey(messageBean.getSessionKey(),
                        (int) messageBean.getMsgId(), (int) before.getMsgId());
                if (!scopeMsgList.isEmpty()) {
                    MessageBean scopeMessage = scopeMsgList.get(0);
                    if (Math.abs(scopeMessage.getMsgTime() * 1000L) - (messageBean.getMsgTime()) * 1000L > 5 * 60 * 1000L) {
                        scopeMessage.setShowDate(true);
                        // The scope message's change is posted to the UI before it is saved.
                        EventBus.getDefault().post(new MessageEvent(7, scopeMessage));
                        MessageDaoHelper.instance().insertOrUpdateMessage(scopeMessage);
                    }
                }
            } else {
                //如果当前消息的msgId 是 showdate 的消息，直接跳过。
                if (messageBean.getMsgId() != before.getMsgId()) {
                    // When both messages fall in the same HH:mm minute, the header moves from
                    // before to the current message.
                    if (DateUtil.getTimeString(new Date(before.getMsgTime() * 1000L), "HH:mm")
                            .equals(DateUtil.getTimeString(new Date(messageBean.getMsgTime() * 1000L), "HH:mm"))) {
                        before.setShowDate(false);
                        //更新界面
                        try {
                            // A clone is posted so the event carries its own object rather than
                            // the instance that is saved next.
                            MessageBean clone = (MessageBean) before.clone();
                            EventBus.getDefault().post(new MessageEvent(7, clone));
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                        //设置并更新数据库
                        MessageDaoHelper.instance().insertOrUpdateMessage(before);
                        // In this branch the current message's flag is set in memory only and is
                        // not written here.
                        messageBean.setShowDate(true);
                    }
                }
            }
        } else {
            // With no stored messages for the session, the current message is the first one, so it
            // always shows a date and is saved.
            messageBean.setShowDate(true);
            MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
        }
    }

    /**
     * 当前时间消息体,计算 消息的 展示日期
     * 与最新显示日期的消息间隔超过5分钟则显示
     */
    public synchronized static void setNewestShowDate(MessageBean messageBean) {
        // Synchronized, so concurrent calls for new messages compare against the newest
        // date-showing message one at a time.
        List<MessageBean> showDateMsgList = MessageDaoHelper.instance().getTheNewestShowDateMessagesBySessionKey(messageBean.getSessionKey());
        if (!showDateMsgList.isEmpty()) {
            MessageBean after = showDateMsgList.get(0);
            //如果当前消息的msgId 是 showdate 的消息，直接跳过。
            if (messageBean.getMsgId() != after.getMsgId()) {
                // Example: the newest date message at 1000 s and this one at 1400 s differ by
                // 400000 ms, above 300000, so the date shows; at 1200 s the gap is 200000 ms and
                // it does not.
                if (Math.abs(after.getMsgTime() * 1000L - messageBean.getMsgTime() * 1000L) > 5 * 60 * 1000L) {
                    messageBean.setShowDate(true);
                    MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
                } else {
                    // The false flag is only set in memory; the bean is not saved in this branch.
                    messageBean.setShowDate(false);
                }
            }
        } else {
            // The first date-showing message of a session always shows its date and is stored.
            messageBean.setShowDate(true);
            MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
        }
    }
}
