/*
 * Loads, stores and sends the messages of one chat session, either a private chat or a group, and
 * opens that session's profile, draft, permission, album and reminder actions. History arrives
 * through two paths: getUnReadMessages reads a local database page and then asks the server for
 * recent messages, while getHistoryMessagesByLastPage pages further back from msgIdBegin. Server
 * results are saved into the local database through saveServerMessageBean. They are then read back
 * as a msgId range, and that read moves the cursors msgIdBegin and lastedMsgId. The shared flag
 * initOrPull picks the save order and the show-date rule, so each loader sets it before its
 * request starts. Forwarding builds a new sending bean per message and target session, reports it
 * through a callback and then sends it.
 */
package com.peldeno.cc.modules.conversation.frament.single;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.event.RemindAddEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.matisse.Matisse;
import com.peldeno.cc.common.matisse.MimeType;
import com.peldeno.cc.common.matisse.engine.impl.GlideEngine;
import com.peldeno.cc.common.matisse.internal.entity.CaptureStrategy;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.data.bean.RemindAddBean;
import com.peldeno.cc.data.bean.ServerMessageBean;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.mmkv.DraftMmkv;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMSessionManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.modules.conversation.ConversationCallback;
import com.peldeno.cc.modules.group.ui.GroupProfileActivity;
import com.peldeno.cc.modules.user.UserProfileActivity;
import com.peldeno.cc.protobuf.helper.MsgAnalyzeEngine;
import com.peldeno.cc.protobuf.helper.ServiceMessageToLocalMessageBean;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.toast.ToastUtils;
import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SingleChatPresenter extends BasePresenter {


    //会话类型 1:用户私聊,2:讨论组
    public int sessionType;
    //会话ID
    public int sessionId;
    /**
     * Built as sessionType + "_" + sessionId; for example, type 2 and id 15 give "2_15". It is the
     * key for database range queries, drafts and profile intents.
     */
    public String sessionKey;
    /**
     * True while the open-session flow runs and false while paging back. It decides the save
     * order, the end bound of the range query, which show-date setter is used, and whether an
     * empty result marks the history as fully loaded.
     */
    private boolean initOrPull;
    //是否已经加载所有的线上消息
    public boolean isLoadedAllServerMessages;
    public boolean isScreenVisible;
    public ArrayList<MessageBean> mentionMeArray = new ArrayList();
    public ArrayList<Integer> mentionMePositionArray = new ArrayList();
    /**
     * Highest known message id. requestGetLatestMessageList starts its fetch from here.
     */
    public int lastedMsgId = 0;
    /**
     * Cursor for paging back. It starts at 999999999 so that the first real positive id found by
     * setLocalAttrs is lower and replaces it. It is later set to the lowest id in each range read
     * from the database.
     */
    public int msgIdBegin = 999999999;
    /**
     * Page number passed to the local database query. setLocalAttrs advances it once per loaded
     * page; localMessagesOffset is not changed anywhere in this class.
     */
    private int localMessagesPageIndex = 0;
    private int localMessagesOffset = 0;

    public SingleChatPresenter(int sessionType, int sessionId) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        sessionKey = sessionType + "_" + sessionId;
    }

    /**
     * isLoadMore true pages older history from the server; false runs the first-open flow of local
     * messages followed by the server's recent messages.
     */
    public void getHistoryMessages(boolean isLoadMore, ConversationCallback.GetHistoryMessages conversationCallback){
        if(isLoadMore){
            getHistoryMessages(conversationCallback);
        }else {
            getUnReadMessages(conversationCallback);
        }
    }

    public void getHistoryMessages(ConversationCallback.GetHistoryMessages conversationCallback){
        initOrPull = false;
        getHistoryMessagesByLastPage(conversationCallback);
    }

    /**
     * Requests 20 messages keyed on msgIdBegin, with initOrPull false. An empty answer sets
     * isLoadedAllServerMessages. A non-empty one is saved, re-read from the database, and moves
     * msgIdBegin back so the next call continues further back.
     */
    public void getHistoryMessagesByLastPage(ConversationCallback.GetHistoryMessages conversationCallback){
        initOrPull = false;
        IMMessageManager.instance()
                .requestByLastPageSession(sessionId, sessionType,msgIdBegin, 20)
                .map(new Function<List<ServerMessageBean>, List<MessageBean>>() {
                    @Override
                    public List<MessageBean> apply(List<ServerMessageBean> serverMessageBeanList) throws Exception {
                        checkIsAlreadyLoadedAll(serverMessageBeanList);
                        return analyzeServerMessageBean(serverMessageBeanList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new CCApiObserver<List<MessageBean>>() {
                    @Override
                    public void onNext(List<MessageBean> messageBeans) {
                        conversationCallback.callback(messageBeans);
                    }
                });
    }

    /**
     * The callback can fire twice: once with the local page, if that page is non-empty, and once
     * with the server's recent messages, if those are non-empty. An empty local page still leads
     * to the server request.
     */
    public void getUnReadMessages(ConversationCallback.GetHistoryMessages conversationCallback){
        initOrPull = true;
        getHistoryMessagesByLocal(new ConversationCallback.GetHistoryMessages() {
            @Override
            public void callback(List<MessageBean> localMessageBeans) {
                if(!localMessageBeans.isEmpty()){
                    conversationCallback.callback(localMessageBeans);
                }
                // Resets the paging cursor after setLocalAttrs has lowered it. A non-empty server
                // answer then sets msgIdBegin again in sortServerMessageBeanOrder.
                msgIdBegin = 0;
                requestByOpenSession(10, new ConversationCallback.GetHistoryMessages(){
                    @Override
                    public void callback(List<MessageBean> serverMessageBeans) {
                        if(!serverMessageBeans.isEmpty()){
                            conversationCallback.callback(serverMessageBeans);                        }
                    }
                });
            }
        });
    }

    /**
     * Runs the database read on the IO scheduler and delivers the list on the main thread. Errors
     * are only logged, so the callback is not called on failure.
     */
    public void getHistoryMessagesByLocal(ConversationCallback.GetHistoryMessages conversationCallback){
        Observable.create((ObservableEmitter<List<MessageBean>> emitter) -> {

            SessionBean sessionBean = new SessionBean();
            sessionBean.setType(sessionType);
            sessionBean.setSessionId(String.valueOf(sessionId));
            // The key is rebuilt through SessionBean rather than taken from the sessionKey field.
            sessionBean.buildSessionKey();
            List<MessageBean> messageBeans = MessageDaoHelper.instance().getMessagesBySessionKey(sessionBean.getSessionKey(), localMessagesPageIndex, localMessagesOffset);
            setLocalAttrs(messageBeans);
            emitter.onNext(messageBeans);

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<MessageBean>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<MessageBean> messageBeanList) {
                        conversationCallback.callback(messageBeanList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.e(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Marks each loaded message with selected status 3 and lowers msgIdBegin to the smallest
     * positive id. The page index is advanced at the end, so the next local read fetches the
     * following page.
     */
    private void setLocalAttrs(List<MessageBean>  messageBeans){
        int size = messageBeans.size();
        for (int i = 0; i < size; i++) {
            MessageBean messageBean = messageBeans.get(i);
            messageBean.setSelectedStatus(3);


            int msgId = (int) messageBean.getMsgId();
            if (msgId > 0) {
                if (msgIdBegin > msgId) {
                    msgIdBegin = msgId;
                }


                //只有第一页
                if (localMessagesPageIndex == 0) {
                    if (msgId > 1) {
                        lastedMsgId = msgId;
                    }
                }

            }

        }
        localMessagesPageIndex +=1;
    }


    /**
     * Used by the open-session flow with initOrPull already true. As a result,
     * checkIsAlreadyLoadedAll here never sets the fully-loaded flag.
     */
    public void requestByOpenSession(int messageCount,ConversationCallback.GetHistoryMessages conversationCallback){
        IMMessageManager.instance()
                .requestByOpenSession(sessionId, sessionType, messageCount)
                .map(new Function<List<ServerMessageBean>, List<MessageBean>>() {
                    @Override
                    public List<MessageBean> apply(List<ServerMessageBean> serverMessageBeanList) throws Exception {
                        checkIsAlreadyLoadedAll(serverMessageBeanList);
                        return analyzeServerMessageBean(serverMessageBeanList);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new CCApiObserver<List<MessageBean>>() {
                    @Override
                    public void onNext(List<MessageBean> historyMsgList) {
                        conversationCallback.callback(historyMsgList);
                    }
                });
    }

    /**
     * Fetches messages after lastedMsgId minus 5, so a few already-known messages overlap. For
     * example, lastedMsgId 120 gives latestId 115 and a count of 100, while lastedMsgId 0 gives
     * latestId 0 and a count of 10. The caller subscribes to the returned proxy; retry
     * re-subscribes the upstream up to retryTimes times on error.
     */
    public ObservableSubscribeProxy<List<MessageBean>> requestGetLatestMessageList(int retryTimes){
        int latestId = Math.max(lastedMsgId- 5,0);
        int  cnt = 100;
        if (lastedMsgId == 0){
            cnt = 10;
        }
        return  IMMessageManager.instance()
                .requestByAfterPageSession(sessionId, sessionType, latestId, cnt)
                .map(new Function<List<ServerMessageBean>, List<MessageBean>>() {
                    @Override
                    public List<MessageBean> apply(List<ServerMessageBean> serverMessageBeanList) throws Exception {
                        List<MessageBean> list = new ArrayList<>();
                        int size = serverMessageBeanList.size();
                        if (size > 0) {
                            int start = serverMessageBeanList.get(0).getMsgId();
                            int end = start;
                            // Saves every item and tracks its minimum and maximum id, then reads
                            // that whole range back from the database. For example, ids [118, 125,
                            // 121] save all three and read the range 118 to 125.
                            for (int i = size-1; i >=0; i--) {
                                ServerMessageBean item = serverMessageBeanList.get(i);
                                saveServerMessageBean(item);
                                if(start>item.getMsgId()){
                                    start = item.getMsgId();
                                }
                                if (end<item.getMsgId()) {
                                    end = item.getMsgId();
                                }
                            }
                            list = MessageDaoHelper.instance().getScopeMessagesBySessionKey(sessionKey,start,end);
                            LogUtils.i("requestGetLatestMessageList latestId:"+latestId +" load msg.size:"+list.size()+",msgId["+start+","+end+"]");
                        }
                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .retry(retryTimes)
                .as(bindLifecycle());
    }

    /**
     * The rationale handler always asks again. onGranted runs the caller's callback; denial only
     * shows a toast.
     */
    public void checkRecordPermission(ConversationCallback.CheckPermission callback) {
        PermissionUtils.permission("MICROPHONE")
                .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        callback.callback();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        ToastUtils.show(R.string.permission_rationale_record_audio);
                    }


                }).request();
    }

    public void checkCameraPermission(ConversationCallback.CheckPermission callback) {
        PermissionUtils
                .permission("CAMERA")
                .rationale((activity, shouldRequest) ->
                        shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        callback.callback();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        ToastUtils.show(R.string.permission_rationale_camera);
                    }


                }).request();
    }

    /**
     * Private chats open the user profile only for a user that is found, whose status is not 1,
     * and who passes isValidUser. Groups (type 2) always open the group profile. Any other type
     * does nothing.
     */
    public void startProfileActivity(Context context) {
        if(sessionType == 1) {

            UserBean userBean = IMUserManager.instance().getUserBean(String.valueOf(sessionId));
            //此用户不是有效用户
            if (userBean == null || userBean.getStatus()==1) {
                return;
            }
            if(!userBean.isValidUser()) {
                return;
            }

            Intent intent = new Intent(context, UserProfileActivity.class);
            intent.putExtra("UserId", sessionId);
            intent.putExtra("SessionKey", sessionKey);
            context.startActivity(intent);
        } else if(sessionType == 2) {
            Intent intent = new Intent(context, GroupProfileActivity.class);
            intent.putExtra("GroupId", sessionId);
            intent.putExtra("SessionKey", sessionKey);
            context.startActivity(intent);
        }
    }

    /**
     * An empty server list returns an empty list without touching the database or the cursors.
     */
    private ArrayList<MessageBean> analyzeServerMessageBean(List<ServerMessageBean> serverMessageBeanList) {
        ArrayList<MessageBean> historyMsgList = new ArrayList();
        int size = serverMessageBeanList.size();
        if (size==0) return historyMsgList;
        sortServerMessageBeanOrder(serverMessageBeanList,historyMsgList);
        return historyMsgList;
    }

    /**
     * start comes from the last element and end from the first. For ids [50..31], start is 31 and
     * end is 51 in the open-session flow, or 50 when paging. The messages are saved first, so the
     * range read that follows returns database rows, including ones already stored locally.
     */
    private void sortServerMessageBeanOrder(List<ServerMessageBean> serverMessageBeanList, ArrayList<MessageBean> historyMsgList) {
        int size = serverMessageBeanList.size();
        if (size==0) return;
        int start = serverMessageBeanList.get(size-1).getMsgId();
        int end;
        if(initOrPull) {
            end = serverMessageBeanList.get(0).getMsgId() + 1;
        } else {
            end = serverMessageBeanList.get(0).getMsgId();
        }
        // The open-session flow saves from the last element to the first, and paging saves from
        // first to last. Each new insert also gets its show date from setDateTime, which uses the
        // same initOrPull flag.
        if(initOrPull) {
            for (int i = size-1; i >= 0 ; i--) {
                saveServerMessageBean(serverMessageBeanList.get(i));
            }

        } else {
            for (int i = 0; i <size ; i++) {
                saveServerMessageBean(serverMessageBeanList.get(i));
            }
        }

        List<MessageBean> list = MessageDaoHelper.instance().getScopeMessagesBySessionKey(sessionKey,start,end);
        if(!list.isEmpty()) {
            // The last row's id can only raise lastedMsgId. The first row's id becomes the paging
            // cursor, and the rows are placed at the front of the result.
            int tempId = (int) list.get(list.size() - 1).getMsgId();
            if (lastedMsgId < tempId) {
                lastedMsgId = tempId;
            }
            msgIdBegin = (int) list.get(0).getMsgId();
            historyMsgList.addAll(0,list);
        }
    }

    private void saveServerMessageBean(ServerMessageBean serverMessageBean) {
        MessageBean messageBean =  ServiceMessageToLocalMessageBean.createAndMessageBean(sessionId,sessionType,serverMessageBean);
        saveToLocal(messageBean);
    }

    /**
     * A null bean from the converter is skipped. For a message already stored, the new bean is not
     * written; only two fields of the stored row can change. A withdraw status that moves from 0
     * to 1 is copied, and a send status of 1 becomes 3, so one message may be written twice.
     */
    private void saveToLocal(MessageBean messageBean) {
        if (messageBean==null) return;
        MessageBean tempMessageBean = MessageDaoHelper.instance().getMessageByMessageId(messageBean.getSessionKey(),(int) messageBean.getMsgId());
        if (tempMessageBean == null) {
            messageBean.setSelectedStatus(3);
            setDateTime(messageBean);
            MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
        } else {
            //update withdraw status
            if (messageBean.getWithdrawStatus()==1&&tempMessageBean.getWithdrawStatus()==0) {
                tempMessageBean.setWithdrawStatus(1);
                MessageDaoHelper.instance().insertOrUpdateMessage(tempMessageBean);
            }
            if (tempMessageBean.getSendStatus()==1) {
                tempMessageBean.setSendStatus(3);
                MessageDaoHelper.instance().insertOrUpdateMessage(tempMessageBean);
            }
        }
    }

    /**
     * Only group sessions (type 2) with display type 100 have their content rewritten through
     * TextMessageBean.parseToShowContent.
     */
    private void setDidMentionMe(MessageBean messageBean) {
        if(sessionType==2) {
            if(messageBean.getDisPlayType()== 100) {
                messageBean.setMsgContent(TextMessageBean.parseToShowContent(messageBean.getMsgContent()));
            }
        }
    }

    /**
     * New messages get the newest-show-date rule in the open-session flow and the oldest-show-date
     * rule while paging back.
     */
    private void setDateTime(MessageBean messageBean) {
        if(initOrPull) {
            MsgAnalyzeEngine.setNewestShowDate(messageBean);
        }else {
            MsgAnalyzeEngine.setOldestShowDate(messageBean);
        }
    }



    public void sendMessage(MessageBean messageBean) {
        IMMessageManager.instance().sendMessage(messageBean);
    }

    /**
     * Removes the logged-in user from the valid group members and puts an "everyone" entry with
     * user id "0" at the top.
     */
    public List<UserBean> getGroupUserBeans() {
        GroupBean groupBean = GroupDaoHelper.instance().getGroupBean(sessionId);
        List<UserBean> userBeans = UserDaoHelper.instance().getValidGroupUsers(groupBean);
        UserBean userBeanAll = null;
        for (UserBean userBean : userBeans) {
            if(userBean.getUserId().equals(String.valueOf(IMLoginManager.instance().getLoginId()))) {
                userBeans.remove(userBean);
                // Breaking right after the removal keeps the for-each loop from continuing over
                // the modified list, which would throw ConcurrentModificationException.
                break;
            }
        }

        userBeanAll = new UserBean();
        userBeanAll.setUserName("所有人");
        userBeanAll.setUserId("0");
        userBeanAll.setPinyinFirstChars("SYR");
        userBeanAll.setPinyinName("SUOYOUREN");
        userBeanAll.setAvatarUrl(GlideManager.getUriToResource(CCApplication.getContext(),R.mipmap.ic_member_avatar_all).toString());
        userBeans.add(0,userBeanAll);
        return userBeans;
    }

    /**
     * Only paging calls (initOrPull false) can set the flag, and only on an empty result. Nothing
     * in this class sets it back to false.
     */
    private void checkIsAlreadyLoadedAll(List<?> result) {

        int size  =result.size();
        if (!this.initOrPull) {
            if (size ==0) {
                this.isLoadedAllServerMessages = true;
            }
        }
    }

    /**
     * Forwards without reporting the new beans back, by passing a callback that does nothing.
     */
    public void transmit(ArrayList<ForwardSessionBean>  forwardSessionBeans, String sendMsg  ,ArrayList<MessageBean> messageBeans  ) {
        transmit(forwardSessionBeans,sendMsg,messageBeans,messageBean -> {});
    }

    /**
     * For each target session, every message is forwarded in list order, followed by the caption
     * if sendMsg is non-empty. Two targets, three messages and a caption give up to eight sends.
     * Display types outside the four handled pairs are skipped, yet their show date is still set.
     */
    public void transmit(ArrayList<ForwardSessionBean>  forwardSessionBeans, String sendMsg  ,ArrayList<MessageBean> messageBeans  ,ConversationCallback.returnMessageBean callback)   {
       //发送消息体
        final TextMessageBean[] textMessageBean = new TextMessageBean[1];

        int size1 = forwardSessionBeans.size();
        //遍历转发好友列表
        for (int j = 0; j <size1 ; j++) {
            int size2 = messageBeans.size();
            int forwardSessionType = forwardSessionBeans.get(j).getSessionType();
            int forwardSessionId = forwardSessionBeans.get(j).getSessionId();
            //遍历需要转发的消息
            for (int i = 0; i < size2; i++) {
                MessageBean messageBean = messageBeans.get(i);
                //转发消息时先将消息体转换为可发送的新消息体
                switch (messageBean.getDisPlayType()) {
                    case 100:
                    case 101:
                        transmitText(sendMsg, messageBean, forwardSessionType, forwardSessionId,callback);
                        break;
                    case 401:
                    case 402:
                        transmitPic(sendMsg, messageBean, forwardSessionType, forwardSessionId, callback);
                        break;
                    case 301:
                    case 302:
                        transmitFile(sendMsg, messageBean, forwardSessionType, forwardSessionId, callback);
                        break;
                    case 700:
                    case 701:
                        transmitLocation(sendMsg, messageBean, forwardSessionType, forwardSessionId, callback);
                        break;
                    default:
                        break;
                }
                // This runs on the original message, not on the forwarded copy.
                MsgAnalyzeEngine.setNewestShowDate(messageBean);
            }
            if (!TextUtils.isEmpty(sendMsg)) {
                //转发时的说明文字消息
                textMessageBean[0] = TextMessageBean.createSendingMessageBean(sendMsg ,forwardSessionType, forwardSessionId);
                callback.callback(textMessageBean[0]);
                sendMessage(textMessageBean[0]);
            }
        }
    }

    private void transmitText(String sendMsg, MessageBean messageBean, int forwardSessionType, int forwardSessionId,ConversationCallback.returnMessageBean callback) {
        TextMessageBean newTextMessageBean = TextMessageBean.createSendingMessageBean(messageBean.getMsgContent(), forwardSessionType, forwardSessionId);
        transmitCommonSetting(sendMsg,forwardSessionType, forwardSessionId, newTextMessageBean,callback);
    }

    private void transmitLocation(String sendMsg, MessageBean messageBean,  int forwardSessionType, int forwardSessionId,ConversationCallback.returnMessageBean callback) {
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(messageBean);//first re-analysis locationMessageBean
        LocationMessageBean newLocationMessageBean = LocationMessageBean.createSendingMessageBean(locationMessageBean.getName(), locationMessageBean.getAddress(), locationMessageBean.getLatitude(),locationMessageBean.getLongitude(), forwardSessionType, forwardSessionId);
        newLocationMessageBean.setShowDate(messageBean.getShowDate());
        transmitCommonSetting(sendMsg,forwardSessionType, forwardSessionId, newLocationMessageBean,callback);
    }

    /**
     * The transfer tags are cleared on the parsed copy before its JSON content and encrypted bytes
     * are read into the new sending bean. The new bean is created with null content and then
     * filled from that copy.
     */
    private void transmitFile(String sendMsg, MessageBean messageBean, int forwardSessionType, int forwardSessionId,ConversationCallback.returnMessageBean callback) {
        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent( messageBean);
        fileMessageBean.setDownloadFileTag(null);
        fileMessageBean.setUploadFileTag(null);
        FileMessageBean newFileMessageBean = FileMessageBean.createSendingMessageBean(null, forwardSessionType, forwardSessionId);
        newFileMessageBean.setMsgContent(fileMessageBean.getJsonMsgContent());
        newFileMessageBean.setSendContent(fileMessageBean.getContentEncryptByte());
        transmitCommonSetting(sendMsg,forwardSessionType, forwardSessionId, newFileMessageBean,callback);
    }

    /**
     * Unlike the other transmit helpers, the callback and send for an image run from onSuccess,
     * after the IO work has finished.
     */
    private void transmitPic(String sendMsg, MessageBean messageBean ,int forwardSessionType, int forwardSessionId,ConversationCallback.returnMessageBean callback) {
        // Parsing runs on an IO thread, so the callback and send for an image can arrive after the
        // caption message that transmit sends straight away.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
            @Override
            public Object doInBackground() throws Throwable {
                ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(messageBean);
                // The new bean is created with empty content. The original message's content
                // string and the parsed bean's encrypted bytes are then copied into it.
                ImageMessageBean newImageMessageBean = ImageMessageBean.createSendingMessageBean("",forwardSessionType, forwardSessionId);
                newImageMessageBean.setMsgContent(messageBean.getMsgContent());
                newImageMessageBean.setSendContent(imageMessageBean.getContentEncryptByte());
                return newImageMessageBean;
            }

            @Override
            public void onSuccess(Object result) {
                transmitCommonSetting(sendMsg,forwardSessionType, forwardSessionId, (MessageBean) result,callback);
            }
        });
    }

    /**
     * The new bean is reported to the callback before it is sent, so the caller can add it to the
     * list before any send status changes.
     */
    private void transmitCommonSetting( String sendMsg,int forwardSessionType, int forwardSessionId,MessageBean newMessageBean,ConversationCallback.returnMessageBean callback) {
        //当前的消息列表追加消息体
        callback.callback(newMessageBean);
        //发送消息
        sendMessage(newMessageBean);
    }

    //跳转本地相册选取图片
    public void openPictureAlbum(Fragment fragment) {
        // Picks up to 10 images only, with the camera off, in portrait, and with original size
        // allowed. The result goes back to the fragment with request code 23, which the result
        // handler must match.
        Matisse.from(fragment)
                .choose(MimeType.ofImage(), false)
                .showSingleMediaType(true)
                .countable(true)
                .capture(false)
                .captureStrategy(new CaptureStrategy(true, AppUtils.getAppPackageName() + ".provider", "picture"))
                .maxSelectable(10)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .maxOriginalSize(20)
                .imageEngine(new GlideEngine())
                .originalEnable(true)
                .autoHideToolbarOnSingleTap(true)
                .forResult(23);
    }

    /**
     * Returns the last entry of mentionMeArray, or null when it is empty.
     */
    public MessageBean getLastMentionMeMessage() {
        if(!mentionMeArray.isEmpty()) {
            return mentionMeArray.get(mentionMeArray.size()-1);
        }
        return null;
    }


    /**
     * Decrypts the stored send content and reduces it to the part a reminder needs. For image and
     * file types, the fixed start marker is cut off and the text up to the fixed end marker is
     * kept. For location types, a fixed marker string is removed. Text types keep the whole
     * content and messageType 1.
     */
    public void requestRemindAdd(MessageBean messageBean) {
        String msgContent = new String(messageBean.getSendContent());
        msgContent = new String(Security.getInstance().DecryptMsg(msgContent));
        int messageType =1;
        // If an end marker is absent, indexOf gives -1 and substring throws. The exception is
        // printed, and the request is still sent with the content as it stood at that point.
        try {
            switch (messageBean.getDisPlayType()) {
                case 100:
                case 101:
                    break;
                case 401:
                case 402:
                    messageType =3;
                    msgContent = msgContent.substring("&$#@~^@[{:".length());
                    msgContent = msgContent.substring(0, msgContent.indexOf(":}]&$~@#@"));
                    break;
                case 301:
                case 302:
                    msgContent = msgContent.substring("&$#@~^@[{:".length());
                    msgContent = msgContent.substring(0, msgContent.indexOf(":}]&$~@#@"));
                    messageType =4;
                    break;
                case 700:
                case 701:
                    messageType =5;
                    msgContent = msgContent.replace("%LO%}CA%TI!ON!", "");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        HashMap<String, String> params = new HashMap<>(8);
        params.put("chatTime", String.valueOf(messageBean.getMsgTime()));
        params.put("content", msgContent);
        params.put("fromId", String.valueOf(messageBean.getFromId()));
        params.put("messageId", String.valueOf((int)messageBean.getMsgId()));
        params.put("messageType", String.valueOf(messageType));
        params.put("sessionType", String.valueOf(messageBean.getSessionType()));
        params.put("toId", String.valueOf(messageBean.getToId()));
        params.put("userId", IMLoginManager.instance().getLoginUser().getUserId());

        RetrofitManager.builder(10)
                .apiService
                .remindAdd(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new HttpCustomObserver2<RemindAddBean>() {
                    @Override
                    public void onSuccess(RemindAddBean response) {
                        // Code 200 shows success and posts RemindAddEvent. Code 10001 shows the
                        // already-added message. Any other code, or a network error, shows the
                        // failure toast.
                        switch (response.getCode()) {
                            case 200:
                                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_setting_backlog_success));
                                //通知待办事项列表有更新
                                EventBus.getDefault().post(new RemindAddEvent());
                                break;
                            case 10001:
                                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_can_not_add_todo_again));
                                break;
                            default:
                                ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_setting_backlog_fail));
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.conversation_toast_setting_backlog_fail));
                    }
                });

    }

    @Override
    public void onResume(LifecycleOwner owner) {
        super.onResume(owner);
        // Kept in step with the lifecycle so other code can check whether the chat is on screen.
        isScreenVisible = true;
    }

    @Override
    public void onPause(LifecycleOwner owner) {
        super.onPause(owner);
        isScreenVisible = false;
        // Stops audio playback whenever the screen leaves the foreground.
        AudioManager.instance().release();
    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        super.onDestroy(owner);
    }

    /**
     * Runs on the IO scheduler and ignores the result; errors are only printed.
     */
    public void requestUpdateSessionUnread() {
        IMSessionManager.instance().sendSocketRequestGetUnreadMsgCount()
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                }, Throwable::printStackTrace);
    }

    /*
     * 保存草稿
     * */
    public void saveDraft(String draft,String originDraft) {
        // Nothing is stored when sessionKey is empty. When the new draft equals the stored one, or
        // both are empty (for example, a stored null and a new ""), nothing is written either.
        // Otherwise both draft strings are stored, the session is refreshed, and a sticky
        // SessionEvent(3) is posted.
        if(!TextUtils.isEmpty(sessionKey)) {
            String oldDraft = DraftMmkv.instance().getDraftString(sessionKey);
            if (TextUtils.equals(oldDraft,draft)){
                return;
            }
            if (TextUtils.isEmpty(oldDraft)&& TextUtils.isEmpty(draft)){
                return;
            }
            DraftMmkv.instance().saveOriginalDraftString(sessionKey,originDraft);
            DraftMmkv.instance().saveDraftString(sessionKey,draft);

            IMSessionManager.instance().updateSessionWithDraft("" + sessionId, sessionType,sessionKey);
            EventBus.getDefault().postSticky(new SessionEvent(3));
        }
    }

    /**
     * No scheduler is set, so the database query and the callback run on the calling thread before
     * this method returns. Errors are only logged.
     */
    public void getSpecifiedDayMessages(long theStartTimestamp, ConversationCallback.GetHistoryMessages callback) {
        Observable.create((ObservableEmitter<List<MessageBean>> emitter) -> {

            List<MessageBean> messageBeans = MessageDaoHelper.instance().getSpecifiedDayMessagesBySessionKey(sessionKey, theStartTimestamp);
            emitter.onNext(messageBeans);

        }).subscribe(new Observer<List<MessageBean>>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<MessageBean> messageBeanList) {
                callback.callback(messageBeanList);
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e(e);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
