/*
 * Builds session records and recent-chat list entries from stored messages, and turns a session's
 * last message into the preview line shown in the chat list. getSessionBean and
 * getSessionBeanByRecallMessage copy a MessageBean into a SessionBean. The two RecentChatBean
 * builders read a SessionBean together with group or user data, mute and remark settings, and the
 * draft store. They then take the preview from the private formatters below. Group previews are
 * prefixed with the sender's display name, and one-to-one previews are not.
 */
package com.peldeno.cc.protobuf.helper;

import android.text.TextUtils;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.LengthFilter;
import com.peldeno.cc.data.bean.RecentChatBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.mmkv.DraftMmkv;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.imservice.socket.IMTime;
import com.peldeno.cc.imservice.support.MsgContentParser;
import com.peldeno.common.utils.DateUtil;

import java.util.Set;

public class EntityChangeEngine {
    /**
     * Selects how getGroupChatMsgFromUserNameAndFriendlyMsgContent joins a sender name to the
     * content: ": " between them for this value and for unknown values, no separator for the other
     * two.
     */
    private static final int DEFAULT_MESSAGE = 0;
    private static final int RECALL_MESSAGE = 1;
    private static final int GROUP_TRANSFER_MESSAGE = 2;
    /**
     * Shared by every group preview: each sender name passes through this filter, built with 10,
     * before it is joined to the content.
     */
    private static LengthFilter lengthFilter = new LengthFilter(10);

    /**
     * Sets only the key, id and type, so message fields keep the SessionBean defaults until a real
     * message is applied.
     */
    public static SessionBean createDraftBlankSession(String sessionId, int sessionType, String sessionKey) {
        SessionBean sessionBean = new SessionBean();
        sessionBean.setSessionKey(sessionKey);
        sessionBean.setSessionId(sessionId);
        sessionBean.setType(sessionType);

        return sessionBean;
    }

    /**
     * Updates the given bean in place when it is non-null, so a caller that passes a stored
     * session gets that same object back.
     */
    public static SessionBean getSessionBean(MessageBean entity, SessionBean bean) {
        SessionBean sessionBean = bean;
        if (sessionBean == null) {
            sessionBean = new SessionBean();
        }
        sessionBean.setLastMessage(entity.getMessageDisplay());
        sessionBean.setMessageType(entity.getMessageType());
        // The message time is copied only for send status 3, and the modify time is refreshed only
        // for send status 1. Any other status leaves both as they were on the bean that was passed
        // in.
        if (entity.getSendStatus() == 3) {
            sessionBean.setMessageTime(entity.getMsgTime());
        }

        if (entity.getSendStatus() == 1) {
            sessionBean.setModifyTime(IMTime.incrementAndGetLastMsgTime());
        }

        sessionBean.setRecallStatus(entity.getWithdrawStatus());
        sessionBean.setLatestMsgId((int) entity.getMsgId());
        sessionBean.setSessionId(String.valueOf(entity.getSessionId()));
        sessionBean.setLastMsgFromId(String.valueOf(entity.getFromId()));
        sessionBean.setType(entity.getSessionType());
        sessionBean.setSessionKey(entity.getSessionKey());
        sessionBean.setSendStatus(entity.getSendStatus());
        sessionBean.setLatestMsgType(entity.getMsgType());
        return sessionBean;
    }

    /**
     * Unlike getSessionBean, this always builds a fresh bean and always copies the message time.
     * It sets neither the message type nor the latest message type, so those stay at SessionBean
     * defaults.
     */
    public static SessionBean getSessionBeanByRecallMessage(MessageBean entity) {
        SessionBean sessionBean = new SessionBean();
        sessionBean.setLastMessage(entity.getMessageDisplay());
        sessionBean.setMessageTime(entity.getMsgTime());
        sessionBean.setRecallStatus(entity.getWithdrawStatus());
        sessionBean.setLatestMsgId((int) entity.getMsgId());
        sessionBean.setSessionId(String.valueOf(entity.getSessionId()));
        sessionBean.setLastMsgFromId(String.valueOf(entity.getFromId()));
        sessionBean.setType(entity.getSessionType());
        sessionBean.setSessionKey(entity.getSessionKey());
        sessionBean.setSendStatus(entity.getSendStatus());
        return sessionBean;
    }

    /**
     * Joins type first, then id. For example, id 42 with type 2 gives "2_42".
     */
    public static String getSessionKey(int sessionId, int sessionType) {
        return sessionType + "_" + sessionId;
    }

    /**
     * Splits with a limit of 2, so "2_42" gives ["2", "42"] and any further underscores stay in
     * the second element. Null or empty input throws IllegalArgumentException.
     */
    public static String[] spiltSessionKey(String sessionKey) {
        if (TextUtils.isEmpty(sessionKey)) {
            throw new IllegalArgumentException("spiltSessionKey error,cause by empty sessionId");
        }
        return sessionKey.split("_", 2);
    }

    /**
     * Session type and mute lookup are fixed to 2 here. sessionId must parse as an int, or
     * Integer.parseInt throws before the preview is built.
     */
    public static RecentChatBean getGroupRecentChatBeanBySessionBean(SessionBean sessionBean, String sessionId, String sessionKey, GroupBean groupEntity, Set<String> topChatSet) {
        RecentChatBean recentChatBean = new RecentChatBean();
        recentChatBean.setSessionId(sessionId);
        recentChatBean.setSessionType(2);
        recentChatBean.setSessionKey(sessionKey);
        recentChatBean.setSessionName(groupEntity.getName());
        recentChatBean.setAvatarUrl(groupEntity.getAvatarUrl());
        recentChatBean.setReadMsgId(sessionBean.getReadMsgId());
        recentChatBean.setLatestMsgId(sessionBean.getLatestMsgId());
        recentChatBean.setLatestMsgTime(sessionBean.getMessageTime());
        recentChatBean.setLatestMsgDisplayTime(DateUtil.getTimeStringAutoShort(sessionBean.getMessageTime(), false));
        recentChatBean.setLatestMsgFromId(sessionBean.getLastMsgFromId());
        recentChatBean.setLatestMsgRecallStatus(sessionBean.getRecallStatus());
        recentChatBean.setLatestMsgState(sessionBean.getSendStatus());
        // Pinned state is membership of the session key in the caller's set, so the set must hold
        // keys in the getSessionKey form.
        recentChatBean.setTop(topChatSet.contains(sessionKey));
        boolean isMute = UserSettingDaoHelper.instance().isMute(Integer.parseInt(sessionId), 2);
        recentChatBean.setMute(isMute);

        // The @-flag is checked before the draft. When it is set, reminder flag 2 is added and the
        // real last message is shown even if a draft exists. A draft is shown, with flag 1, only
        // when no @-flag is set.
        if (DraftMmkv.instance().isSessionHasAtLoginUserMsgFlag(sessionKey)) {
            recentChatBean.addReminderFlag(2);
            // A recall status of 1 replaces the content with the withdraw tip, prefixed with the
            // name of the user who recalled it.
            if (sessionBean.getRecallStatus() == 1) {
                recentChatBean.setLatestMsg(getGroupChatMsgFromUserNameAndFriendlyMsgContent(sessionBean.getLastMsgFromId(), CCApplication.getContext().getString(R.string.chat_withdrawTips), RECALL_MESSAGE));
            } else {
                recentChatBean.setLatestMsg(getGroupChatFriendlyMsgContent(sessionBean, sessionBean.getLatestMsgType(), sessionBean.getLastMessage(), sessionBean.getLastMsgFromId()));
            }
        } else {

            String draftString = DraftMmkv.instance().getDraftString(sessionKey);
            if (TextUtils.isEmpty(draftString)) {

                if (sessionBean.getRecallStatus() == 1) {
                    recentChatBean.setLatestMsg(getGroupChatMsgFromUserNameAndFriendlyMsgContent(sessionBean.getLastMsgFromId(), CCApplication.getContext().getString(R.string.chat_withdrawTips), RECALL_MESSAGE));
                } else {
                    recentChatBean.setLatestMsg(getGroupChatFriendlyMsgContent(sessionBean, sessionBean.getLatestMsgType(), sessionBean.getLastMessage(), sessionBean.getLastMsgFromId()));
                }
            } else {
                recentChatBean.addReminderFlag(1);
                recentChatBean.setLatestMsg(draftString);
            }
        }

        return recentChatBean;
    }

    /**
     * msgType is the session's latest message type, while getMessageType() is a separate field,
     * and both are checked. Types 2, 18 and 24 win even when the content is null. Only after that
     * does null content give an empty preview.
     */
    private static String getGroupChatFriendlyMsgContent(SessionBean sessionBean, int msgType, String msgContent, String msgFromId) {

        if (msgType == 2 || msgType == 18) {
            return getGroupChatMsgFromUserNameAndFriendlyMsgContent(msgFromId, CCApplication.getContext().getString(R.string.chat_voice_message), DEFAULT_MESSAGE);
        } else if (msgType == 24) {
            return getGroupChatMsgFromUserNameAndFriendlyMsgContent(msgFromId, CCApplication.getContext().getString(R.string.chat_group_change_tips), GROUP_TRANSFER_MESSAGE);
        } else {
            if (msgContent != null) {
                if (sessionBean.getMessageType() == 15) {
                    return getGroupChatMsgFromUserNameAndFriendlyMsgContent(msgFromId, CCApplication.getContext().getString(R.string.chat_emoji_message), DEFAULT_MESSAGE);
                } else if (sessionBean.getMessageType() == 14) {
                    return getGroupChatMsgFromUserNameAndFriendlyMsgContent(msgFromId, CCApplication.getContext().getString(R.string.chat_online_file), DEFAULT_MESSAGE);
                } else {
                    // Parser results 3, 4, 5 and 7 replace the raw content with a fixed label.
                    // Every other result keeps the text itself.
                    switch (MsgContentParser.getMsgContentType(msgContent)) {
                        case 3:
                            return getGroupChatMsgFromUserNameAndFriendlyMsgContent(msgFromId, CCApplication.getContext().getString(R.string.chat_picture_message), DEFAULT_MESSAGE);
                        case 4:
                            return getGroupChatMsgFromUserNameAndFriendlyMsgContent(msgFromId, CCApplication.getContext().getString(R.string.chat_file_message), DEFAULT_MESSAGE);
                        case 5:
                            return getGroupChatMsgFromUserNameAndFriendlyMsgContent(msgFromId, CCApplication.getContext().getString(R.string.chat_location_message), DEFAULT_MESSAGE);
                        case 7:
                            return getGroupChatMsgFromUserNameAndFriendlyMsgContent(msgFromId, CCApplication.getContext().getString(R.string.chat_approval_process_message), DEFAULT_MESSAGE);
                        default:
                            // When both markers are present, the opening one is deleted and the
                            // closing one becomes a space. For example, "@!$*&*(N)*&*$!@ hi"
                            // becomes "N  hi", with two spaces. The one-to-one formatter deletes
                            // the closing marker without adding a space.
                            if (msgContent.contains("@!$*&*(") && msgContent.contains(")*&*$!@")) {
                                String temp = msgContent.replace("@!$*&*(", "");
                                String tempContent = temp.replace(")*&*$!@", " ");

                                return getGroupChatMsgFromUserNameAndFriendlyMsgContent(msgFromId, tempContent, DEFAULT_MESSAGE);

                            } else {
                                return getGroupChatMsgFromUserNameAndFriendlyMsgContent(msgFromId, msgContent, DEFAULT_MESSAGE);
                            }

                    }
                }
            } else {
                return "";
            }
        }
    }

    /**
     * Looks up the sender's display name and joins it to the content. A remark name takes priority
     * over the user name. If no name is found, the content is returned without a prefix.
     */
    private static String getGroupChatMsgFromUserNameAndFriendlyMsgContent(String msgFromId, String friendlyMsgContent, int specialMessageType) {
        int userId;
        UserBean fromUser = null;
        String whoRecall = "";
        String fromUserRemarkName = "";
        String fromName;
        // A non-numeric id makes parseInt throw first, which leaves fromUser null and the remark
        // empty. The catch means such a sender simply gets no name prefix.
        if (!TextUtils.isEmpty(msgFromId)) {
            try {
                userId = Integer.parseInt(msgFromId);
                fromUser = IMUserManager.instance().getUserBeanAndCheckUpdate(msgFromId);
                fromUserRemarkName = UserSettingDaoHelper.instance().getRemarkName(userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(fromUserRemarkName)) {
            fromName = fromUserRemarkName;
            whoRecall = fromUserRemarkName;

        } else {
            if (fromUser != null) {
                fromName = fromUser.getUserName();
                whoRecall = fromUser.getUserName();
            } else {
                fromName = "";
            }
        }
        // For a sender name N and content "hello", DEFAULT_MESSAGE gives "N: hello" after N is
        // filtered. RECALL_MESSAGE and GROUP_TRANSFER_MESSAGE join the name directly to the
        // content.
        if (!TextUtils.isEmpty(fromName)) {
            switch (specialMessageType) {
                case DEFAULT_MESSAGE:
                    return lengthFilter.filter(fromName) + ": " + friendlyMsgContent;
                case RECALL_MESSAGE:
                    // This parse cannot throw, because a non-empty name is only reachable after
                    // the earlier parseInt succeeded. When the sender is the logged-in user, the
                    // localized "you" string replaces the name.
                    if (msgFromId != null) {
                        whoRecall = (IMLoginManager.instance().getLoginId() == Integer.parseInt(msgFromId)) ? CCApplication.getContext().getString(R.string.you) : whoRecall;
                    }
                    whoRecall = lengthFilter.filter(whoRecall);
                    return whoRecall + friendlyMsgContent;
                case GROUP_TRANSFER_MESSAGE:
                    return lengthFilter.filter(fromName) + friendlyMsgContent;
                default:
                    return lengthFilter.filter(fromName) + ": " + friendlyMsgContent;

            }

        } else {
            return friendlyMsgContent;
        }
    }


    /**
     * Session type and mute lookup are fixed to 1. sessionId is parsed as the peer's user id for
     * the remark lookup, and soleUserBean must be non-null because its name and avatar are read
     * directly.
     */
    public static RecentChatBean getSingleRecentChatBeanBySessionBean(SessionBean sessionBean, String sessionId, String sessionKey, UserBean soleUserBean, Set<String> topChatSet) {
        RecentChatBean recentChatBean = new RecentChatBean();
        recentChatBean.setSessionId(sessionId);
        recentChatBean.setSessionType(1);
        recentChatBean.setSessionKey(sessionKey);
        String fromUserRemarkName;
        int userId = Integer.parseInt(sessionId);
        fromUserRemarkName = UserSettingDaoHelper.instance().getRemarkName(userId);
        String displayUserName;
        // A remark name set for the peer overrides the peer's own user name as the session title.
        if (TextUtils.isEmpty(fromUserRemarkName)) {
            displayUserName = soleUserBean.getUserName();
        } else {
            displayUserName = fromUserRemarkName;
        }

        recentChatBean.setSessionName(displayUserName);
        recentChatBean.setAvatarUrl(soleUserBean.getAvatarUrl());
        recentChatBean.setLatestMsgId(sessionBean.getLatestMsgId());
        recentChatBean.setReadMsgId(sessionBean.getReadMsgId());
        recentChatBean.setLatestMsgTime(sessionBean.getMessageTime());
        recentChatBean.setLatestMsgDisplayTime(DateUtil.getTimeStringAutoShort(sessionBean.getMessageTime(), false));
        recentChatBean.setLatestMsgFromId(sessionBean.getLastMsgFromId());
        recentChatBean.setLatestMsgRecallStatus(sessionBean.getRecallStatus());
        recentChatBean.setLatestMsgState(sessionBean.getSendStatus());

        recentChatBean.setTop(topChatSet.contains(sessionKey));
        boolean isMute = UserSettingDaoHelper.instance().isMute(Integer.parseInt(sessionId), 1);
        recentChatBean.setMute(isMute);
        String draftContent = DraftMmkv.instance().getDraftString(sessionKey);
        // Here a draft only competes with the last message, because this builder does not check
        // the @-flag. An empty or missing draft falls back to the recall tip or the formatted
        // preview.
        if (TextUtils.isEmpty(draftContent)) {
            if (sessionBean.getRecallStatus() == 1) {
                String whoRecall;
                // Recall text is "you" or "others" followed by the withdraw tip. lastMsgFromId
                // must be numeric here, or parseInt throws.
                if (IMLoginManager.instance().getLoginId() == Integer.parseInt(sessionBean.getLastMsgFromId())) {
                    whoRecall = CCApplication.getContext().getString(R.string.you);
                } else {
                    whoRecall = CCApplication.getContext().getString(R.string.others);
                }
                recentChatBean.setLatestMsg(whoRecall + CCApplication.getContext().getString(R.string.chat_withdrawTips));
            } else {
                recentChatBean.setLatestMsg(getSingleChatFriendlyMsgContent(sessionBean, soleUserBean));
            }
        } else {
            recentChatBean.addReminderFlag(1);
            recentChatBean.setLatestMsg(draftContent);
        }

        return recentChatBean;
    }

    /**
     * Tries three checks in order: the session's message type (7, 14 and 15 give fixed labels),
     * then user type 7 accounts, then the latest message type and content parsing.
     */
    private static String getSingleChatFriendlyMsgContent(SessionBean sessionBean, UserBean soleUserBean) {
        int msgType = sessionBean.getLatestMsgType();
        String msgContent = sessionBean.getLastMessage();

        switch (sessionBean.getMessageType()) {
            case 7:
                return CCApplication.getContext().getString(R.string.chat_system_message);
            case 14:
                return CCApplication.getContext().getString(R.string.chat_online_file);
            case 15:
                return CCApplication.getContext().getString(R.string.chat_emoji_message);
            default:

                // For a user of type 7, the account name decides the preview. "notice" and
                // "notice_oa" give fixed labels and "notice_sys" gives an empty preview. Other
                // accounts show their content, except for banner or link content.
                if (soleUserBean.getUserType() == 7) {
                    String account = soleUserBean.getAccount();

                    if ("notice".equals(account)) {
                        return CCApplication.getContext().getString(R.string.chat_announcement_message);
                    } else if ("notice_oa".equals(account)) {
                        return CCApplication.getContext().getString(R.string.chat_approval_process_message);
                    } else if ("notice_sys".equals(account)) {
                        return "";
                    } else if (msgContent == null) {
                        return "";
                    } else {
                        // Content containing a non-empty link between "[url_B]" and "[url_E]" is
                        // shown as the approval label. If the markers are present but enclose
                        // nothing, the raw content is shown.
                        if (msgContent.contains("[banner_img_B]") || sessionBean.getMessageType() == 7) {
                            return CCApplication.getContext().getString(R.string.chat_system_message);
                        } else if (msgContent.contains("[url_B]") && msgContent.contains("[url_E]")) {
                            String urlString = substringByPrefixSuffix(msgContent, "[url_B]", "[url_E]");
                            if (!TextUtils.isEmpty(urlString)) {
                                return CCApplication.getContext().getString(R.string.chat_approval_process_message);
                            } else {
                                return msgContent;
                            }
                        } else {
                            return msgContent;
                        }
                    }
                }


                // Only reached for users whose type is not 7. Message types 2 and 18 both show the
                // voice label before the content is considered.
                if (msgType == 2 || msgType == 18) {
                    return CCApplication.getContext().getString(R.string.chat_voice_message);
                } else {
                    if (sessionBean.getMessageType() == 15) {
                        return CCApplication.getContext().getString(R.string.chat_emoji_message);
                    } else {
                        if (msgContent != null) {
                            return getSingleChatFriendlyMsgByMsgContentType(msgContent);
                        } else {
                            return "";
                        }
                    }
                }
        }
    }

    /**
     * Maps the parser's content type to a label the same way as the group formatter. The
     * difference is in the default branch, which deletes both markers, so "@!$*&*(N)*&*$!@ hi"
     * becomes "N hi".
     */
    private static String getSingleChatFriendlyMsgByMsgContentType(String msgContent) {
        switch (MsgContentParser.getMsgContentType(msgContent)) {
            case 3:
                return CCApplication.getContext().getString(R.string.chat_picture_message);
            case 4:
                return CCApplication.getContext().getString(R.string.chat_file_message);
            case 5:
                return CCApplication.getContext().getString(R.string.chat_location_message);
            case 7:
                return CCApplication.getContext().getString(R.string.chat_approval_process_message);
            default:
                if (msgContent.contains("@!$*&*(") && msgContent.contains(")*&*$!@")) {
                    String temp = msgContent.replace("@!$*&*(", "");
                    String tempContent = temp.replace(")*&*$!@", "");
                    return tempContent;

                } else {
                    return msgContent;
                }
        }
    }


    /**
     * Uses the first occurrence of each marker. For example, "a[url_B]x[url_E]" gives "x". The
     * result is empty if either marker is missing or the suffix comes first, as in
     * "[url_E][url_B]".
     */
    private static String substringByPrefixSuffix(String content, String prefixStr, String suffixStr) {
        String resultStr = "";
        int indexPrefix = content.indexOf(prefixStr);
        int indexSuffix = content.indexOf(suffixStr);
        if (indexPrefix > -1 && indexSuffix > -1 && indexPrefix < indexSuffix) {
            resultStr = content.substring(indexPrefix + prefixStr.length(), indexSuffix);
        }
        return resultStr;
    }

}
