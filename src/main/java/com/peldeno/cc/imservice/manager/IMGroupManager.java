/*
 * Keeps the login user's groups in a shared in-memory map keyed by group id and keeps that map in
 * step with the local group database, the session list and the stored group messages. Group data
 * arrives from the local database, an HTTP group list and socket responses and server-pushed
 * notifications. The send methods build protobuf requests carrying the login user's id and hand
 * them to the socket manager. Handlers then update the map and the database, post EventBus events
 * and end with a sticky session refresh. The member-change and create notifications run on RxJava
 * io threads, and their synchronized helpers serialise updates to a group's members string.
 */
package com.peldeno.cc.imservice.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.common.event.GroupEvent;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.CharUtils;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMGroup;
import com.peldeno.cc.protobuf.IMMessage;
import com.peldeno.cc.protobuf.helper.ProtoBuf2JavaBean;
import com.peldeno.common.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 群组管理类
 */

public class IMGroupManager extends BaseIMManager {

    /**
     * Eagerly created singleton; every caller shares this one instance and so the same group map.
     */
    private static IMGroupManager inst = new IMGroupManager();

    /**
     * Group id to group bean for groups the login user belongs to. It is a ConcurrentHashMap
     * because io-thread handlers and callers on other threads read and write it at the same time.
     */
    private Map<Integer, GroupBean> groupMap = new ConcurrentHashMap<>();

    public static IMGroupManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {

    }

    @Override
    public void reset() {
        // Drops every cached group, so after a reset the map is empty until one of the load paths
        // refills it.
        groupMap.clear();
        EventBus.getDefault().unregister(inst);
    }

    /**
     * Rebuilds the cache from the database, keeping only groups whose normal member ids include
     * the login id. A stored group with a null member list, or one the user is no longer in, is
     * removed from the map rather than just skipped, so a stale entry from an earlier load cannot
     * survive.
     */
    public void loadDbGroupList() {
        LogUtils.iTag(TAG, "##group#loadFromDb");
        int loginId = IMLoginManager.instance().getLoginId();
        List<GroupBean> dbGroupList = GroupDaoHelper.instance().getAllGroupList();
        for (GroupBean group : dbGroupList) {
            boolean flag = group.getNormalUserIds() == null || !group.getNormalUserIds().contains(loginId);
            if (flag) {
                groupMap.remove(group.getGroupId());
            } else {
                groupMap.put(group.getGroupId(), group);
            }
        }
    }

    /**
     * Merges a full group list fetched over HTTP. An empty or null list changes nothing. Status 0
     * groups that contain the login user are cached, given pinyin names and queued for upsert.
     * Status 0 groups without the user are left as they are. Status 1 groups have their stored
     * messages deleted whether or not they were cached. Any other status is ignored.
     */
    public void processHttpAllGroupData(List<GroupBean> groupList) {
        if (groupList == null || groupList.isEmpty()) {
            return;
        }
        int loginId = IMLoginManager.instance().getLoginId();
        List<GroupBean> updateList = new ArrayList<>();
        List<GroupBean> deleteList = new ArrayList<>();
        for (GroupBean group : groupList) {
            // Member ids must be built before the membership test at the next check reads them.
            group.buildNormalUserIds();
            int status = group.getStatus();
            if (status == 0) {// 正常
                boolean isInGroup = group.getNormalUserIds().contains(loginId);
                if (isInGroup) {
                    setGroupPinyinName(group);
                    groupMap.put(group.getGroupId(), group);
                    updateList.add(group);
                }
            } else if (status == 1) {// 已删除
                // Only groups that were cached go into the delete batch. For an unknown deleted
                // group the database is not touched, but its messages are still cleared below.
                if (groupMap.containsKey(group.getGroupId())) {
                    groupMap.remove(group.getGroupId());
                    deleteList.add(group);
                }
                MessageDaoHelper.instance().deleteGroupMessage(group.getGroupId());
            }
        }
        // Database writes happen once, after the loop, as two batches rather than one write per
        // group.
        GroupDaoHelper.instance().batchInsertOrUpdateGroup(updateList);
        GroupDaoHelper.instance().batchDeleteGroup(deleteList);
    }

    /**
     * Derives the search fields from the Chinese characters in the name. Pinyin output such as
     * "WO/MEN" becomes the pinyin name "WOMEN" and the first chars "WM". When the name has no
     * convertible text, both fields are set to empty strings rather than left unset.
     */
    private void setGroupPinyinName(GroupBean group) {
        String gPinyin = Pinyin.toPinyin(CharUtils.getChinese(group.getName()), "/");
        if (TextUtils.isEmpty(gPinyin)) {
            group.setPinyinName("");
            group.setPinyinFirstChars("");
        } else {
            group.setPinyinName(gPinyin.replace("/", ""));
            String[] ch = gPinyin.split("/");
            StringBuilder sb = new StringBuilder();
            for (String s : ch) {
                // Takes the first character of each slash-separated syllable.
                sb.append(s.subSequence(0, 1));
            }
            group.setPinyinFirstChars(sb.toString());
        }
    }

    /**
     * Asks the server for the login user's normal group list. The reply is handled outside this
     * class.
     */
    public void sendSocketRequestGetNormalGroupList() {
        IMGroup.IMNormalGroupListReq normalGroupListReq = IMGroup.IMNormalGroupListReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .build();
        int sid = 4;
        int cid = 1025;
        IMSocketManager.instance().sendRequest(normalGroupListReq, sid, cid);
    }

    /**
     * (服务器主动推送)群组解散通知
     *
     * @param groupDismissNotify
     */
    public void onDeleteGroupSocketNotify(IMGroup.IMGroupDismissNotify groupDismissNotify) {
        // A notify code other than 0 is ignored entirely.
        int groupId = groupDismissNotify.getGroupId();
        int nodeId = groupDismissNotify.getNotifyCode();
        if (nodeId == 0) {
            // Builds a minimal message carrying only the session id, type and key so that
            // listeners of event 12 can identify the conversation. It is posted even when the
            // group is not in the map.
            MessageBean messageBean = new MessageBean();
            messageBean.setSessionId(groupId);
            messageBean.setSessionType(2);
            messageBean.buildSessionKey();
            EventBus.getDefault().post(new MessageEvent(12, messageBean));
            // The rest of the teardown runs only for a cached group, because the toast needs its
            // name.
            GroupBean groupBean = groupMap.get(groupId);
            if (groupBean != null) {
                ToastUtils.show(groupBean.getName().concat(
                        CCApplication.getContext().getString(com.peldeno.cc.R.string.group_dissolve_toast_tips)));
                groupMap.remove(groupId);
                //有待删除的最近联系人
                String sessionKey = "2_" + groupId;
                IMSessionManager.instance().deleteSession(sessionKey);
                //群解散，删除群数据库
                GroupDaoHelper.instance().deleteGroup(groupId);
                EventBus.getDefault().post(new GroupEvent(3, groupBean));
                //删除群消息
                MessageDaoHelper.instance().deleteGroupMessage(groupId);
                refreshChatList();
            }
        }
    }

    /**
     * 创建群组返回响应
     */
    public void onCreateGroupSocketResponse(final IMGroup.IMGroupCreateRsp groupCreateRsp) {
        // The result check and bean conversion run inside a callable so that the map, session and
        // database work happens on an io thread. A non-zero result code logs a failure and
        // produces no group bean.
        Observable.fromCallable(new Callable<GroupBean>() {
            @Override
            public GroupBean call() throws Exception {
                int resultCode = groupCreateRsp.getResultCode();
                if (resultCode != 0) {
                    Logger.e("group#createGroup failed");
                    return null;
                }
                return ProtoBuf2JavaBean.getGroupBean(groupCreateRsp);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<GroupBean>() {
                    @Override
                    public void accept(final GroupBean groupBean) throws Exception {
                        if (groupBean == null) {
                            return;
                        }
                        // The new group goes into the cache and the database first, then a session
                        // with the creation tip is written for it.
                        groupMap.put(groupBean.getGroupId(), groupBean);
                        IMSessionManager.instance().updateSession(groupBean,
                                CCApplication.getContext().getString(com.peldeno.cc.R.string.group_create_tips));
                        GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
                        // Collects member ids with no local user record as ",3,8"; substring(1)
                        // turns that into "3,8". A length above 1 means at least one id was
                        // appended. The fetched list is not used here.
                        StringBuilder newUserIds = new StringBuilder();
                        for (Integer userId : groupCreateRsp.getUserIdListList()) {
                            if (IMUserManager.instance().getUserBean(userId.toString()) == null) {
                                newUserIds.append(",");
                                newUserIds.append(userId.toString());
                            }
                        }
                        if (newUserIds.length() > 1) {
                            IMUserManager.instance().httpGetUserById(newUserIds.toString().substring(1))
                                    .subscribe(new Consumer<List<UserBean>>() {
                                        @Override
                                        public void accept(List<UserBean> userBeanList) throws Exception {

                                        }
                                    }, Throwable::printStackTrace);
                        }
                        // Sticky, so a screen that subscribes after this point still receives the
                        // created group.
                        EventBus.getDefault().postSticky(new GroupEvent(6, groupBean));
                        refreshChatList();
                    }
                });
    }

    /**
     * (服务器主动推送)收到群创建的通知
     *
     * @param groupCreateNotify
     */
    public void onCreateGroupSocketNotify(final IMGroup.IMGroupCreateNotify groupCreateNotify) {
        // Only a zero result code is acted on. The notify is wrapped in an Observable just to move
        // createGroupNotity onto an io thread.
        int resultCode = groupCreateNotify.getResultCode();
        if (resultCode == 0) {
            Observable.fromCallable(new Callable<IMGroup.IMGroupCreateNotify>() {
                @Override
                public IMGroup.IMGroupCreateNotify call() throws Exception {
                    return groupCreateNotify;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new Consumer<IMGroup.IMGroupCreateNotify>() {
                        @Override
                        public void accept(IMGroup.IMGroupCreateNotify imGroupCreateNotify) throws Exception {
                            createGroupNotity(groupCreateNotify);
                        }
                    });
        }
    }

    /**
     * Synchronized on the manager so it cannot interleave with the member add and delete handlers.
     * The bean is written to the database and the map before the member lookups start.
     */
    private synchronized void createGroupNotity(final IMGroup.IMGroupCreateNotify groupCreateNotify) {
        GroupBean groupBean = ProtoBuf2JavaBean.getGroupBean(groupCreateNotify);
        // A set removes duplicate member ids, so each member is requested once. One HTTP request
        // is sent per member, and the results are discarded here.
        Set<Integer> memberSet = new HashSet<>(groupBean.getNormalUserIds());
        LogUtils.dTag(TAG, "##onCreateGroupSocketNotify------memberSet==" + memberSet.toString());
        GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
        groupMap.put(groupBean.getGroupId(), groupBean);
        //先请求用户信息
        for (Integer memId : memberSet) {
            IMUserManager.instance().httpGetUserById(memId.toString())
                    .subscribe(userBeans -> { }, Throwable::printStackTrace);
        }
        // When the login user is the admin, the new-member tip is skipped. The create response
        // path writes its own creation tip for that user.
        if (groupBean.getAdminId() != IMLoginManager.instance().getLoginId()) {
            IMSessionManager.instance().updateSession(groupBean,
                    CCApplication.getContext().getString(com.peldeno.cc.R.string.group_new_append_tips));
        }
        refreshChatList();
    }

    /**
     * Asks the server to make transferId the owner of groupId. The outcome arrives through
     * basePacketListener and, for the cache, through onGroupOwnershipTransferSocketNotify.
     */
    public void sendSocketRequestTransferGroupOwnership(int groupId,
                                                        int transferId,
                                                        BasePacketListener basePacketListener) {
        IMGroup.IMGroupTransferReq groupTransferReq = IMGroup.IMGroupTransferReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setGroupId(groupId)
                .setTransferPerson(transferId)//设置新的群主id
                .build();
        int sid = 4;
        int cid = 1045;
        IMSocketManager.instance().sendRequest(groupTransferReq, sid, cid, basePacketListener);
    }

    /**
     * (服务器主动推送)通知转让者和现在所有者，群主变更
     *
     * @param groupTransferNotify
     */
    public void onGroupOwnershipTransferSocketNotify(IMGroup.IMGroupTransferNotify groupTransferNotify) {
        int groupId = groupTransferNotify.getGroupId();
        GroupBean groupBean = groupMap.get(groupId);
        if (groupBean != null) {
            // The notify's creator field becomes the group's admin id, in both the cache and the
            // database. Groups not in the map are not updated, but the refresh and event below
            // still fire.
            groupBean.setAdminId(groupTransferNotify.getCreator());
            GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
            groupMap.put(groupId, groupBean);
        }
        refreshChatList();
        EventBus.getDefault().post(new GroupEvent(5, groupBean));
    }

    /**
     * Requests dissolution of a group. The cache is only changed when the dismiss notify arrives.
     */
    public void sendSocketRequestDismissGroup(int groupId, BasePacketListener basePacketListener) {
        int loginId = IMLoginManager.instance().getLoginId();
        IMGroup.IMGroupDismissReq groupDismissReq = IMGroup.IMGroupDismissReq.newBuilder()
                .setUserId(loginId)
                .setGroupId(groupId)
                .build();
        int sid = 4;
        int cid = 1036;
        IMSocketManager.instance().sendRequest(groupDismissReq, sid, cid, basePacketListener);
    }

    /**
     * Requests a rename. The name is changed locally only by onGroupNameChangeSocketNotify.
     */
    public void sendSocketRequestModifyGroupName(int groupId, String groupName, BasePacketListener basePacketListener) {
        int loginId = IMLoginManager.instance().getLoginId();
        IMGroup.IMGroupChangeNameReq groupChangeNameReq = IMGroup.IMGroupChangeNameReq.newBuilder()
                .setUserId(loginId)
                .setGroupId(groupId)
                .setNewGroupName(groupName)
                .build();
        int sid = 4;
        int cid = 1048;
        IMSocketManager.instance().sendRequest(groupChangeNameReq, sid, cid, basePacketListener);
    }

    /**
     * Removal and addition share one request builder and differ only in the modify type passed.
     */
    public void sendSocketRequestRemoveGroupMembers(int groupId,
                                                    Set<Integer> removeMemberIdSet,
                                                    BasePacketListener basePacketListener) {
        sendSocketRequestChangeGroupMember(groupId, IMBaseDefine.GroupModifyType.GROUP_MODIFY_TYPE_DEL, removeMemberIdSet, basePacketListener);
    }

    public void sendSocketRequestAddGroupMembers(int groupId,
                                                 Set<Integer> addMemberIdSet,
                                                 BasePacketListener basePacketListener) {

        sendSocketRequestChangeGroupMember(groupId, IMBaseDefine.GroupModifyType.GROUP_MODIFY_TYPE_ADD, addMemberIdSet, basePacketListener);
    }

    /**
     * 添加或删除群成员的请求
     */
    private void sendSocketRequestChangeGroupMember(int groupId,
                                                    IMBaseDefine.GroupModifyType groupModifyType,
                                                    Set<Integer> changeMemberIdSet,
                                                    BasePacketListener basePacketListener) {
        // Sends every id in the set in a single member-change request for the given type.
        Logger.i("group#reqChangeGroupMember, changeGroupMemberType = %s", groupModifyType.toString());
        int loginId = IMLoginManager.instance().getLoginId();
        IMGroup.IMGroupChangeMemberReq groupChangeMemberReq = IMGroup.IMGroupChangeMemberReq.newBuilder()
                .setUserId(loginId)
                .setChangeType(groupModifyType)
                .addAllMemberIdList(changeMemberIdSet)
                .setGroupId(groupId)
                .build();
        int sid = 4;
        int cid = 1031;
        IMSocketManager.instance().sendRequest(groupChangeMemberReq, sid, cid, basePacketListener);
    }

    /**
     * Applies a successful member-change reply to the group loaded from the database, not from the
     * map. A failure code, or a group missing from the database, changes nothing and skips the
     * refresh.
     */
    public void onChangeGroupMemberSocketResponse(IMGroup.IMGroupChangeMemberRsp groupChangeMemberRsp) {
        int resultCode = groupChangeMemberRsp.getResultCode();
        if (resultCode != 0) {
            return;
        }
        int groupId = groupChangeMemberRsp.getGroupId();
        GroupBean groupBean = GroupDaoHelper.instance().getGroupBean(groupId);
        if (groupBean == null) {
            return;
        }
        IMBaseDefine.GroupModifyType groupModifyType = groupChangeMemberRsp.getChangeType();
        if (groupModifyType == IMBaseDefine.GroupModifyType.GROUP_MODIFY_TYPE_ADD) {
            // Add: each new id is appended as "|id,0" to the existing users string, so "5,0|7,0"
            // with added [9] becomes "5,0|7,0|9,0". Afterwards each added user's local record is
            // checked.
            List<Integer> changeUserIds = groupChangeMemberRsp.getChgUserIdListList();
            StringBuilder userIds = new StringBuilder();
            userIds.append(groupBean.getUsers());
            for (Integer userID : changeUserIds) {
                userIds.append("|");
                userIds.append(userID.toString());
                userIds.append(",");
                userIds.append("0");
            }
            groupBean.setUsers(userIds.toString());
            GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
            groupMap.put(groupId, groupBean);
            //校验用户信息
            for (Integer userID : changeUserIds) {
                IMUserManager.instance().checkAndUpdateLocal(userID.toString());
            }
        } else if (groupModifyType == IMBaseDefine.GroupModifyType.GROUP_MODIFY_TYPE_DEL) {
            // Delete: rebuilds the string from the current normal members, marking the removed
            // ones with status 1. With members [5,7] and removed [7] this gives "5,0|7,1" after
            // the leading bar is stripped.
            List<Integer> changeUserIds = groupChangeMemberRsp.getChgUserIdListList();
            List<Integer> userIds = groupBean.getNormalUserIds();
            StringBuilder userIdsBuilder = new StringBuilder();
            for (Integer userId : userIds) {
                if (changeUserIds.contains(userId)) {
                    userIdsBuilder.append("|");
                    userIdsBuilder.append(userId.toString());
                    userIdsBuilder.append(",");
                    userIdsBuilder.append("1");
                } else {
                    userIdsBuilder.append("|");
                    userIdsBuilder.append(userId.toString());
                    userIdsBuilder.append(",");
                    userIdsBuilder.append("0");
                }
            }
            // An empty builder means there were no normal members, and nothing is written.
            // buildNormalUserIds refreshes the member list from the new string before saving.
            if (userIdsBuilder.length() > 1) {
                groupBean.setUsers(userIdsBuilder.substring(1));
                groupBean.buildNormalUserIds();
                GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
                groupMap.put(groupId, groupBean);
            }
        }
        refreshChatList();
    }

    /**
     * Sticky session event 3 asks the chat list to reload. Late subscribers still get the most
     * recent one.
     */
    private void refreshChatList() {
        EventBus.getDefault().postSticky(new SessionEvent(3));
    }

    /**
     * Renames the stored group and writes it back. The map entry is replaced only when the group
     * is already cached, so a rename never adds an untracked group. A group missing from the
     * database is ignored, with no event.
     */
    public void onGroupNameChangeSocketNotify(IMGroup.IMGroupChangeNameNotify notify) {
        int groupId = notify.getGroupId();
        String newGroupName = notify.getNewGroupName();
        GroupBean groupBean = GroupDaoHelper.instance().getGroupBean(groupId);
        if (groupBean == null) {
            return;
        }
        groupBean.setName(newGroupName);
        GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
        if (groupMap.containsKey(groupId)) {
            groupMap.put(groupId, groupBean);
        }
        EventBus.getDefault().post(new GroupEvent(4, groupBean));
        refreshChatList();
    }

    /**
     * (服务器主动推送)群成员变更通知
     *
     * @param notify
     */
    public void onGroupMemberChangeSocketNotify(final IMGroup.IMGroupChangeMemberNotifypc notify) {
        // Hops to an io thread and dispatches on the change type mapped to an int: 0 goes to the
        // add handler, 1 to the delete handler, and any other value is dropped.
        Observable.fromCallable(new Callable<IMGroup.IMGroupChangeMemberNotifypc>() {
            @Override
            public IMGroup.IMGroupChangeMemberNotifypc call() throws Exception {
                return notify;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<IMGroup.IMGroupChangeMemberNotifypc>() {
                    @Override
                    public void accept(IMGroup.IMGroupChangeMemberNotifypc imGroupChangeMemberNotifypc) throws Exception {
                        int groupId = notify.getGroupId();
                        int changeType = ProtoBuf2JavaBean.getGroupChangeTypeIntValue(notify.getChangeType());
                        List<Integer> changeList = notify.getChgUserIdListList();
                        List<Integer> curMemberList = notify.getCurUserIdListList();
                        switch (changeType) {
                            case 0:
                                handleGroupMemberAddNotify(notify, groupId, changeList, curMemberList);
                                break;
                            case 1:
                                handleGroupMemberDeleteNotify(groupId, changeList, curMemberList);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Only cached groups are handled. If the login user is among the removed ids, the group is
     * torn down locally. Otherwise the members string is rebuilt from the notify's lists.
     */
    private synchronized void handleGroupMemberDeleteNotify(int groupId, List<Integer> changeList, List<Integer> curMemberList) {
        if (!groupMap.containsKey(groupId)) {
            return;
        }
        GroupBean groupBean = groupMap.get(groupId);
        boolean isDelLoginUser = false;
        for (Integer userId : changeList) {
            // Unboxes each Integer to compare it with the int login id, so the comparison is by
            // value.
            if (userId == IMLoginManager.instance().getLoginId()) {
                isDelLoginUser = true;
                break;
            }
        }
        if (isDelLoginUser) {
            if (groupBean == null) {
                return;
            }
            // Same minimal session message as the dismiss path, posted before the cached group,
            // session and messages are deleted.
            MessageBean messageBean = new MessageBean();
            messageBean.setSessionId(groupId);
            messageBean.setSessionType(2);
            messageBean.buildSessionKey();
            EventBus.getDefault().post(new MessageEvent(12, messageBean));

            ToastUtils.show(CCApplication.getContext().getString(com.peldeno.cc.R.string.group_toast_you_have_removed, groupBean.getName()));
            groupMap.remove(groupId);
            GroupDaoHelper.instance().deleteGroup(groupId);
            //有待删除的最近联系人
            String sessionKey = "2_" + groupId;
            IMSessionManager.instance().deleteSession(sessionKey);
            MessageDaoHelper.instance().deleteGroupMessage(groupBean.getGroupId());
            EventBus.getDefault().post(new GroupEvent(2, groupBean));
            refreshChatList();
        } else {
            // Current members get status 0 and removed users status 1, so current [5,7] and
            // removed [9] give "5,0|7,0|9,1". A member-state message is created for each removed
            // user.
            StringBuilder userIds = new StringBuilder();
            for (Integer userId : curMemberList) {
                userIds.append("|");
                userIds.append(userId.toString());
                userIds.append(",0");
            }
            for (Integer userId : changeList) {
                userIds.append("|");
                userIds.append(userId.toString());
                userIds.append(",1");
                TextMessageBean.createGroupMemberStateMessageBean(userId, groupId, false);
            }
            if (userIds.length() > 1) {
                groupBean.setUsers(userIds.substring(1));
                GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
                EventBus.getDefault().post(new GroupEvent(2, groupBean));
                refreshChatList();
                // groupBean is the same object held in the map, so it was already updated. The put
                // only re-stores it.
                groupMap.put(groupId, groupBean);
            }
        }
    }

    /**
     * Synchronized with the other notify handlers. For a cached group the stored users string is
     * merged with the added ids. For an unknown group, the user has just joined, so the group is
     * built from the notify and given a session and history-based state messages.
     */
    private synchronized void handleGroupMemberAddNotify(final IMGroup.IMGroupChangeMemberNotifypc notify, final int groupId, final List<Integer> changeList, final List<Integer> curMemberList) {
        GroupBean groupBean;
        if (groupMap.containsKey(groupId)) {
            groupBean = GroupDaoHelper.instance().getGroupBean(groupId);
            // Parses "id,status" pairs into a map, then sets every added id to status "0". A user
            // previously marked 1 therefore becomes a member again without a duplicate entry. For
            // example, "5,0|7,1" with added [7] becomes {5:0, 7:0}.
            String[] userArr = groupBean.getUsers().split("\\|");
            HashMap<String, String> userIdHaspMap = new HashMap<>();

            for (String userNameStatus : userArr) {
                userIdHaspMap.put(userNameStatus.split(",")[0], userNameStatus.split(",")[1]);
            }

            for (Integer userID : changeList) {
                userIdHaspMap.put(userID.toString(), "0");
            }

            // The rebuild needs more than one entry. HashMap iteration order decides the member
            // order in the new string, so the stored order can change.
            if (userIdHaspMap.size() > 1) {
                StringBuilder userStrBuilder = new StringBuilder();
                for (String key : userIdHaspMap.keySet()) {
                    userStrBuilder.append("|");
                    userStrBuilder.append(key);
                    userStrBuilder.append(",");
                    userStrBuilder.append(userIdHaspMap.get(key));
                }

                groupBean.setUsers(userStrBuilder.toString().substring(1));
                GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
                groupMap.put(groupId, groupBean);

                // Creates join messages only for ids that appear in both the current and the
                // changed lists.
                for (Integer userId : curMemberList) {
                    if (changeList.contains(userId)) {
                        TextMessageBean.createGroupMemberStateMessageBean(userId, groupId, true);
                    }
                }
            }
        } else {
            groupBean = ProtoBuf2JavaBean.getGroupBean(notify);
            GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
            groupMap.put(groupId, groupBean);

            IMSessionManager.instance().updateSession(groupBean,
                    CCApplication.getContext().getString(com.peldeno.cc.R.string.group_append_tips));

            getGroupMemberChangeMessage(groupId, changeList, curMemberList);
        }

        // Gathers current members with no local user record, as in the create response. When some
        // are found, the group event and refresh wait for the HTTP lookup to finish. Otherwise
        // they are posted at once.
        StringBuilder newUserIds = new StringBuilder();
        for (Integer userId : curMemberList) {
            if (IMUserManager.instance().getUserBean(userId.toString()) == null) {
                newUserIds.append(",");
                newUserIds.append(userId.toString());
            }
        }
        if (newUserIds.length() > 1) {
            GroupBean finalGroupBean = groupBean;
            IMUserManager.instance().httpGetUserById(newUserIds.toString().substring(1))
                    .subscribe(new CCApiObserver<List<UserBean>>() {
                        @Override
                        public void onNext(List<UserBean> userBeanList) {
                            for (UserBean userBean : userBeanList) {
                                // After the lookup, join messages are also created for fetched
                                // users that are in the changed list. For a cached group this can
                                // repeat ones created above.
                                if (changeList.contains(Integer.parseInt(userBean.getUserId()))) {
                                    TextMessageBean.createGroupMemberStateMessageBean(Integer.parseInt(userBean.getUserId()),
                                            groupId,
                                            true);
                                }
                            }
                        }

                        @Override
                        protected void onFinish() {
                            super.onFinish();
                            EventBus.getDefault().post(new GroupEvent(1, finalGroupBean));
                            refreshChatList();
                        }
                    });
        } else {
            EventBus.getDefault().post(new GroupEvent(1, groupBean));
            refreshChatList();
        }
    }

    /**
     * Fetches the group's latest history and uses the first returned message id as a base, or 0
     * when none come back. Each added member's state message gets a distinct sort value just above
     * that id.
     */
    private void getGroupMemberChangeMessage(final int groupId, final List<Integer> changeList, final List<Integer> curMemberList) {
        IMMessageManager.instance().requestGetHistoryMessageList(
                groupId,
                2,
                0, 1, false,
                new BasePacketListener() {
                    @Override
                    public void onSuccess(Object response) {
                        Observable.fromCallable(new Callable<List<IMBaseDefine.MsgInfo_v2>>() {
                            @Override
                            public List<IMBaseDefine.MsgInfo_v2> call() throws Exception {
                                // The success response is expected to be a CodedInputStream
                                // holding a message-list reply. It is parsed inside the callable
                                // so that a parse error reaches the error consumer instead of the
                                // socket callback.
                                IMMessage.IMGetMsgListRsp_v2 msgListRsp = IMMessage.IMGetMsgListRsp_v2
                                        .parseFrom((CodedInputStream) response);
                                List<IMBaseDefine.MsgInfo_v2> msgInfoList = msgListRsp.getMsgListList();
                                return msgInfoList;
                            }
                        }).map(new Function<List<IMBaseDefine.MsgInfo_v2>, Double>() {
                            @Override
                            public Double apply(List<IMBaseDefine.MsgInfo_v2> msgInfos) throws Exception {
                                int newestMsgId;
                                if (msgInfos.size() != 0) {
                                    newestMsgId = msgInfos.get(0).getMsgId();
                                } else {
                                    newestMsgId = 0;
                                }
                                // Converts the id to a double, so 120 becomes 120.0.
                                return Double.parseDouble(Integer.toString(newestMsgId));
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io())
                                .subscribe(new Consumer<Double>() {
                                    @Override
                                    public void accept(Double newestMsgId) throws Exception {
                                        for (Integer userId : curMemberList) {
                                            if (changeList.contains(userId)) {
                                                // Raises the value by 1e-7 before each message, so
                                                // with a base of 120 the first two added members get
                                                // about 120.0000001 and 120.0000002. They then sort
                                                // after the newest message and in member-list order.
                                                newestMsgId += 0.0000001;
                                                TextMessageBean.createGroupMemberStateMessageBean(userId, groupId, true,
                                                        newestMsgId);
                                            }
                                        }
                                    }
                                }, Throwable::printStackTrace);
                    }

                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onTimeout() {
                    }
                });
    }

    // 获取群通知列表
    public List<GroupBean> getNoticeGroupList() {
        // Returns a fresh list of the cached groups whose type is 3, skipping null values. Order
        // follows the map's iteration.
        List<GroupBean> noticeGroupList = new ArrayList<>();
        for (Map.Entry<Integer, GroupBean> entry : groupMap.entrySet()) {
            GroupBean group = entry.getValue();
            if (group == null || group.getType() != 3) {
                continue;
            }
            noticeGroupList.add(group);
        }
        return noticeGroupList;
    }

    /**
     * Returns null for a group that is not cached. The database is not consulted.
     */
    public GroupBean getGroupBeanById(int groupId) {
        if (groupMap.containsKey(groupId)) {
            return groupMap.get(groupId);
        }
        return null;
    }

    /**
     * Returns the live map itself, so callers share the manager's state and any change they make
     * is seen here.
     */
    public Map<Integer, GroupBean> getGroupMap() {
        return groupMap;
    }

    /**
     * Requests a normal group with an empty avatar and the given members. The new group is added
     * locally in onCreateGroupSocketResponse.
     */
    public void sendSocketRequestCreateNormalGroup(String groupName, Set<Integer> memberList, BasePacketListener packetListener) {
        int loginId = IMLoginManager.instance().getLoginId();
        IMGroup.IMGroupCreateReq groupCreateReq = IMGroup.IMGroupCreateReq.newBuilder()
                .setUserId(loginId)
                .setGroupType(IMBaseDefine.GroupType.GROUP_TYPE_NORMAL)
                .setGroupName(groupName)
                .setGroupAvatar("")
                .addAllMemberIdList(memberList)
                .build();
        int sid = 4;
        int cid = 1029;
        IMSocketManager.instance().sendRequest(groupCreateReq, sid, cid, packetListener);
    }

    /**
     * Fetches the group's users over HTTP, then ignores that list and re-reads the valid group
     * users from the database, moving the login user to the front. The loop breaks right after
     * removing and reinserting, which avoids iterating a list it has just changed.
     */
    public Observable<List<UserBean>> getGroupUserBeansByHttp(final GroupBean groupBean) {
        return IMUserManager.instance().httpGetUserById(groupBean.getGroupUserIds())
                .map(new Function<List<UserBean>, List<UserBean>>() {
                    @Override
                    public List<UserBean> apply(List<UserBean> userBeans) throws Exception {
                        List<UserBean> groupUserBeans = UserDaoHelper.instance().getValidGroupUsers(groupBean);
                        // 当前登录用户排在首位
                        for (UserBean userBean : groupUserBeans) {
                            if (userBean.getUserId().equals(String.valueOf(IMLoginManager.instance().getLoginId()))) {
                                groupUserBeans.remove(userBean);
                                groupUserBeans.add(0, userBean);
                                break;
                            }
                        }
                        return groupUserBeans;
                    }
                });
    }

}
