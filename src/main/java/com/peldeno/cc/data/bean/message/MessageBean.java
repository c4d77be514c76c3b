/*
 * Holds one chat message: routing ids, session identity, timing, type codes, plaintext content and
 * the encrypted bytes used for sending. Session identity is built in two steps: buildSessionKey
 * combines sessionType and sessionId, then sessionKeyId appends msgId. Once that id is set,
 * equality and hashing use it. The location subclass overrides getJsonMsgContent,
 * getSendContentStr and getContentEncryptByte, and getSendContent fills the encrypted bytes lazily
 * through the last of these. createMessageBean assembles an outgoing message whose msgId follows
 * the newest stored message of the same session.
 */
package com.peldeno.cc.data.bean.message;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.common.base.BaseBean;
import com.peldeno.common.utils.DateUtil;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;

/**
 * 消息bean
 */
public class MessageBean extends BaseBean implements Cloneable, Serializable {


    private static final long serialVersionUID = 0;

    /**
     * 接收人的id
     */
    protected int toId;

    /**
     * 消息发送人的id
     */
    protected int fromId;

    protected Long id;

    /**
     * 这个字段有两个含义
     * 1.当消息接收失败时，用来做消息标志物
     * 2.当消息接收成功时，用来和后台会话id的标志物做同一标识
     */
    protected double msgId;

    /**
     * 用来标记消息是属于哪个会话的id
     * sessionType为单聊时，这个id为另一个人的id
     * sessionType为群聊时，这个id为当前群的id
     */
    protected int sessionId;

    /**
     * 消息会话类型
     */
    protected int sessionType;

    /**
     * 消息会话标记
     * 格式：sessionType_sessionId
     */
    protected String sessionKey;

    /**
     * 消息唯一表示
     * 格式：sessionKey + msgId
     */
    protected String sessionKeyId;

    /**
     * 消息发送时间，秒
     */
    protected long msgTime;

    /**
     * 消息类型
     * 暂时表示已读未读类型
     */
    protected int msgType;

    /**
     * 消息类型，如 2：语音消息，5：位置消息，7：系统消息
     */
    protected int messageType;




    /**
     * 消息内容
     */
    protected String msgContent;

    /**
     * 消息发送之前，需要加密的内容
     */
    protected byte[] sendContent;

    /**
     * 消息发送状态
     * 未发送，发送失败，发送成功
     */
    protected int sendStatus;

    /**
     * 消息撤回，被撤回
     */
    protected int withdrawStatus;

    @Deprecated
    protected int readStatus;

    /**
     * 显示类型，取值见 MessageDisplayType
     */
    protected int disPlayType;
    /**
     * 展示日期
     */
    protected boolean showDate;

    public MessageBean() {
    }

    /**
     * Copies every argument into its field without checks, so sessionKey and sessionKeyId are
     * taken as given rather than rebuilt.
     */
    public MessageBean(int toId, int fromId, Long id,
                       double msgId, int sessionId, int sessionType, String sessionKey,
                       String sessionKeyId, long msgTime, int msgType, int messageType,
                       String msgContent, byte[] sendContent, int sendStatus, int withdrawStatus,
                       int readStatus, int disPlayType, boolean showDate, int relMsgId, String relMessage) {
        this.toId = toId;
        this.fromId = fromId;
        this.id = id;
        this.msgId = msgId;
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.sessionKey = sessionKey;
        this.sessionKeyId = sessionKeyId;
        this.msgTime = msgTime;
        this.msgType = msgType;
        this.messageType = messageType;
        this.msgContent = msgContent;
        this.sendContent = sendContent;
        this.sendStatus = sendStatus;
        this.withdrawStatus = withdrawStatus;
        this.readStatus = readStatus;
        this.disPlayType = disPlayType;
        this.showDate = showDate;
        this.relMsgId = relMsgId;
        this.relMessage = relMessage;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * 创建会话的sessionkey
     *
     * @return sessionKey
     */
    public String buildSessionKey() {
        // Both parts must be positive, so a bean whose session fields were never set fails here
        // rather than producing a key like 0_0.
        if (sessionType <= 0 || sessionId <= 0) {
            throw new IllegalArgumentException(
                    "SessionBean buildSessionKey error,cause by some params <=0");
        }
        // For example, sessionType 1 and sessionId 99 give 1_99.
        sessionKey = sessionType + "_" + sessionId;
        return sessionKey;
    }

    /**
     * 创建会话的唯一标识
     *
     * @return sessionKeyId
     */
    public String buildSessionKeyId() {
        // Only msgId is checked. buildSessionKey must already have run, or the key starts with the
        // text null.
        if (msgId <= 0) {
            throw new IllegalArgumentException(
                    "MessageBean buildSessionKeyId error,cause by some params <=0");
        }
        // Appends the double's decimal text, for example 1_99 and 42.0000001 give 1_9942.0000001.
        sessionKeyId = sessionKey + msgId;
        return sessionKeyId;
    }

    /**
     * 获取加密后的发送内容，为空时按需生成
     */
    public byte[] getSendContent() {
        // Caches on the first call, so encryption runs once and later content changes are not
        // reflected until setSendContent replaces or clears the bytes. Subclass overrides of
        // getContentEncryptByte decide what is cached.
        if (sendContent == null)  {
            sendContent = getContentEncryptByte();
        }
        return sendContent;
    }

    public void setSendContent(byte[] sendContent) {
        this.sendContent = sendContent;
    }

    /**
     * 获取消息显示内容
     */
    public String getMessageDisplay() {
        String messageContent;
        // Text and unlisted display types show the raw content. Picture, file, voice and location
        // show a localized label instead, so location JSON does not appear in the preview.
        switch (this.disPlayType) {
            case MessageDisplayType.CHAT_OTHER_TEXT:
            case MessageDisplayType.CHAT_MY_TEXT:
                messageContent = msgContent;
                break;
            case MessageDisplayType.CHAT_OTHER_PIC:
            case MessageDisplayType.CHAT_MY_PIC:
                messageContent = CCApplication.getContext()
                        .getString(R.string.chat_picture_message);
                break;
            case MessageDisplayType.CHAT_OTHER_FILE:
            case MessageDisplayType.CHAT_MY_FILE:
                messageContent = CCApplication.getContext()
                        .getString(R.string.chat_file_message);
                break;
            case MessageDisplayType.CHAT_OTHER_AUDIO:
            case MessageDisplayType.CHAT_MY_AUDIO:
                messageContent = CCApplication.getContext()
                        .getString(R.string.chat_voice_message);
                break;
            case MessageDisplayType.CHAT_OTHER_LOCATION:
            case MessageDisplayType.CHAT_MY_LOCATION:
                messageContent = CCApplication.getContext()
                        .getString(R.string.chat_location_message);
                break;
            default:
                messageContent = msgContent;
        }

        // Runs after the first switch, so type 7 always shows the system label whatever the
        // display type.
        switch (messageType) {
            case 7:
                messageContent = CCApplication.getContext()
                        .getString(R.string.chat_system_message);
                break;
        }

        return messageContent;
    }

    /**
     * 获取消息发送需要的加密数据
     */
    public byte[] getContentEncryptByte() {
        // Null or empty content yields a zero-length array without calling the encryptor, so this
        // base version never returns null.
        if (msgContent == null || msgContent.isEmpty()) {
            return new byte[0];
        }

        // The encryptor's result becomes a String and then UTF-8 bytes. getOriginalMessage turns
        // these bytes back into a String and decrypts it.
        String encryptContent = new String(
                Security.getInstance().EncryptMsg(msgContent));

        return encryptContent.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 获取原数据
     */
    public String getOriginalMessage() {
        // Reads the field directly rather than through getSendContent, so sendContent must already
        // be set.
        String content = new String(this.sendContent);
        content = new String(Security.getInstance().DecryptMsg(content));

        return content;
    }

    /**
     * A plain message has no JSON form. The location subclass overrides this to serialize its
     * fields.
     */
    public String getJsonMsgContent() {

        return "";
    }

    public int getToId() {
        return toId;
    }

    public void setToId(int toId) {
        this.toId = toId;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public double getMsgId() {
        return msgId;
    }

    public void setMsgId(double msgId) {
        this.msgId = msgId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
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

    public String getSessionKeyId() {
        return sessionKeyId;
    }

    public void setSessionKeyId(String sessionKeyId) {
        this.sessionKeyId = sessionKeyId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public String getMessageYear() {
        return DateUtil.getYearFromTimeStamp(msgTime);
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getWithdrawStatus() {
        return withdrawStatus;
    }

    public void setWithdrawStatus(int withdrawStatus) {
        this.withdrawStatus = withdrawStatus;
    }

    @Deprecated
    public int getReadStatus() {
        return readStatus;
    }

    @Deprecated
    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public int getDisPlayType() {
        return disPlayType;
    }

    public void setDisPlayType(int disPlayType) {
        this.disPlayType = disPlayType;
    }

    public boolean getShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    /**
     * Starts at 3 for every bean; neither constructor sets it.
     */
    protected int selectedStatus = 3;

    public int getSelectedStatus() {
        return selectedStatus;
    }

    public void setSelectedStatus(int selectedStatus) {
        this.selectedStatus = selectedStatus;
    }

    protected boolean replaceOrUpdate;

    public boolean isReplaceOrUpdate() {
        return replaceOrUpdate;
    }

    public void setReplaceOrUpdate(boolean replaceOrUpdate) {
        this.replaceOrUpdate = replaceOrUpdate;
    }

    /**
     * The base version sends the content unchanged. The location subclass prepends its marker
     * here.
     */
    public String getSendContentStr() {
        return msgContent;
    }

    @Override
    public int hashCode() {
        // Two beans with equal non-null sessionKeyId hash alike and compare equal even if other
        // fields differ, so a HashSet keeps only one of them.
        if (sessionKeyId != null) {
            return sessionKeyId.hashCode();
        }
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Only this bean's key decides the path. If it is set and the other's is null, the result
        // is false. If it is null, the parent's equals is used.
        if (sessionKeyId != null && obj instanceof MessageBean) {
            return sessionKeyId.equals(((MessageBean) obj).getSessionKeyId());
        }
        return super.equals(obj);
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * 生成消息
     *
     * @param messageContent 消息内容
     * @param messageType    消息类型
     * @param sessionType    会话类型
     * @param sessionId      会话id
     * @param sendContent    发送内容，随后会被加密内容替换
     * @return 即将发送的消息
     */
    public static MessageBean createMessageBean(String messageContent, int messageType,
                                                int sessionType, int sessionId, byte[] sendContent) {
        MessageBean messageBean = new MessageBean();
        // These bytes are replaced two lines later, because getContentEncryptByte encrypts
        // msgContent and ignores the current sendContent.
        messageBean.setSendContent(sendContent);
        messageBean.setMsgContent(messageContent);
        messageBean.setSendContent(messageBean.getContentEncryptByte());
        messageBean.setMsgTime(TimeUtils.getNowMills() / 1000);
        messageBean.setMessageType(messageType);
        messageBean.setSessionType(sessionType);
        messageBean.setSessionId(sessionId);
        // Throws unless sessionType and sessionId are positive. The key is needed right away to
        // find the session's newest stored message.
        messageBean.buildSessionKey();
        final MessageBean theNewestOne = MessageDaoHelper.instance()
                .getTheNewestMessagesBySessionKey(messageBean.getSessionKey());
        // The new id lands just after the newest stored one, so 42.0 becomes 42.0000001.
        messageBean.setMsgId(theNewestOne.getMsgId() + 0.0000001);
        messageBean.setSessionKeyId(messageBean.getSessionKey() + messageBean.getMsgId());
        messageBean.setFromId(IMLoginManager.instance().getLoginId());
        messageBean.setToId(sessionId);
        messageBean.setSendStatus(1);
        return messageBean;
    }


    /**
     * A bean counts as empty while msgId is 0, which is the case for a bean from the no-argument
     * constructor.
     */
    @Override
    public boolean isNull() {
        return msgId == 0;
    }

    protected int relMsgId = 0;
    protected String relMessage = "";

    public int getRelMsgId() {
        return relMsgId;
    }

    public void setRelMsgId(int relMsgId) {
        this.relMsgId = relMsgId;
    }

    public String getRelMessage() {
        return relMessage;
    }

    public void setRelMessage(String relMessage) {
        this.relMessage = relMessage;
    }
    /**
     * A related message counts only when its id is positive and its text is non-empty.
     */
    public boolean isHasRelMsg(){
        return relMsgId > 0 && !StringUtils.isEmpty(relMessage);
    }
}
