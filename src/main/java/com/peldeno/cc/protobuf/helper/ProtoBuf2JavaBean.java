/*
 * Converts protobuf messages from the IM server into the app's bean objects and maps protobuf
 * enums to the integer codes those beans store. Group info, group creation responses and
 * notifications, and member change notifications each become a GroupBean. Three kinds of setting
 * message become a UserSettingBean owned by the current login id. Collection entries become a
 * CollectionBean, and chat messages become a MessageBean through MsgAnalyzeEngine once a session
 * type and session id are chosen. Voice payloads share one layout, a four-byte duration followed
 * by audio bytes saved to a file, and are summarized as JSON with vPath and vTime; other
 * collection payloads are decrypted through Security.
 */
package com.peldeno.cc.protobuf.helper;

import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserSettingBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.support.MsgContentParser;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMBuddy;
import com.peldeno.cc.protobuf.IMGroup;
import com.peldeno.cc.protobuf.IMMessage;
import com.peldeno.common.utils.CCUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * ProtoBuf与JavaBean转换工具类
 * <p/>
 */
public class ProtoBuf2JavaBean {


    /**
     * Copies a GroupInfo field by field, keeping the status and created time from the message; the
     * member string is not set here.
     */
    public static GroupBean getGroupBean(IMBaseDefine.GroupInfo groupInfo) {
        GroupBean entity = new GroupBean();
        entity.setGroupId(groupInfo.getGroupId());
        entity.setName(groupInfo.getGroupName());
        entity.setAvatarUrl(groupInfo.getGroupAvatar());
        entity.setAdminId(groupInfo.getGroupCreatorId());
        // getGroupTypeIntValue throws IllegalArgumentException for any group type other than
        // normal or notice, so an unexpected type aborts the whole conversion.
        entity.setType(getGroupTypeIntValue(groupInfo.getGroupType()));
        entity.setStatus(groupInfo.getStatus());
        entity.buildNormalUserIds();
        entity.setCreated(groupInfo.getCreatedTime());
        return entity;
    }

    public static GroupBean getGroupBean(IMGroup.IMGroupCreateRsp imGroupCreateRsp) {
        // Current time in whole seconds since the epoch, cast to int; it is applied last as the
        // created time, so it replaces the value copied from the response.
        int updateTime = (int) (System.currentTimeMillis() / 1000);
        GroupBean entity = new GroupBean();
        entity.setGroupId(imGroupCreateRsp.getGroupId());
        entity.setName(imGroupCreateRsp.getGroupName());
        entity.setAvatarUrl(imGroupCreateRsp.getGroupAvatar());

        entity.setCreated(imGroupCreateRsp.getCreated());

        entity.setAdminId(imGroupCreateRsp.getUserId());
        entity.setType(getGroupTypeIntValue(imGroupCreateRsp.getGroupType()));
        // Groups built from creation messages start with status 0 rather than a value from the
        // message.
        entity.setStatus(0);
        // Builds the member string as id,0 pairs joined by '|': for ids 5 and 9 the builder holds
        // |5,0|9,0, and substring(1) drops the leading bar to give 5,0|9,0.
        StringBuilder sb = new StringBuilder();
        for (Integer userId : imGroupCreateRsp.getUserIdListList()) {
            sb.append("|");
            sb.append(userId.toString());
            sb.append(",0");
        }
        // With an empty member list nothing is appended, so setUsers is skipped and the bean keeps
        // whatever value it already had.
        if (sb.length() > 0) {
            entity.setUsers(sb.substring(1));
        }
        entity.buildNormalUserIds();
        entity.setCreated(updateTime);
        return entity;
    }

    /**
     * Same mapping as the creation response, except that the admin id comes from the
     * notification's creator id.
     */
    public static GroupBean getGroupBean(IMGroup.IMGroupCreateNotify imGroupCreateNotify) {
        int updateTime = (int) (System.currentTimeMillis() / 1000);

        GroupBean entity = new GroupBean();
        entity.setGroupId(imGroupCreateNotify.getGroupId());
        entity.setName(imGroupCreateNotify.getGroupName());
        entity.setAvatarUrl(imGroupCreateNotify.getGroupAvatar());

        entity.setCreated(imGroupCreateNotify.getCreated());

        entity.setAdminId(imGroupCreateNotify.getCreatorId());
        entity.setType(getGroupTypeIntValue(imGroupCreateNotify.getGroupType()));
        entity.setStatus(0);
        StringBuilder sb = new StringBuilder();
        // Member string uses the same id,0 pairs joined by '|' as the creation response.
        for (Integer userId : imGroupCreateNotify.getUserIdListList()) {
            sb.append("|");
            sb.append(userId.toString());
            sb.append(",0");
        }
        if (sb.length() > 0) {
            entity.setUsers(sb.substring(1));
        }
        entity.buildNormalUserIds();
        entity.setCreated(updateTime);
        return entity;
    }


    /**
     * Rebuilds the whole group from the change notification, with the member string built from the
     * cur user id list and the notification's user id stored as admin.
     */
    public static GroupBean getGroupBean(IMGroup.IMGroupChangeMemberNotifypc imGroupChangeMemberNotify) {
        int updateTime = (int) (System.currentTimeMillis() / 1000);

        GroupBean entity = new GroupBean();
        entity.setGroupId(imGroupChangeMemberNotify.getGroupId());
        entity.setName(imGroupChangeMemberNotify.getGroupName());
        entity.setAvatarUrl(imGroupChangeMemberNotify.getGroupAvatar());

        entity.setCreated(imGroupChangeMemberNotify.getCreated());

        entity.setAdminId(imGroupChangeMemberNotify.getUserId());
        entity.setType(getGroupTypeIntValue(imGroupChangeMemberNotify.getGroupType()));
        entity.setStatus(0);
        StringBuilder sb = new StringBuilder();
        for (Integer userId : imGroupChangeMemberNotify.getCurUserIdListList()) {
            sb.append("|");
            sb.append(userId.toString());
            sb.append(",0");
        }
        if (sb.length() > 0) {
            entity.setUsers(sb.substring(1));
        }
        entity.buildNormalUserIds();
        entity.setCreated(updateTime);
        return entity;
    }

    /**
     * The owner is always the logged-in user, read from IMLoginManager at call time, so the login
     * id must already be set before converting.
     */
    public static UserSettingBean getUserSettingBean(IMBuddy.IMUserSettingRes imUserSettingRes) {
        int loginId = IMLoginManager.instance().getLoginId();
        UserSettingBean entity = new UserSettingBean();
        entity.setUserId(loginId);
        entity.setTargetId(imUserSettingRes.getTargetid());
        // getJavaSessionType throws on anything but single or group sessions, while
        // getJavaSettingType maps an unknown setting type to 0 instead of throwing.
        entity.setSessionType(getJavaSessionType(imUserSettingRes.getSessiontype()));
        entity.setSettingType(getJavaSettingType(imUserSettingRes.getSetttingtype()));
        entity.setSettingValue(imUserSettingRes.getSettingvalue());
        entity.setSettingId(imUserSettingRes.getSettingid());

        return entity;
    }

    /**
     * Same mapping as the response overload; only the source message type differs, and it uses
     * getSetttingtype as spelled on that message.
     */
    public static UserSettingBean getUserSettingBean(IMBuddy.IMUserSettingNotify imUserSettingNotify) {
        int loginId = IMLoginManager.instance().getLoginId();
        UserSettingBean entity = new UserSettingBean();
        entity.setUserId(loginId);
        entity.setTargetId(imUserSettingNotify.getTargetid());
        entity.setSessionType(getJavaSessionType(imUserSettingNotify.getSessiontype()));
        entity.setSettingType(getJavaSettingType(imUserSettingNotify.getSetttingtype()));
        entity.setSettingValue(imUserSettingNotify.getSettingvalue());
        entity.setSettingId(imUserSettingNotify.getSettingid());
        return entity;
    }

    /**
     * Same mapping again, but this message exposes the setting type through getSettingtype.
     */
    public static UserSettingBean getUserSettingBean(IMBaseDefine.UserSettingInfo userSettingInfo) {
        int loginId = IMLoginManager.instance().getLoginId();
        UserSettingBean entity = new UserSettingBean();
        entity.setUserId(loginId);
        entity.setTargetId(userSettingInfo.getTargetid());
        entity.setSessionType(getJavaSessionType(userSettingInfo.getSessiontype()));
        entity.setSettingType(getJavaSettingType(userSettingInfo.getSettingtype()));
        entity.setSettingValue(userSettingInfo.getSettingvalue());
        entity.setSettingId(userSettingInfo.getSettingid());
        return entity;
    }

    /**
     * Maps a collection entry and decodes its content into the string the app stores: voice
     * content (type 2) becomes a small JSON object and everything else becomes decrypted text.
     */
    public static CollectionBean getCollectionBean(IMBaseDefine.CollectionInfo collectionInfo) {
        CollectionBean collectionBean = new CollectionBean();
        collectionBean.setCollectionId(collectionInfo.getCollectionId());
        collectionBean.setSenderId(collectionInfo.getFromid());
        collectionBean.setReceiverId(collectionInfo.getToid());
        collectionBean.setSessionType(getJavaSessionType(collectionInfo.getSessionType()));
        // The creation time is kept as its decimal string, so 1500 becomes "1500".
        collectionBean.setCollectionTime(collectionInfo.getCollectionCreated() + "");
        collectionBean.setStatus(collectionInfo.getStatus());
        // Both msgType and messageType receive the numeric value of the protobuf MessageType.
        collectionBean.setMsgType(collectionInfo.getMessageType().getNumber());

        collectionBean.setMsgId(collectionInfo.getMsgId());

        collectionBean.setMessageType(collectionInfo.getMessageType().getNumber());
        collectionBean.setContentCreated(collectionInfo.getContentCreated());

        ByteString orginalBytes = collectionInfo.getContent();
        // Voice content is a four-byte duration followed by raw audio, so the audio is written to
        // a file and only its path and duration go into the bean.
        if (collectionInfo.getContentType() == 2) {//语音需要另外处理
            collectionBean.setContentType(2);
            byte[] msgAcutal = orginalBytes.toByteArray();
            // A payload shorter than the four-byte header carries no audio, so it yields JSON with
            // an empty vPath and a vTime of 0, and the bean still holds parseable JSON.
            if (msgAcutal.length < 4) {
                Map<String, Object> contentMap = new HashMap<String, Object>();
                contentMap.put("vPath", "");
                contentMap.put("vTime", 0);
                collectionBean.setContent(new Gson().toJson(contentMap));
            } else {
                // For a 10-byte payload, bytes 0–3 go to voice_time and the remaining 6 bytes go
                // to sound_len.
                byte[] sound_len = new byte[msgAcutal.length - 4];
                byte[] voice_time = new byte[4];
                System.arraycopy(msgAcutal, 0, voice_time, 0, 4); // 前四个字节为播放时长
                System.arraycopy(msgAcutal, 4, sound_len, 0, msgAcutal.length - 4); // 其余为语音数据
                int duration = CCUtils.byteArray2int(voice_time);
                // The audio bytes are saved through FileUtil keyed by the message id, and the
                // returned path becomes vPath.
                String voicePath = FileUtil.saveAudioResource2File(sound_len, collectionInfo.getMsgId());
                Map<String, Object> contentMap = new HashMap<String, Object>();
                contentMap.put("vPath", voicePath);
                contentMap.put("vTime", duration);
                collectionBean.setContent(new Gson().toJson(contentMap));
            }
        } else {
            // Non-voice content is read as UTF-8 text and decrypted through the Security singleton
            // before its type is inferred.
            String orgString = new String(Security.getInstance().DecryptMsg(orginalBytes.toStringUtf8()));
            collectionBean.setMessageType(collectionInfo.getMessageType().getNumber());
            collectionBean.setMessageType(collectionInfo.getMessageType().getNumber());
            // Message type 15 forces content type 15 without inspecting the text; otherwise
            // MsgContentParser infers the content type from the decrypted string.
            if (collectionBean.getMessageType() == 15) { //表情收藏
                collectionBean.setContentType(15);
            } else {
                collectionBean.setContentType(MsgContentParser.getMsgContentType(orgString));
            }
            collectionBean.setContent(orgString);
        }
        return collectionBean;
    }

    /**
     * Decodes one content payload with the same voice and decryption rules as getCollectionBean,
     * taking the content type and message id from the caller and returning only the resulting
     * string.
     */
    public static String getCollectContentString(int contentType, int msgId, ByteString bs) {
        String ret;
        if (contentType == 2) {
            byte[] msgAcutal = bs.toByteArray();
            // A payload shorter than the four-byte duration header becomes JSON with an empty path
            // and zero duration.
            if (msgAcutal.length < 4) {
                Map<String, Object> contentMap = new HashMap<String, Object>();
                contentMap.put("vPath", "");
                contentMap.put("vTime", 0);
                ret = new Gson().toJson(contentMap);
            } else {
                byte[] sound_len = new byte[msgAcutal.length - 4];
                byte[] voice_time = new byte[4];
                System.arraycopy(msgAcutal, 0, voice_time, 0, 4); // 前四个字节为播放时长
                System.arraycopy(msgAcutal, 4, sound_len, 0, msgAcutal.length - 4); // 其余为语音数据
                int duration = CCUtils.byteArray2int(voice_time);
                // msgId keys the saved audio file, as the collection's message id does in
                // getCollectionBean.
                String voicePath = FileUtil.saveAudioResource2File(sound_len, msgId);
                Map<String, Object> contentMap = new HashMap<String, Object>();
                contentMap.put("vPath", voicePath);
                contentMap.put("vTime", duration);
                ret = new Gson().toJson(contentMap);
            }
        } else {
            // Every content type other than 2 is treated as encrypted UTF-8 text.
            ret = new String(Security.getInstance().DecryptMsg(bs.toStringUtf8()));
        }
        return ret;
    }


    /**
     * Picks a session type (1 single, 2 group, matching getJavaSessionType) and a session id for
     * an incoming message, then hands parsing to MsgAnalyzeEngine.
     */
    public static MessageBean getMessageBean(IMMessage.IMMsgData imMsgData) {
        IMBaseDefine.MsgType msgType = imMsgData.getMsgType();
        IMBaseDefine.MessageType messageType = imMsgData.getMessageType();

        MessageBean messageBean;
        switch (messageType) {
            // Notice messages are checked before MsgType, so they are always parsed as
            // single-session text keyed by the sender, whatever their MsgType.
            case MESSAGE_TYPE_NOTICE:
                messageBean = parseText(1, imMsgData.getFromUserId(), imMsgData);
                break;
            default:
                switch (msgType) {
                    case MSG_TYPE_GROUP_TEXT://群聊文本
                        // Group kinds use toSessionId as the session id whoever sent the message.
                        messageBean = parseText(2, imMsgData.getToSessionId(), imMsgData);
                        break;
                    case MSG_TYPE_SINGLE_AUDIO://个人语音
                        // For single chats the session id must be the peer: toSessionId when the
                        // logged-in user sent the message, fromUserId otherwise. For user 7
                        // chatting with 12, both 7→12 and 12→7 get session id 12.
                        if (imMsgData.getFromUserId() == IMLoginManager.instance().getLoginId()) {
                            //如果消息是自己发出的，那么存储的时候，其两者的sessionId应该相同,用发送的id还是接收的都一样
                            messageBean = parseAudio(1, imMsgData.getToSessionId(), imMsgData);
                        } else {
                            messageBean = parseAudio(1, imMsgData.getFromUserId(), imMsgData);
                        }
                        break;
                    case MSG_TYPE_GROUP_AUDIO://群聊语音
                        messageBean = parseAudio(2, imMsgData.getToSessionId(), imMsgData);
                        break;
                    case MSG_TYPE_GROUP_TRANSFER: //群转账
                        messageBean = parseTransfer(2, imMsgData.getToSessionId(), imMsgData);
                        break;
                    default:
                        // Every other MsgType is parsed as single-session text, using the same
                        // peer rule as single audio.
                        if (imMsgData.getFromUserId() == IMLoginManager.instance().getLoginId()) {//如果消息是自己发出的，sessionId使用toSessionId
                            //如果消息是自己发出的，那么存储的时候，其两者的sessionId应该相同,用发送的id还是接收的都一样
                            messageBean = parseText(1, imMsgData.getToSessionId(), imMsgData);
                        } else {
                            messageBean = parseText(1, imMsgData.getFromUserId(), imMsgData);
                        }
                        break;
                }
                break;

        }

        // The raw MessageType number is stored on the bean after parsing, whichever branch
        // produced it.
        messageBean.setMessageType(messageType.getNumber());

        // A non-empty related message id must be a decimal integer, otherwise Integer.parseInt
        // throws NumberFormatException; the attach data is then stored as the related message
        // text, decoded as UTF-8.
        if (!StringUtils.isEmpty(imMsgData.getRelMsgid())) {
            messageBean.setRelMsgId(Integer.parseInt(imMsgData.getRelMsgid()));
            messageBean.setRelMessage(imMsgData.getAttachData().toStringUtf8());
        }
        return messageBean;
    }

    /**
     * Forwards unchanged to MsgAnalyzeEngine; parseText and parseTransfer follow the same pattern
     * for their message kinds.
     */
    public static MessageBean parseAudio(int sessionType, int sessionId,
                                         IMMessage.IMMsgData imMsgData) {
        return MsgAnalyzeEngine.parseMsgDataAudioFromNet(sessionType, sessionId, imMsgData);
    }

    public static MessageBean parseText(int sessionType, int sessionId,
                                        IMMessage.IMMsgData imMsgData) {
        return MsgAnalyzeEngine.parseMsgDataTextFromNet(sessionType, sessionId, imMsgData);
    }

    public static MessageBean parseTransfer(int sessionType, int sessionId, IMMessage.IMMsgData imMsgData) {

        return MsgAnalyzeEngine.parseMsgDataTransferFromNet(sessionType, sessionId, imMsgData);
    }

    /**
     * Single maps to 1 and group to 2; any other session type throws IllegalArgumentException
     * rather than returning a default.
     */
    public static int getJavaSessionType(IMBaseDefine.SessionType type) {
        int ret;
        switch (type) {
            case SESSION_TYPE_SINGLE:
                ret = 1;
                break;
            case SESSION_TYPE_GROUP:
                ret = 2;
                break;
            default:
                throw new IllegalArgumentException("sessionType is illegal,cause by #getProtoSessionType#" + type);
        }
        return ret;
    }

    /**
     * Remarks map to 1, message shake to 2, push shield to 3 and autoreply to 4; any other value
     * matches no case and returns 0.
     */
    public static int getJavaSettingType(IMBaseDefine.SettingType type) {
        int ret = 0;
        switch (type) {
            case PUSH_SHIELD:
                // 消息免打扰
                ret = 3;
                break;
            case MESSAGE_SHAKE:
                //新消息震动
                ret = 2;
                break;
            case REMARKS:
                ret = 1;
                break;
            case AUTOREPLY:
                ret = 4;
                break;
        }
        return ret;
    }


    /**
     * A deleted department maps to 1 and an ok department to 0; any other status throws
     * IllegalArgumentException.
     */
    public static int getDeptStatusIntValue(IMBaseDefine.DepartmentStatusType status) {
        int dbStatus;
        switch (status) {
            case DEPT_STATUS_DELETE:
                dbStatus = 1;
                break;
            case DEPT_STATUS_OK:
                dbStatus = 0;
                break;
            default:
                throw new IllegalArgumentException("getDepartStatus is illegal,cause by " + status);
        }
        return dbStatus;
    }

    /**
     * 群类型转换
     */
    public static int getGroupTypeIntValue(IMBaseDefine.GroupType type) {
        // Normal groups map to 1 and notice groups to 3; no type maps to 2 here, and other types
        // throw.
        int groupType;
        switch (type) {
            case GROUP_TYPE_NORMAL:
                groupType = 1;
                break;
            case GROUP_TYPE_NOTICE:
                groupType = 3;
                break;
            default:
                throw new IllegalArgumentException("sessionType is illegal,cause by #getProtoSessionType#" + type);
        }
        return groupType;
    }

    /**
     * Add maps to 0 and delete to 1; any other modify type throws IllegalArgumentException.
     */
    public static int getGroupChangeTypeIntValue(IMBaseDefine.GroupModifyType type) {
        int groupModifyType;
        switch (type) {
            case GROUP_MODIFY_TYPE_ADD:
                groupModifyType = 0;
                break;
            case GROUP_MODIFY_TYPE_DEL:
                groupModifyType = 1;
                break;
            default:
                throw new IllegalArgumentException("GroupModifyType is illegal,cause by " + type);
        }
        return groupModifyType;
    }

}
