/*
 * Routes incoming protobuf packets to the manager singletons that act on them, with one static
 * method for each command family: login, buddy, message, group and business notifications. Each
 * method switches on the command id, parses the matching message type from the CodedInputStream
 * and passes the result to a callback on IMLoginManager, IMUserManager, IMCollectionManager,
 * IMWorkManager, IMMessageManager or IMGroupManager. The class keeps no state beyond its log tag.
 * A parse failure surfaces as an IOException, which each method logs with the command id and
 * swallows, so it never reaches the caller. The business-notification method is the exception to
 * id-based routing: it switches on a type field inside the message and turns type 1 into a
 * calendar sync.
 */
package com.peldeno.cc.imservice.manager;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.protobuf.CodedInputStream;
import com.peldeno.calendar.CCCalendarSDK;
import com.peldeno.calendar.api.pojo.CalendarSyncData;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.cc.imservice.socket.IMTime;
import com.peldeno.cc.protobuf.IMApp;
import com.peldeno.cc.protobuf.IMBuddy;
import com.peldeno.cc.protobuf.IMGroup;
import com.peldeno.cc.protobuf.IMLogin;
import com.peldeno.cc.protobuf.IMMessage;

import java.io.IOException;

/**
 * @description
 *      协议报文解析分发。
 */
public class IMPacketDispatcher {

    /**
     * Tag for the android.util.Log calls in buddyPacketDispatcher; the other log lines go through
     * Logger or LogUtils and do not use it.
     */
    private static final String TAG = "IMPacketDispatcher";

    /**
     * Handles the three login-family command ids, each parsing its own message type and calling
     * one IMLoginManager method; any other id matches no case, so the stream is left unread and
     * nothing happens.
     */
    public static void loginPacketDispatcher(int commandId, CodedInputStream buffer){
        IMLogin.IMLoginRes loginRes;
        IMLogin.IMLogoutRsp logoutRsp;

        try {
            switch (commandId) {
                case 260:
                    loginRes = IMLogin.IMLoginRes.parseFrom(buffer);

                    if (loginRes == null) {
                        Logger.e("CID_LOGIN_RES_USERLOGIN_VALUE#response is null");
                        return;
                    }
                    IMLoginManager.instance().onLoginSocketResponse(loginRes);
                    break;

                case 262:
                    logoutRsp = IMLogin.IMLogoutRsp.parseFrom(buffer);

                    if (logoutRsp == null) {
                        Logger.e("CID_LOGIN_RES_LOGINOUT_VALUE#response is null");
                        return;
                    }
                    IMLoginManager.instance().onLogoutSocketResponse(logoutRsp);
                    break;

                case 263:
                    IMLogin.IMKickUser imKickUser = IMLogin.IMKickUser.parseFrom(buffer);
                    if (imKickUser == null) {
                        Logger.e("CID_LOGIN_KICK_USER_VALUE#response is null");
                        return;
                    }
                    // The whole kick message is printed with toString before onKickedOut runs, so
                    // the log still holds its contents if the handler throws.
                    Logger.d("##S--------------CID_LOGIN_KICK_USER_VALUE----------- imKickUser"+imKickUser.toString());
                    IMLoginManager.instance().onKickedOut(imKickUser);
                    break;
            }
        } catch (IOException e) {
            // Protobuf reports malformed data as InvalidProtocolBufferException, a subclass of
            // IOException, so a bad packet ends here: only the command id is logged and no login
            // callback runs for it.
            Logger.e("loginPacketDispatcher# error,cid:%d", commandId);
        }
    }

    /**
     * Handles buddy, collection, user-data, password and notice red-point commands; each case
     * parses one message type and forwards it to a single manager callback, and unknown ids are
     * ignored.
     */
    public static void buddyPacketDispatcher(int commandId, CodedInputStream buffer){
        IMBuddy.getcollectionRsp getcollectionRsp;
        IMBuddy.addcollectionnotify addcollectionnotify;
        IMBuddy.delcollectionnotify delcollectionnotify;


        IMBuddy.IMAvatarChangedNotify avatarChangedNotify = null;
        IMBuddy.IMPCLoginStatusNotify pcLoginStatusNotify =  null;
        IMApp.IMSetNoticeRedPointNotify noticeRedPointNotify = null;
        IMApp.IMClearNoticeRedPointnotify clearNoticeRedPointnotify = null;
        IMApp.IMReadNoticeRedPointNotify imReadNoticeRedPointNotify = null;

        IMBuddy.IMModifyNetNameNotify imModifyNetNameNotify = null;

        IMBuddy.IMUserSettingNotify userSettingNotify = null;

        IMBuddy.IMEditDataNotify imEditDataNotify = null;

        try {
            switch (commandId) {
                case 617:
                    userSettingNotify = IMBuddy.IMUserSettingNotify.parseFrom(buffer);
                    if (userSettingNotify == null) {
                        Logger.e("##CID_BUDDY_USERSETTING_NOTIFY_VALUE#NOTIFY is null");
                        return;
                    }
                    IMUserManager.instance().onUserSettingSocketNotify(userSettingNotify);
                    break;
                case 553:
                    getcollectionRsp = IMBuddy.getcollectionRsp.parseFrom(buffer);
                    if (getcollectionRsp == null) {
                        Logger.e("##CID_BUDDY_LIST_GET_COLLECTION_RESPONSE_VALUE#response is null");
                        return;
                    }

                    break;
                case 556:
                    addcollectionnotify = IMBuddy.addcollectionnotify.parseFrom(buffer);
                    if (addcollectionnotify == null) {
                        Logger.e("##CID_BUDDY_LIST_ADD_COLLECTION_NOTIFY_VALUE#response is null");
                        return;
                    }
                    // Collection notifications 556 and 557 go to IMCollectionManager's
                    // other-device add and delete handlers respectively.
                    IMCollectionManager.instance().onOtherDeviceAddCollectionSocketNotify(addcollectionnotify);
                    break;

                case 555:
                    IMBuddy.delcollectionRsp Response = IMBuddy.delcollectionRsp.parseFrom(buffer);
                    if (Response == null) {
                        Logger.e("##CID_BUDDY_LIST_DEL_COLLECTION_RESPONSE_VALUE#response is null");
                        return;
                    }
                    break;

                case 557:
                    delcollectionnotify = IMBuddy.delcollectionnotify.parseFrom(buffer);
                    if (delcollectionnotify == null) {
                        Logger.e("##CID_BUDDY_LIST_DEL_COLLECTION_NOTIFY_VALUE#response is null");
                        return;
                    }
                    IMCollectionManager.instance().onOtherDeviceDeleteCollectionSocketNotify(delcollectionnotify);
                    break;

                case 534:
                    imEditDataNotify = IMBuddy.IMEditDataNotify.parseFrom(buffer);
                    if (imEditDataNotify == null) {
                        Logger.e("##CID_BUDDY_LIST_EDIT_DATA_NOTIFY_VALUE#response is null");
                        return;
                    }

                    IMUserManager.instance().onEditUserDataNotify(imEditDataNotify);
                    // The nickname is logged only after onEditUserDataNotify returns, so this line
                    // is skipped if the handler throws.
                    Log.d(TAG, "buddyPacketDispatcher: 收到更改个人资料消息！！"+imEditDataNotify.getCsNickName());
                    break;
                case 530:
                    avatarChangedNotify = IMBuddy.IMAvatarChangedNotify.parseFrom(buffer);
                    if (avatarChangedNotify == null) {
                        Logger.e("##CID_BUDDY_LIST_AVATAR_CHANGED_NOTIFY_VALUE#response is null");
                        return;
                    }
                    IMUserManager.instance().onAvatarUpdated(avatarChangedNotify);
                    break;
                case 526:
                    pcLoginStatusNotify = IMBuddy.IMPCLoginStatusNotify.parseFrom(buffer);
                    if (pcLoginStatusNotify == null) {
                        Logger.e("##CID_BUDDY_LIST_PC_LOGIN_STATUS_NOTIFY_VALUE#response is null");
                        return;
                    }
                    IMLoginManager.instance().onPCLoginStatusSocketNotify(pcLoginStatusNotify);
                    break;
                case 543:
                    // Parsed as an IMLogin type even though it arrives through the buddy
                    // dispatcher. For example, a notice whose userid matches the login id but
                    // whose client type is 2 is dropped, and so is a client-type-1 notice for
                    // another userid; only the two matches together reach the callback.
                    IMLogin.IMModifyPassNotify modifyPassNotify = IMLogin.IMModifyPassNotify.parseFrom(buffer);
                    //当前用户的密码在客户端类型1上被修改时的通知
                    if(modifyPassNotify.getUserid() == IMLoginManager.instance().getLoginId() && modifyPassNotify.getClientType() == 1){
                        IMLoginManager.instance().onPwdModifiedByPCSocketNotify();
                    }
                    break;

                case 642:
                    imModifyNetNameNotify = IMBuddy.IMModifyNetNameNotify.parseFrom(buffer);
                    if (imModifyNetNameNotify == null) {
                        Logger.e("##CID_BUDDY_SET_NETNAME_NOTIFY_VALUE#response is null");
                        return;
                    }
                    IMUserManager.instance().onModifyNetNameNotify(imModifyNetNameNotify);
                    break;

                case 626:
                    // Concatenating the CodedInputStream prints the stream object's toString, not
                    // the packet bytes, and this happens before the parse.
                    Log.d(TAG, "buddyPacketDispatcher: 收到上架通知=="+buffer);

                    // The set (626), clear (629) and read (634) red-point notices all go to
                    // IMWorkManager, to onLineMessageNotify, onOfflineMessageNotify and
                    // handleReadNotify respectively.
                    noticeRedPointNotify = IMApp.IMSetNoticeRedPointNotify.parseFrom(buffer);
                    if (noticeRedPointNotify == null) {
                        Logger.e("##CID_BUDDY_SET_NOTICEREDPOINT_NOTIFY_VALUE #response is null");
                        return;
                    }
                    IMWorkManager.instance().onLineMessageNotify(noticeRedPointNotify);
                    break;

                case 629:
                    clearNoticeRedPointnotify = IMApp.IMClearNoticeRedPointnotify.parseFrom(buffer);
                    if (clearNoticeRedPointnotify == null) {
                        Logger.e("##CID_BUDDY_CLEAR_NOTICEREDPOINT_NOTIFY_VALUE #response is null");
                        return;
                    }
                    Log.d(TAG, "buddyPacketDispatcher: 收到下架通知");
                    IMWorkManager.instance().onOfflineMessageNotify(clearNoticeRedPointnotify);
                    break;
                case 634:
                    Log.d(TAG, "buddyPacketDispatcher: 收到其他端已读通知");
                    imReadNoticeRedPointNotify = IMApp.IMReadNoticeRedPointNotify.parseFrom(buffer);
                    if (imReadNoticeRedPointNotify == null) {
                        Logger.e("##CID_BUDDY_READ_NOTICEREDPOINT_NOTIFY_VALUE #response is null");
                        return;
                    }
                    IMWorkManager.instance().handleReadNotify(imReadNoticeRedPointNotify);
                    break;
            }
        } catch (IOException e) {
            // As in the login dispatcher, a parse error is logged with its command id and the
            // method returns normally, so that packet changes nothing.
            Logger.e("buddyPacketDispatcher# error,cid:%d", commandId);
        }
    }

    /**
     * Handles chat-message commands; new messages, read receipts and recalls go to
     * IMMessageManager, and the list, by-id and unread-count replies are parsed here without a
     * manager call.
     */
    public static void msgPacketDispatcher(int commandId, CodedInputStream buffer){
        IMMessage.IMMsgData imMsgData = null;
        IMMessage.IMMsgDataReadNotify selfReadNotice = null;

        IMMessage.IMMsgDataReadNotify imMsgDataReadNotify = null;
        IMMessage.IMGetMsgListRsp imGetMsgListRsp = null;
        IMMessage.IMGetMsgByIdRsp imGetMsgByIdRsp = null;
        IMMessage.IMUnreadMsgCntRsp imUnreadMsgCntRsp = null;

        IMMessage.IMWithdrawalMsgnotify imWithdrawalMsgnotify = null;

        try{
            switch (commandId) {
                case 769:
                    imMsgData = IMMessage.IMMsgData.parseFrom(buffer);
                    if (imMsgData == null) {
                        Logger.e("CID_MSG_DATA_VALUE#response is null");
                        return;
                    }
                    // The creation time is recorded in IMTime before the message manager is
                    // called, so it is recorded even if onReceiveMessageFromSocketServer later
                    // throws.
                    IMTime.setLastMsgTime(imMsgData.getCreateTime());
                    IMMessageManager.instance().onReceiveMessageFromSocketServer(imMsgData);
                    break;

                case 772:
                    imMsgDataReadNotify = IMMessage.IMMsgDataReadNotify.parseFrom(buffer);
                    if (imMsgDataReadNotify == null) {
                        Logger.e("CID_MSG_READ_NOTIFY_VALUE#response is null");
                        return;
                    }
                    // Commands 772 and 789 carry the same IMMsgDataReadNotify type, so the command
                    // id passed along is the only thing that tells onReadMessageFromSocketServer
                    // which of the two arrived.
                    IMMessageManager.instance().onReadMessageFromSocketServer(imMsgDataReadNotify, 772);
                    break;

                case 778:
                    imGetMsgListRsp = IMMessage.IMGetMsgListRsp.parseFrom(buffer);
                    if (imGetMsgListRsp == null) {
                        Logger.e("CID_MSG_LIST_RESPONSE_VALUE#response is null");
                        return;
                    }
                    break;

                case 782:
                    imGetMsgByIdRsp = IMMessage.IMGetMsgByIdRsp.parseFrom(buffer);
                    if (imGetMsgByIdRsp == null) {
                        Logger.e("CID_MSG_GET_BY_MSG_ID_RES_VALUE#response is null");
                        return;
                    }
                    break;

                case 776:
                    imUnreadMsgCntRsp = IMMessage.IMUnreadMsgCntRsp.parseFrom(buffer);
                    if (imUnreadMsgCntRsp == null) {
                        Logger.e("CID_MSG_UNREAD_CNT_RESPONSE_VALUE#response is null");
                        return;
                    }
                    break;

                case 789:
                    selfReadNotice = IMMessage.IMMsgDataReadNotify.parseFrom(buffer);
                    if (selfReadNotice == null) {
                        Logger.e("CID_MSG_READ_NOTICE_VALUE#response is null");
                        return;
                    }
                    LogUtils.d("IMPacketDispatcher", "##---------------"+"CID_MSG_READ_NOTICE_VALUE---------------");
                    IMMessageManager.instance().onReadMessageFromSocketServer(selfReadNotice, 789);
                    break;
                // Both 786 and 787 parse as IMWithdrawalMsgnotify and reach the same recall
                // handler, which is not told which of the two ids arrived.
                case 786:
                case 787:
                    imWithdrawalMsgnotify = IMMessage.IMWithdrawalMsgnotify.parseFrom(buffer);
                    if (imWithdrawalMsgnotify == null) {
                        Logger.e("CID_MSG_WITHDRAW_NOTIFY_VALUE#response is null");
                        return;
                    }
                    IMMessageManager.instance().onRecalledMessageFromSocketServer(imWithdrawalMsgnotify);
                    break;
            }
        } catch (IOException e) {
            Logger.e("msgPacketDispatcher# error,cid:%d", commandId);
        }
    }

    /**
     * Group commands covering dismiss, create, member change, rename and ownership transfer are
     * each forwarded to one IMGroupManager callback.
     */
    public static void groupPacketDispatcher(int commandId, CodedInputStream buffer){
        IMGroup.IMGroupChangeMemberNotifypc groupChangeMemberNotify=null;

        try {
            switch (commandId) {
                case 1039:
                    IMGroup.IMGroupDismissNotify groupDeleteInfoListRsp = IMGroup.IMGroupDismissNotify.parseFrom(buffer);
                    if (groupDeleteInfoListRsp == null) {
                        Logger.e("CID_GROUP_DISMISS_NOTIFY_VALUE#response is null");
                        return;
                    }
                    IMGroupManager.instance().onDeleteGroupSocketNotify(groupDeleteInfoListRsp);
                    break;
                case 1040:
                    IMGroup.IMGroupCreateNotify groupCreateNotify = IMGroup.IMGroupCreateNotify.parseFrom(buffer);
                    if (groupCreateNotify == null) {
                        Logger.e("CID_GROUP_CREATE_NOTIFY_VALUE #response is null");
                        return;
                    }
                    IMGroupManager.instance().onCreateGroupSocketNotify(groupCreateNotify);
                    break;
                // Commands 1041 and 1035 share one parse and one handler; the variable declared at
                // the top of the method is assigned only in this case.
                case 1041:
                case 1035:

                    groupChangeMemberNotify = IMGroup.IMGroupChangeMemberNotifypc.parseFrom(buffer);
                    if (groupChangeMemberNotify == null) {
                        Logger.e("CID_GROUP_CHANGE_MEMBER_NOTIFY_PC_VALUE#response is null");
                        return;
                    }
                    IMGroupManager.instance().onGroupMemberChangeSocketNotify(groupChangeMemberNotify);
                    break;
                case 1050:

                    IMGroup.IMGroupChangeNameNotify notifyChangeName = IMGroup.IMGroupChangeNameNotify.parseFrom(buffer);
                    IMGroupManager.instance().onGroupNameChangeSocketNotify(notifyChangeName);
                    break;
                case 1047:
                    IMGroup.IMGroupTransferNotify groupTransferNotify = IMGroup.IMGroupTransferNotify.parseFrom(buffer);
                    if (groupTransferNotify == null) {
                        Logger.e("CID_GROUP_TRANSFER_NOTIFY_VALUE#response is null");
                        return;
                    }
                    IMGroupManager.instance().onGroupOwnershipTransferSocketNotify(groupTransferNotify);
                    break;
            }
        } catch (IOException e) {
            Logger.e("groupPacketDispatcher# error,cid:%d", commandId);
        }
    }
    /**
     * Parses every packet as a BusinessMessage without looking at commandId, which appears only in
     * the error log, and dispatches on the message's own type number; types other than 1 are
     * parsed and then dropped.
     */
    public static void notifyPacketDispatcher(int commandId, CodedInputStream buffer){
        try {
            IMApp.BusinessMessage businessMessage= IMApp.BusinessMessage.parseFrom(buffer);
            switch (businessMessage.getType().getNumber()) {

                case 1:
                    // 日历同步数据以 JSON 形式放在消息内容中
                    String json = businessMessage.getContent().toStringUtf8();
                    // A new Gson instance is built for each message, and the CalendarSyncData it
                    // produces is handed to the CCCalendarSDK singleton.
                    Gson gson = new Gson();
                    // Malformed JSON makes Gson throw JsonSyntaxException, an unchecked exception
                    // that the IOException catch below does not intercept, so it propagates to the
                    // caller.
                    CalendarSyncData calendarSyncData = gson.fromJson(json, CalendarSyncData.class);
                    CCCalendarSDK.INSTANCE.syncCalendarData(calendarSyncData);
                    break;
            }

        } catch (IOException e) {
            // A protobuf parse failure prints the stack trace and logs, and the calendar is not
            // synced for that packet.
            e.printStackTrace();
            Logger.e("otherPacketDispatcher# error,cid:%d" + commandId);
        }
    }
    public static void otherPacketDispatcher(int commandId, CodedInputStream buffer){
    }
}
