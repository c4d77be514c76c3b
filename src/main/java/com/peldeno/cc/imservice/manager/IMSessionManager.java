package com.peldeno.cc.imservice.manager;

import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.data.bean.RecentChatBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.SessionDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.message.IMUnreadManager;
import com.peldeno.cc.imservice.socket.IMTime;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMMessage;
import com.peldeno.cc.protobuf.helper.EntityChangeEngine;
import com.peldeno.common.config.LoginMmkv;
import com.peldeno.common.config.SysConfigMmkv;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 会话管理: the user's conversations (SessionBean by session key "type_id"), kept in memory and in
 * the DB, updated by sent, received and recalled messages, and turned into the chat list's rows.
 */
public class IMSessionManager extends BaseIMManager {

    private static final IMSessionManager inst = new IMSessionManager();

    public static IMSessionManager instance() {
        return inst;
    }

    private final Map<String, SessionBean> sessionMap = new ConcurrentHashMap<>();
    /** The conversation open on screen, or null. */
    private volatile String currentSessionKey;

    private IMSessionManager() {
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        sessionMap.clear();
        currentSessionKey = null;
        IMUnreadManager.INSTANCE.reset();
    }

    public void loadDbSessionList() {
        sessionMap.clear();
        for (SessionBean sessionBean : SessionDaoHelper.instance().getAllSessionList()) {
            sessionMap.put(sessionBean.getSessionKey(), sessionBean);
        }
    }

    /** Sessions from the base data: stored and kept, replacing those of the same key. */
    public void processHttpAllSessionData(List<SessionBean> sessionBeanList) {
        for (SessionBean sessionBean : sessionBeanList) {
            if (sessionBean.getSessionKey() == null) {
                sessionBean.buildSessionKey();
            }
            SessionBean old = sessionMap.get(sessionBean.getSessionKey());
            if (old != null) {
                sessionBean.setId(old.getId());
            }
            sessionMap.put(sessionBean.getSessionKey(), sessionBean);
        }
        SessionDaoHelper.instance().batchInsertOrUpdateSession(sessionBeanList);
    }

    public Map<String, SessionBean> getSessionMap() {
        return sessionMap;
    }

    public ArrayList<SessionBean> getAllSessionList() {
        return new ArrayList<>(sessionMap.values());
    }

    public SessionBean getSessionBean(String sessionKey) {
        return sessionKey == null ? null : sessionMap.get(sessionKey);
    }

    public void deleteSession(String sessionKey) {
        sessionMap.remove(sessionKey);
        SessionDaoHelper.instance().deleteSession(sessionKey);
    }

    private void saveSession(SessionBean sessionBean) {
        sessionMap.put(sessionBean.getSessionKey(), sessionBean);
        SessionDaoHelper.instance().insertOrUpdateSession(sessionBean);
        EventBus.getDefault().postSticky(new SessionEvent(4));
    }

    /** A group conversation whose latest line is a system text (e.g. the group was created). */
    public void updateSession(GroupBean groupBean, String text) {
        String sessionKey = EntityChangeEngine.getSessionKey(groupBean.getGroupId(), 2);
        SessionBean sessionBean = sessionMap.get(sessionKey);
        if (sessionBean == null) {
            sessionBean = EntityChangeEngine.createDraftBlankSession(String.valueOf(groupBean.getGroupId()), 2, sessionKey);
        }
        sessionBean.setLastMessage(text);
        sessionBean.setLastMsgFromId("");
        sessionBean.setLatestMsgType(17);
        sessionBean.setMessageType(1);
        sessionBean.setRecallStatus(0);
        sessionBean.setSendStatus(3);
        sessionBean.setMessageTime(IMTime.currentTimeMillis() / 1000);
        sessionBean.setModifyTime(IMTime.incrementAndGetLastMsgTime());
        saveSession(sessionBean);
    }

    /** A group conversation's latest line set to a text (a new group notice); unread adds one to its count. */
    public void updateSession(String groupId, String text, boolean unread) {
        String sessionKey = "2_" + groupId;
        SessionBean sessionBean = sessionMap.get(sessionKey);
        if (sessionBean == null) {
            sessionBean = EntityChangeEngine.createDraftBlankSession(groupId, 2, sessionKey);
        }
        sessionBean.setLastMessage(text);
        sessionBean.setLastMsgFromId("");
        sessionBean.setLatestMsgType(17);
        sessionBean.setMessageType(1);
        sessionBean.setRecallStatus(0);
        sessionBean.setSendStatus(3);
        sessionBean.setMessageTime(IMTime.currentTimeMillis() / 1000);
        sessionBean.setModifyTime(IMTime.incrementAndGetLastMsgTime());
        saveSession(sessionBean);
        if (unread) {
            IMUnreadManager.INSTANCE.updateNewMsgCount(sessionKey, IMUnreadManager.INSTANCE.getNewMsgCount(sessionKey) + 1, true);
        }
    }

    public void updateSessionBySendMessage(MessageBean messageBean) {
        saveSession(EntityChangeEngine.getSessionBean(messageBean, sessionMap.get(messageBean.getSessionKey())));
    }

    /** A message from someone else adds one to the unread count unless its conversation is open. */
    public void updateSessionByReceiveMessage(MessageBean messageBean) {
        String sessionKey = messageBean.getSessionKey();
        saveSession(EntityChangeEngine.getSessionBean(messageBean, sessionMap.get(sessionKey)));
        if (messageBean.getFromId() != IMLoginManager.instance().getLoginId() && !isCurrentSession(sessionKey)) {
            IMUnreadManager.INSTANCE.updateNewMsgCount(sessionKey, IMUnreadManager.INSTANCE.getNewMsgCount(sessionKey) + 1, true);
        }
    }

    public void updateSessionByRecallMessage(MessageBean messageBean) {
        SessionBean recalled = EntityChangeEngine.getSessionBeanByRecallMessage(messageBean);
        SessionBean old = sessionMap.get(messageBean.getSessionKey());
        if (old != null) {
            recalled.setId(old.getId());
            recalled.setMessageType(old.getMessageType());
            recalled.setLatestMsgType(old.getLatestMsgType());
            recalled.setModifyTime(old.getModifyTime());
        }
        saveSession(recalled);
    }

    /** A conversation that has only a draft still shows in the chat list. */
    public void updateSessionWithDraft(String sessionId, int sessionType, String sessionKey) {
        if (sessionMap.containsKey(sessionKey)) {
            return;
        }
        SessionBean sessionBean = EntityChangeEngine.createDraftBlankSession(sessionId, sessionType, sessionKey);
        sessionBean.setModifyTime(IMTime.incrementAndGetLastMsgTime());
        sessionMap.put(sessionKey, sessionBean);
        SessionDaoHelper.instance().insertOrUpdateSession(sessionBean);
    }

    /**
     * Asks the server for the unread counts (3/775 → IMUnreadMsgCntRsp): every conversation's count
     * is set from the answer. Emits true when answered, false on failure or timeout.
     */
    public Observable<Boolean> sendSocketRequestGetUnreadMsgCount() {
        return Observable.<Boolean>create(emitter -> {
            IMMessage.IMUnreadMsgCntReq req = IMMessage.IMUnreadMsgCntReq.newBuilder()
                    .setUserId(IMLoginManager.instance().getLoginId())
                    .build();
            int sid = 3;
            int cid = 775;
            IMSocketManager.instance().sendRequest(req, sid, cid, new BasePacketListener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        IMMessage.IMUnreadMsgCntRsp rsp = IMMessage.IMUnreadMsgCntRsp.parseFrom((CodedInputStream) response);
                        for (String sessionKey : sessionMap.keySet()) {
                            IMUnreadManager.INSTANCE.updateNewMsgCount(sessionKey, 0, false);
                        }
                        for (IMBaseDefine.UnreadInfo info : rsp.getUnreadinfoListList()) {
                            String sessionKey = EntityChangeEngine.getSessionKey(info.getSessionId(), info.getSessionType().getNumber());
                            if (!isCurrentSession(sessionKey)) {
                                IMUnreadManager.INSTANCE.updateNewMsgCount(sessionKey, info.getUnreadCnt(), false);
                            }
                        }
                        EventBus.getDefault().postSticky(new SessionEvent(5));
                        emitter.onNext(true);
                    } catch (IOException e) {
                        Logger.e("sendSocketRequestGetUnreadMsgCount parse error");
                        emitter.onNext(false);
                    }
                    emitter.onComplete();
                }

                @Override
                public void onFailure() {
                    emitter.onNext(false);
                    emitter.onComplete();
                }

                @Override
                public void onTimeout() {
                    emitter.onNext(false);
                    emitter.onComplete();
                }
            });
        }).subscribeOn(Schedulers.io());
    }

    /** The chat list: sticky-top conversations first, then the newest first. */
    public Observable<List<RecentChatBean>> getRecentChatList() {
        return Observable.fromCallable(() -> {
            Set<String> topChatSet = SysConfigMmkv.instance().getStickyTopChatSet(LoginMmkv.instance().getLoginUserId());
            List<SessionBean> sessions = new ArrayList<>(sessionMap.values());
            Collections.sort(sessions, (a, b) -> {
                boolean aTop = topChatSet.contains(a.getSessionKey());
                boolean bTop = topChatSet.contains(b.getSessionKey());
                if (aTop != bTop) {
                    return aTop ? -1 : 1;
                }
                return Long.compare(Math.max(b.getMessageTime(), b.getModifyTime()), Math.max(a.getMessageTime(), a.getModifyTime()));
            });
            List<RecentChatBean> rows = new ArrayList<>();
            for (SessionBean sessionBean : sessions) {
                RecentChatBean row = null;
                if (sessionBean.getType() == 1) {
                    UserBean userBean = IMUserManager.instance().getUserBeanAndCheckUpdate(sessionBean.getSessionId());
                    if (userBean != null) {
                        row = EntityChangeEngine.getSingleRecentChatBeanBySessionBean(sessionBean, sessionBean.getSessionId(),
                                sessionBean.getSessionKey(), userBean, topChatSet);
                    }
                } else if (sessionBean.getType() == 2) {
                    GroupBean groupBean = IMGroupManager.instance().getGroupBeanById(Integer.parseInt(sessionBean.getSessionId()));
                    if (groupBean != null) {
                        row = EntityChangeEngine.getGroupRecentChatBeanBySessionBean(sessionBean, sessionBean.getSessionId(),
                                sessionBean.getSessionKey(), groupBean, topChatSet);
                    }
                }
                if (row == null) {
                    continue;
                }
                if (sessionBean.getSendStatus() == 1) {
                    row.addReminderFlag(4);
                } else if (sessionBean.getSendStatus() == 2) {
                    row.addReminderFlag(8);
                }
                rows.add(row);
            }
            return rows;
        }).subscribeOn(Schedulers.io());
    }

    /** Sorts the chat list rows in place: sticky-top rows first, then the newest first. */
    public static void sortTheRecentChatList(List<RecentChatBean> recentChatBeans) {
        Collections.sort(recentChatBeans, (a, b) -> {
            if (a.isTop() != b.isTop()) {
                return a.isTop() ? -1 : 1;
            }
            return Long.compare(b.getLatestMsgTime(), a.getLatestMsgTime());
        });
    }

    /** Unread messages of the rows, muted conversations left out (the tab's red point). */
    public int getSessionUnreadMsgTotal(List<RecentChatBean> recentChatBeans) {
        int total = 0;
        for (RecentChatBean bean : recentChatBeans) {
            if (!bean.isMute()) {
                total += IMUnreadManager.INSTANCE.getNewMsgCount(bean.getSessionKey());
            }
        }
        return total;
    }

    /** Removes the conversation here and tells the server (3/790), which marks it read. */
    public void sendSocketRequestDeleteSession(RecentChatBean recentChatBean) {
        IMMessage.IMDeleteSessionReq req = IMMessage.IMDeleteSessionReq.newBuilder()
                .setUserId(IMLoginManager.instance().getLoginId())
                .setSessionType(IMBaseDefine.SessionType.forNumber(recentChatBean.getSessionType()))
                .setSessionId(Integer.parseInt(recentChatBean.getSessionId()))
                .build();
        int sid = 3;
        int cid = 790;
        IMSocketManager.instance().sendRequest(req, sid, cid);
        deleteSession(recentChatBean.getSessionKey());
    }

    public void setCurrentSessionKey(String sessionKey) {
        currentSessionKey = sessionKey;
    }

    public boolean isCurrentSession(String sessionKey) {
        return sessionKey != null && sessionKey.equals(currentSessionKey);
    }
}
