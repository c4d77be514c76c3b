/*
 * Handles the logged-in user's instant messages over two channels. Protobuf requests go through
 * IMSocketManager, each tagged with a service id and a command id. JSON HTTP calls go through
 * RetrofitManager and return RxJava Observables subscribed on the io scheduler. An outgoing
 * message is saved with a sending status, queued on a single-thread pool and sent; when the socket
 * listener answers, it is saved again and announced on EventBus as sent or failed. Incoming socket
 * pushes (new messages, recalls, read receipts) are turned into MessageBean objects, stored
 * through MessageDaoHelper, passed on to IMSessionManager or IMUnreadManager and announced through
 * EventBus. Three pieces of singleton state are shared: the set of in-flight send ids, and the
 * last-seen recall id and new-user id that drop repeated notifications.
 */
package com.peldeno.cc.imservice.manager.message;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.http.CCApiFunction;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.CCThreadPoolExecutor;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.data.bean.HistoryMessagesBean;
import com.peldeno.cc.data.bean.LastSessionMsgQueryParam;
import com.peldeno.cc.data.bean.MessageDto;
import com.peldeno.cc.data.bean.PreloadLastSessionMsgParam;
import com.peldeno.cc.data.bean.ServerMessageBean;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.bean.message.QuoteMessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.mmkv.DraftMmkv;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.BaseIMManager;
import com.peldeno.cc.imservice.manager.IMLogManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMSessionManager;
import com.peldeno.cc.imservice.manager.IMSocketManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.conversation.ConversationCallback;
import com.peldeno.cc.protobuf.IMApp;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMLogin;
import com.peldeno.cc.protobuf.IMMessage;
import com.peldeno.cc.protobuf.helper.Java2ProtoBuf;
import com.peldeno.cc.protobuf.helper.MsgAnalyzeEngine;
import com.peldeno.cc.protobuf.helper.ProtoBuf2JavaBean;
import com.peldeno.cc.protobuf.helper.ServiceMessageToLocalMessageBean;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class IMMessageManager extends BaseIMManager {
    /**
     * Uses the runtime class's simple name, so a subclass would log under its own name rather than
     * this one.
     */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Created eagerly when the class loads; instance() always hands out this object, so every
     * field below is shared by all callers.
     */
    private static IMMessageManager inst = new IMMessageManager();
    /**
     * Holds local row ids (getId, not the server msgId) whose send request has gone out;
     * requestSendMessage refuses any id already here. An id leaves the set only on failure, on
     * timeout or through reset, so a successfully sent bean cannot be sent again until reset runs.
     */
    private Set<Long> sendingMsgIds = new HashSet<>();
    /**
     * Only the single most recent id is remembered, starting at 0, so a repeat is dropped only
     * when no other recall arrived in between.
     */
    private int lastWithdrawMsgId; //最新撤回消息id避免多次到来
    /**
     * Written by handleNoLocalUserData before its lookup finishes, so a second message from the
     * same unknown peer arriving right behind the first does not start a second lookup.
     */
    private int lastNewUserId; //最新新用户id避免多次到来
    /**
     * Filled by regMsgCallBack; getImMessageCallbacks returns this list itself, and this class
     * never calls the callbacks itself.
     */
    private List<IMMessageCallback> imMessageCallbacks = new ArrayList<>();
    /**
     * A single-thread executor, so sendMessage tasks run strictly one at a time in the order they
     * were submitted.
     */
    private ExecutorService sendMessageThreadPool = ThreadUtils.getSinglePool(10);

    public static IMMessageManager instance() {
        return inst;
    }

    @Override
    public void doOnStart() {
        //消息发送回调
        regMsgCallBack(messageBean -> {
            // Status 1 is what sendMessage writes before sending, and 2 is what the failure and
            // timeout paths write. Status 3 (sent) is skipped here because requestSendMessage's
            // success path updates the session itself.
            switch (messageBean.getSendStatus()) {
                case 1:
                case 2:
                    IMSessionManager.instance().updateSessionBySendMessage(messageBean);
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void reset() {
        // Only the in-flight set is cleared; lastWithdrawMsgId, lastNewUserId and the registered
        // callbacks keep their values across a reset.
        sendingMsgIds.clear();
    }

    public void requestGetHistoryMessageList(int sessionId, int sessionType, int msgIdBegin, int cnt, BasePacketListener packetListener) {
        // Short form that always asks for forward order (reverse false).
        requestGetHistoryMessageList(sessionId, sessionType, msgIdBegin, cnt, false, packetListener);
    }
    /**
     * 加载聊天记录消息
     *
     * @param sessionId      对端id
     * @param sessionType    会话类型
     * @param msgIdBegin     加载消息开始位置
     * @param cnt            加载消息数
     * @param packetListener 请求回调
     */
    public void requestGetHistoryMessageList(int sessionId, int sessionType, int msgIdBegin, int cnt, boolean reverse, BasePacketListener packetListener) {
        // Builds the request for the logged-in user, converting the local session type through
        // Java2ProtoBuf. The reply is handed to packetListener, which must parse it.
        int loginId = IMLoginManager.instance().getLoginId();

        IMMessage.IMGetMsgListReq getMsgListReq = IMMessage.IMGetMsgListReq.newBuilder()
                .setUserId(loginId)
                .setSessionType(Java2ProtoBuf.getProtoSessionType(sessionType))
                .setSessionId(sessionId)
                .setReverse(reverse)
                .setMsgIdBegin(msgIdBegin)
                .setMsgCnt(cnt)
                .build();
        int sid = 13;
        int cid = 809;
        // The service and command ids are fixed per request kind in this class; this pair is
        // shared only with requestSendNotifyMessage's service id.
        IMSocketManager.instance().sendRequest(getMsgListReq, sid, cid, packetListener);
    }

    /**
     * @param sessionId   对端id
     * @param sessionType 会话类型
     * @param cnt         加载消息数
     */
    public Observable<List<ServerMessageBean>> requestByOpenSession(int sessionId, int sessionType, int cnt) {
        // Sends a JSON body of session type, user, target and page size. CCApiFunction unwraps the
        // API envelope into HistoryMessagesBean, and the second map keeps only its records list.
        int loginId = IMLoginManager.instance().getLoginId();

        LastSessionMsgQueryParam lastSessionMsgQueryParam = new LastSessionMsgQueryParam();
        lastSessionMsgQueryParam.setSessionType(sessionType);
        lastSessionMsgQueryParam.setUserId(loginId);
        lastSessionMsgQueryParam.setTargetId(sessionId);
        lastSessionMsgQueryParam.setSize(cnt);
        Gson gson = new Gson();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody jsonBody = RequestBody.create(JSON, gson.toJson(lastSessionMsgQueryParam));
        // subscribeOn(io) runs the call off the subscriber's thread, and with no observeOn the
        // results also arrive off the main thread.
        return RetrofitManager.builder(3).apiService.getSessionNewestMsg(jsonBody)
                .map(new CCApiFunction<>())
                .map(new Function<HistoryMessagesBean, List<ServerMessageBean>>() {
                    @Override
                    public List<ServerMessageBean> apply(HistoryMessagesBean historyMessagesBean) {

                        return historyMessagesBean.getSessionHistoryMessage().getRecords();
                    }

                }).subscribeOn(Schedulers.io());
    }


    /**
     * 使用HTTP方式
     * 后翻页加载(往下刷新)，升序
     * targetId 聊天对象id，sessionType 聊天记录类型（单聊是1，群聊是2）
     */
    public Observable<List<ServerMessageBean>> requestByAfterPageSession(int sessionId, int sessionType, int msgIdBegin, int cnt) {
        // calcType 1 together with ASC asks for the page that follows msgIdBegin. msgIdBegin is
        // sent as lastMsgId, which acts as the paging cursor.
        int loginId = IMLoginManager.instance().getLoginId();

        MessageDto messageDto = new MessageDto();
        messageDto.setCalcType(1);
        messageDto.setSize(cnt);
        messageDto.setUserId(loginId);
        messageDto.setLastMsgId(msgIdBegin);
        messageDto.setSort("ASC");
        messageDto.setTargetId(sessionId);
        messageDto.setSessionType(sessionType);
        return requestPageSession(messageDto);
    }

    /**
     * Mirror of requestByAfterPageSession: calcType 2 and descending order page backwards from
     * msgIdBegin.
     */
    public Observable<List<ServerMessageBean>> requestByLastPageSession(int sessionId, int sessionType, int msgIdBegin, int cnt) {
        int loginId = IMLoginManager.instance().getLoginId();

        MessageDto messageDto = new MessageDto();
        messageDto.setCalcType(2);
        messageDto.setSize(cnt);
        messageDto.setUserId(loginId);
        messageDto.setLastMsgId(msgIdBegin);
        messageDto.setSort("desc");
        messageDto.setTargetId(sessionId);
        messageDto.setSessionType(sessionType);
        return requestPageSession(messageDto);
    }

    /**
     * Shared by both paging calls. Here CCApiFunction already yields List<ServerMessageBean>, so
     * no extra map is needed, unlike requestByOpenSession.
     */
    public Observable<List<ServerMessageBean>> requestPageSession(MessageDto messageDto) {
        Gson gson = new Gson();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody jsonBody = RequestBody.create(JSON, gson.toJson(messageDto));
        return RetrofitManager.builder(3).apiService.getSessionHistoryMsg(jsonBody)
                .map(new CCApiFunction<>())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 发送消息撤回通知
     *
     * @param messageBean
     */
    public void requestRecallMessage(MessageBean messageBean) {
        // The msgId is narrowed from long to int. SessionType.valueOf(int) returns null for a
        // number the proto enum lacks, and the builder then throws NullPointerException.
        IMMessage.IMWithdrawalMsgReq imWithdrawalMsgReq = IMMessage.IMWithdrawalMsgReq.newBuilder()
                .setUserId(messageBean.getFromId())
                .setMsgId((int) messageBean.getMsgId())
                .setSessionType(IMBaseDefine.SessionType.valueOf(messageBean.getSessionType()))
                .setToId(messageBean.getSessionId())
                .build();
        int sid = 3;
        int cid = 785;
        // With no listener, nothing here reacts to the server's answer; marking recalled messages
        // locally is done in onRecalledMessageFromSocketServer.
        IMSocketManager.instance().sendRequest(imWithdrawalMsgReq, sid, cid, null);
    }

    /**
     * 发送消息
     *
     * @param messageBean
     */
    public void sendMessage(MessageBean messageBean) {
        // Runs on the caller's thread, so a null msgContent throws here before anything is queued.
        LogUtils.d("SingleChathahah", "发送消息的长度 " + messageBean.getMsgContent().length() + "==内容:" + messageBean.getMsgContent());
        sendMessageThreadPool.execute(() -> {
            // The wire type comes from two checks: single chat (session type 1) or not, and
            // display type 501 or not. For example, a group message with display type 501 gets 18,
            // and a single-chat text gets 1.
            int msgType;
            if (messageBean.getSessionType() == 1) {
                if (messageBean.getDisPlayType() == 501) {
                    msgType = 2;
                } else {
                    msgType = 1;
                }
            } else {
                if (messageBean.getDisPlayType() == 501) {
                    msgType = 18;
                } else {
                    msgType = 17;
                }
            }
            {
                // Status 1 is saved before the request leaves, so the stored row shows the message
                // as sending even if no socket callback ever fires; the braces only form a scope
                // block.
                messageBean.setSendStatus(1);
                MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
            }
            // instance() is this same singleton, so the in-flight check runs against the shared
            // sendingMsgIds.
            instance().requestSendMessage(messageBean, Java2ProtoBuf.getProtoMsgType(msgType));
            // The sleep holds the only worker thread, so sends are spaced at least 500 ms apart.
            // Forwarding 3 messages to 2 sessions queues 6 tasks, which take at least 3 s in
            // total.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 发送消息
     *
     * @param messageBean
     */
    public void requestSendMessage(MessageBean messageBean, IMBaseDefine.MsgType msgType) {
        // Duplicate guard keyed on the local id. The log line prints msgId, which is still the
        // pre-send value at this point.
        if (sendingMsgIds.contains(messageBean.getId())) {
            LogUtils.e("消息(id:" + messageBean.getMsgId() + "," + msgType + ")正在发送中...");
            return;
        }
        sendingMsgIds.add(messageBean.getId());

        // The proto enum's number is stored on the bean so the saved row records the wire type
        // actually used.
        messageBean.setMsgType(msgType.getNumber());
        // The payload is the raw getSendContent bytes, and the quoted-message text goes in
        // attachData. createTime adds 60 to the local time (1000 is sent as 1060); onSuccess
        // copies the server's time back when it differs.
        IMMessage.IMMsgData imMsgData = IMMessage.IMMsgData.newBuilder()
                .setToSessionId(messageBean.getSessionId())
                .setFromUserId(IMLoginManager.instance().getLoginId())
                .setMsgId(0) //设置为0让服务器自动给消息分发id
                .setCreateTime((int) messageBean.getMsgTime() + 60)
                .setMsgType(msgType)
                .setMessageType(Java2ProtoBuf.getMessageType(messageBean))
                .setMsgData(ByteString.copyFrom(messageBean.getSendContent()))
                .setRelMsgid(Integer.toString(messageBean.getRelMsgId()))
                .setAttachData(ByteString.copyFromUtf8(messageBean.getRelMessage()))
                .build();
        int sid = 3;
        int cid = 769;
        IMSocketManager.instance().sendRequest(imMsgData, sid, cid, new BasePacketListener() {

            @Override
            public void onSuccess(Object response) {
                try {
                    // The response must be a CodedInputStream. If parsing throws, the exception is
                    // only printed: the message keeps status 1 and its id stays in sendingMsgIds.
                    IMMessage.IMMsgDataAck imMsgDataAck = IMMessage.IMMsgDataAck.parseFrom((CodedInputStream) response);
                    if (imMsgDataAck.getCreateTime() != messageBean.getMsgTime()) {
                        messageBean.setMsgTime(imMsgDataAck.getCreateTime());
                    }
                    // The server-assigned id replaces the 0 sent above. sessionKeyId then joins
                    // the session key and that id with no separator; for example, key 1_42 and id
                    // 7 give 1_427.
                    messageBean.setMsgId(imMsgDataAck.getMsgId());
                    messageBean.setSessionKeyId(messageBean.getSessionKey() + messageBean.getMsgId());
                    // Status 3 is saved and event 5 posted before the session list is refreshed.
                    setSendStatus(messageBean, 3, 5);
                    IMSessionManager.instance().updateSessionBySendMessage(messageBean);
                    LogUtils.i(TAG, "------\n发达消息成功\n消息内容：" + messageBean.getMsgContent());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                // Removing the id lets the same bean be sent again later. The failure and timeout
                // paths are identical apart from the log text.
                sendingMsgIds.remove(messageBean.getId());
                setSendStatus(messageBean, 2, 6);
                LogUtils.e(TAG, "------\n发达消息失败\n消息内容：" + messageBean.getMsgContent());
            }

            @Override
            public void onTimeout() {
                sendingMsgIds.remove(messageBean.getId());
                setSendStatus(messageBean, 2, 6);
                LogUtils.e(TAG, "------\n发达消息超时\n消息内容：" + messageBean.getMsgContent());
            }
        });
    }

    /**
     * The order is set, then save, then post, so an EventBus subscriber that reads the database
     * sees the new status.
     */
    private void setSendStatus(MessageBean messageBean, int status, int event) {
        messageBean.setSendStatus(status);
        MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
        EventBus.getDefault().post(new MessageEvent(event, messageBean));
    }

    /**
     * 已读通知
     *
     * @param sessionType
     * @param sessionId
     * @param msgId
     */
    public void requestReadMessage(int sessionType, int sessionId, int msgId) {
        LogUtils.d("发送已读通知 " + sessionType + "_" + sessionId + "  msgId:" + msgId);
        IMBaseDefine.SessionType ptp = Java2ProtoBuf.getProtoSessionType(sessionType);

        IMMessage.IMMsgDataReadAck imMsgDataReadAck = IMMessage.IMMsgDataReadAck.newBuilder()
                .setMsgId(msgId)
                .setSessionId(sessionId)
                .setSessionType(ptp)
                .setUserId(IMLoginManager.instance().getLoginId()).build();

        int sid = 3;
        int cid = 771;

        // Uses the overload without a listener, so the result of this read receipt is not
        // observed.
        IMSocketManager.instance().sendRequest(imMsgDataReadAck, sid, cid);
    }


    /**
     * 接收消息
     */
    public void onReceiveMessageFromSocketServer(IMMessage.IMMsgData imMsgData) {
        // All receive handling runs on a background executor, including the null check, so the
        // socket thread returns at once.
        CCThreadPoolExecutor.runInBackground(() -> {
            if (imMsgData == null) {
                LogUtils.eTag(TAG, "##onReceiveMessageSocketNotify() failed,cause by is null");
                return;
            }
            LogUtils.d("##接收到socket消息");
            // The display date is computed before storage so the saved row already carries it.
            MessageBean receiveMessage = ProtoBuf2JavaBean.getMessageBean(imMsgData);
            MsgAnalyzeEngine.setNewestShowDate(receiveMessage);
            receiveMessage.setSendStatus(3); //来自别人的消息默认设为发送成功
            // Command messages from this account stop here: they are never stored, never update a
            // session and never get an ackMessageReceipt.
            if (61424 == receiveMessage.getFromId()) { //系统通知账号发来的指令消息
                handleNoticeSysAccountInstructionMessage(receiveMessage);
                return;
            } else {
                int sessionType = receiveMessage.getSessionType();
                // Own messages are skipped. The logged-in user must exist, both marker strings
                // must appear, and the text must contain either @ plus the user's name or the
                // all-members tag; only then is the per-session mention flag saved in DraftMmkv.
                if (2 == sessionType && receiveMessage.getFromId() != IMLoginManager.instance().getLoginId()) { // 处理@逻辑
                    //群聊消息
                    String msgContent = receiveMessage.getMsgContent();
                    boolean hasAtInMessage = IMLoginManager.instance().getLoginUser() != null
                            && msgContent.contains("@!$*&*(")
                            && msgContent.contains(")*&*$!@")
                            && (msgContent.contains("@" + IMLoginManager.instance().getLoginUser().getUserName()) ||
                            msgContent.contains("@所有人"));
                    if (hasAtInMessage) {
                        DraftMmkv.instance().saveSessionAtLoginUserMsgFlag(receiveMessage.getSessionKey());
                    }
                } else if (1 == sessionType) {  //处理新用户
                    //单聊
                    int userId = receiveMessage.getSessionId();
                    if (userId > 0 && userId != lastNewUserId) {//大于0说明是有效数字
                        //如果本地没有找到这个userId
                        UserBean userBean = IMUserManager.instance().getUserBean(userId + "");
                        if (userBean == null) {
                            //本地找不到则请求该用户信息
                            handleNoLocalUserData(userId);
                        }
                    }
                }
            }
            // A negative rowId counts as a failed insert. Only a successful insert refreshes the
            // session and posts event 1.
            long rowId = MessageDaoHelper.instance().insertOrUpdateMessage(receiveMessage);
            if (rowId >= 0) {
                IMSessionManager.instance().updateSessionByReceiveMessage(receiveMessage);
                //发布已经接收到消息
                EventBus.getDefault().post(new MessageEvent(1, receiveMessage));
            } else {
                LogUtils.e("插入消息失败(可能是数据重复),rowId:" + rowId + ",SessionKeyId:" + receiveMessage.getSessionKeyId());
            }
            // The acknowledgement is sent whether the insert succeeded or not, so a repeated push
            // is still acknowledged.
            ackMessageReceipt(receiveMessage);
        });
    }

    private void handleNoticeSysAccountInstructionMessage(MessageBean receiveMessage) {
        String msgContent = receiveMessage.getMsgContent();
        // Only exact matches act, with three target variants for each of the two commands; any
        // other content from this account is ignored.
        if ("cc*cmd:recall#log->All".equals(msgContent) ||
                "cc*cmd:recall#log->Android".equals(msgContent) ||
                "cc*cmd:recall#log->Phone".equals(msgContent)) {

            //上传
            LogUtils.dTag(TAG, "##L UPLOAD -----logFilePath==" + Configs.PATH_LOG);
            // Uploads the local log using the context held by the manager.
            IMLogManager.uploadLocalLog(ctx);
        } else if ("cc*cmd:delete#log->All".equals(msgContent) ||
                "cc*cmd:delete#log->Android".equals(msgContent) ||
                "cc*cmd:delete#log->Phone".equals(msgContent)) {//删除日志

            LogUtils.dTag(TAG, "##L  DELETE-----logFilePath==" + Configs.PATH_LOG);
            //删除日志文件
            File logFile = new File(Configs.PATH_LOG);
            // Removes whatever sits at Configs.PATH_LOG.
            FileUtil.delete(logFile);
        }
    }

    /**
     * 消息中新用户处理
     */
    private void handleNoLocalUserData(int userId) {
        LogUtils.d(TAG, "##L  ------ handleNoLocalUserData userId== " + userId);
        // Set before the request so repeats are suppressed while it is still running.
        lastNewUserId = userId;
        // First tries HTTP. On success a sticky SessionEvent(3) is posted, so a subscriber that
        // registers later still receives it; the returned list itself is not read here.
        IMUserManager.instance().httpGetUserById(userId + "")
                .subscribe(new CCApiObserver<List<UserBean>>() {

                    @Override
                    public void onNext(List<UserBean> userBeanList) {
                        EventBus.getDefault().postSticky(new SessionEvent(3));
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        // HTTP failure falls back to a socket request for the same single id, and
                        // success there posts the same sticky event. A socket failure is only
                        // logged, and a timeout does nothing.
                        super.onFailed(throwable);
                        LogUtils.d(TAG, "##L  ------ handleNoLocalUserData onFailure userId== " + userId);

                        // Double-brace initialisation builds an anonymous ArrayList subclass
                        // holding just this one id.
                        IMUserManager.instance().sendSocketRequestGetUsersDetail(new ArrayList<Integer>() {
                            {
                                add(userId);
                            }
                        }, new BasePacketListener() {

                            @Override
                            public void onSuccess(Object response) {
                                LogUtils.d(TAG, "##L  ------ handleNoLocalUserData sendSocketRequestGetUsersDetail  onSuccess userId== " + userId);
                                EventBus.getDefault().postSticky(new SessionEvent(3));
                            }

                            @Override
                            public void onFailure() {
                                LogUtils.d(TAG, "##L  ------ handleNoLocalUserData  sendSocketRequestGetUsersDetail  onFailure userId== " + userId);
                            }

                            @Override
                            public void onTimeout() {

                            }
                        });
                    }
                });
    }

    /**
     * 撤回消息
     */
    public void onRecalledMessageFromSocketServer(IMMessage.IMWithdrawalMsgnotify msgNotify) {
        // The check comes before any database work, so a repeated notification costs nothing.
        if (lastWithdrawMsgId == msgNotify.getMsgId()) { //最新撤回id过滤多次到来
            return;
        }
        lastWithdrawMsgId = msgNotify.getMsgId();
        LogUtils.d("接收到socket撤回消息");
        MessageBean messageBean = new MessageBean();
        // For a single chat the peer is toId when the logged-in user did the recall, and userId
        // otherwise. For example, with login id 5, userId 5/toId 9 and userId 9/toId 5 both
        // resolve to session 9. For a group, toId is always the group.
        messageBean.setSessionType(ProtoBuf2JavaBean.getJavaSessionType(msgNotify.getSessionType()));
        if (messageBean.getSessionType() == 1) {
            if (IMLoginManager.instance().getLoginId() == msgNotify.getUserId()) {
                messageBean.setSessionId(msgNotify.getToId());
            } else {
                messageBean.setSessionId(msgNotify.getUserId());
            }
        } else {
            messageBean.setSessionId(msgNotify.getToId());
        }
        String sessionKey = messageBean.buildSessionKey();

        {
            //替换引用消息的状态
            List<MessageBean> relMessageBeanList = MessageDaoHelper.instance().getMessageByRelMsgId(sessionKey, msgNotify.getMsgId());
            for (MessageBean relMessageBean : relMessageBeanList) {
                if (relMessageBean != null && relMessageBean.isHasRelMsg()) {
                    QuoteMessageBean quoteMessageBean = GsonUtils.fromJson(relMessageBean.getRelMessage(), QuoteMessageBean.class);
                    quoteMessageBean.setStatus(String.valueOf(1)); //已撤回
                    relMessageBean.setRelMessage(GsonUtils.toJson(quoteMessageBean));
                    MessageDaoHelper.instance().insertOrUpdateMessage(relMessageBean);
                    EventBus.getDefault().post(new MessageEvent(20, relMessageBean));
                }
            }
        }

        // The bean is replaced by the stored copy; if none is found, the method ends after the
        // quote updates.
        messageBean = MessageDaoHelper.instance().getMessageByMessageId(sessionKey, msgNotify.getMsgId());
        if (messageBean != null) {
            // withdrawStatus 1 is saved and event 3 is posted for the recalled message itself.
            messageBean.setWithdrawStatus(1);
            MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
            EventBus.getDefault().post(new MessageEvent(3, messageBean));

            SessionBean session = IMSessionManager.instance().getSessionBean(messageBean.getSessionKey());
            // The session preview changes only when the recalled message is the latest one. For
            // example, with latest id 120 and recalled id 118, the method returns here.
            if (session.getLatestMsgId() > messageBean.getMsgId()) { //后续还有其它消息，无需更新
                return;
            }
            IMSessionManager.instance().updateSessionByRecallMessage(messageBean);

        }
    }

    /**
     * 已读消息推送处理
     */
    public void onReadMessageFromSocketServer(IMMessage.IMMsgDataReadNotify msgDataReadNotify, int type) {
        // The key is the local session type, an underscore and the reader's user id, so type 1 and
        // user 42 give 1_42. The msgId and type are passed to IMUnreadManager unchanged.
        String targetMsgSessionKey = ProtoBuf2JavaBean.getJavaSessionType(msgDataReadNotify.getSessionType()) + "_" + msgDataReadNotify.getUserId();
        IMUnreadManager.INSTANCE.onMsgReadNotify(type, targetMsgSessionKey, msgDataReadNotify.getMsgId());
    }

    /**
     * 收到推送后的消息确认
     *
     * @param messageBean
     */
    public void ackMessageReceipt(MessageBean messageBean) {
        // Echoes the message's ids back: msgId narrowed to int, toId as session id and fromId as
        // user id. It is sent without a listener.
        IMBaseDefine.SessionType sessionType = Java2ProtoBuf.getProtoSessionType(messageBean.getSessionType());
        IMMessage.IMMsgDataAck imMsgDataAck = IMMessage.IMMsgDataAck.newBuilder()
                .setMsgId((int) messageBean.getMsgId())
                .setSessionId(messageBean.getToId())
                .setUserId(messageBean.getFromId())
                .setSessionType(sessionType).build();
        int sid = 3;
        int cid = 770;
        IMSocketManager.instance().sendRequest(imMsgDataAck, sid, cid);
    }

    /**
     * 预加载消息
     */
    public Observable<List<SessionBean>> preloadHistoryMessage(List<SessionBean> data) {

        // No network call for null or empty input; subscribers get an empty list straight away.
        if (data == null || data.isEmpty()) {
            return Observable.just(new ArrayList<>());
        }

        LogUtils.d(TAG, "preloadHistoryMessage--------- ----------");
        PreloadLastSessionMsgParam param = new PreloadLastSessionMsgParam();
        // A size of 10 is both the page size and the cap on sessions: only the first 10 sessions
        // in list order are requested. parseLong throws NumberFormatException if a session id is
        // not numeric.
        param.setSize(10);
        param.setUserId(IMLoginManager.instance().getLoginId());
        for (SessionBean sessionBean : data) {
            param.getTargetIds().add(new PreloadLastSessionMsgParam.TargetIdsDTO(sessionBean.getType(), Long.parseLong(sessionBean.getSessionId())));
            if (param.getTargetIds().size() == param.getSize()) {
                break;
            }
        }

        Gson gson = new Gson();
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody jsonBody = RequestBody.create(JSON, gson.toJson(param));
        // The server answers with one HistoryMessagesBean per requested session.
        return RetrofitManager.builder(3).apiService.preloadSessionHistoryMsg(jsonBody)
                .map(new CCApiFunction<>())
                .map(new Function<List<HistoryMessagesBean>, List<SessionBean>>() {
                    @Override
                    public List<SessionBean> apply(List<HistoryMessagesBean> historyMessagesBeans) {
                        // One list is reused and cleared for each session, so each batch write
                        // carries only that session's messages.
                        List<MessageBean> msgList = new ArrayList<>();
                        for (HistoryMessagesBean historyMessagesBean : historyMessagesBeans) {
                            msgList.clear();
                            for (ServerMessageBean serverMessageBean : historyMessagesBean.getSessionHistoryMessage().getRecords()) {
                                MessageBean msgBean = ServiceMessageToLocalMessageBean.createAndMessageBean(historyMessagesBean.getTargetSession().getSessionId(), historyMessagesBean.getTargetSession().getSessionType(), serverMessageBean);
                                //先从本地数据库进行查询
                                MessageBean tempMessageBean = MessageDaoHelper.instance().getMessageByMessageId(msgBean.getSessionKey(), (int) msgBean.getMsgId());
                                if (tempMessageBean == null) {
                                    MsgAnalyzeEngine.setNewestShowDate(msgBean);
                                } else {
                                    msgBean = tempMessageBean;//说明本地已经存在的数据
                                }
                                msgList.add(msgBean);
                            }
                            MessageDaoHelper.instance().batchInsertOrUpdateSession(msgList);
                        }


                        // Emits the input sessions unchanged; the work of this observable is the
                        // local storage done above.
                        return data;
                    }
                }).subscribeOn(Schedulers.io());
    }

    public void regMsgCallBack(IMMessageCallback imMessageCallback) {
        // There is no duplicate check, so registering the same callback twice adds it twice.
        imMessageCallbacks.add(imMessageCallback);
    }

    public List<IMMessageCallback> getImMessageCallbacks() {
        return imMessageCallbacks;
    }

    /**
     * 转发消息
     */
    public void transmit(ArrayList<ForwardSessionBean> forwardSessionBeans, String sendMsg,
                         ArrayList<MessageBean> messageBeans, ConversationCallback.returnMessageBean callback) {
        // For each target, the messages are forwarded in list order, then the optional text is
        // sent. For example, 2 targets and 3 messages plus a text queue 8 sends, with each
        // target's text after its forwarded messages.
        for (int j = 0, size1 = forwardSessionBeans.size(); j < size1; j++) {
            int forwardSessionType = forwardSessionBeans.get(j).getSessionType();
            int forwardSessionId = forwardSessionBeans.get(j).getSessionId();
            for (int i = 0, size2 = messageBeans.size(); i < size2; i++) {
                MessageBean messageBean = messageBeans.get(i);
                // messageType 15 is checked before display type and forwarded as a whole; continue
                // inside a switch moves on to the next message.
                switch (messageBean.getMessageType()) {
                    case 15: {
                        transmitMessageBean(messageBean, forwardSessionType, forwardSessionId, callback);
                        continue;
                    }
                }
                // Display types outside these four pairs fall through and are skipped without
                // notice.
                switch (messageBean.getDisPlayType()) {
                    case 100:
                    case 101: {
                        transmitText(messageBean, forwardSessionType, forwardSessionId, callback);
                        continue;
                    }
                    case 301:
                    case 302: {
                        transmitFile(messageBean, forwardSessionType, forwardSessionId, callback);
                        continue;
                    }
                    case 401:
                    case 402: {
                        transmitPic(messageBean, forwardSessionType, forwardSessionId, callback);
                        continue;
                    }
                    case 700:
                    case 701: {
                        transmitLocation(messageBean, forwardSessionType, forwardSessionId, callback);
                        continue;
                    }
                }
            }

            if (!TextUtils.isEmpty(sendMsg)) {
                // The caller gets the bean before it is queued, so it can show the message while
                // it is still sending.
                TextMessageBean textMessageBean = TextMessageBean.createSendingMessageBean(sendMsg, forwardSessionType, forwardSessionId);
                callback.callback(textMessageBean);
                sendMessage(textMessageBean);
            }
        }
    }

    private void transmitText(MessageBean messageBean, int forwardSessionType, int forwardSessionId, ConversationCallback.returnMessageBean callback) {
        TextMessageBean newTextMessageBean = TextMessageBean.createSendingMessageBean(messageBean.getMsgContent(), forwardSessionType, forwardSessionId);
        // sendContent is copied because sendMessage transmits those bytes, not msgContent.
        newTextMessageBean.setSendContent(messageBean.getSendContent());
        transmitCommonSetting(newTextMessageBean, callback);
    }

    private void transmitMessageBean(MessageBean messageBean, int forwardSessionType, int forwardSessionId, ConversationCallback.returnMessageBean callback) {
        // Unlike the other transmit paths, this one saves the new bean and sets its display date
        // before handing it to the callback.
        MessageBean messageBean1 = MessageBean.createMessageBean(messageBean.getMsgContent(), messageBean.getMessageType(), forwardSessionType, forwardSessionId, messageBean.getSendContent());
        MessageDaoHelper.instance().insertOrUpdateMessage(messageBean1);
        MsgAnalyzeEngine.setNewestShowDate(messageBean1);
        transmitCommonSetting(messageBean1, callback);
    }

    private void transmitLocation(MessageBean messageBean, int forwardSessionType, int forwardSessionId, ConversationCallback.returnMessageBean callback) {
        // The location is parsed from the original content and rebuilt, and the original's display
        // date is carried over.
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(messageBean);
        LocationMessageBean newLocationMessageBean = LocationMessageBean.createSendingMessageBean(locationMessageBean.getName(), locationMessageBean.getAddress(), locationMessageBean.getLatitude(),
                locationMessageBean.getLongitude(), forwardSessionType, forwardSessionId);
        newLocationMessageBean.setSendContent(messageBean.getSendContent());
        newLocationMessageBean.setShowDate(messageBean.getShowDate());
        transmitCommonSetting(newLocationMessageBean, callback);
    }

    private void transmitFile(MessageBean messageBean, int forwardSessionType, int forwardSessionId, ConversationCallback.returnMessageBean callback) {

        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(messageBean);
        // Transfer tags are cleared on the parsed copy before it is turned into JSON, so the
        // forwarded file carries none of the original's transfer state.
        fileMessageBean.setDownloadFileTag(null);
        fileMessageBean.setUploadFileTag(null);
        FileMessageBean newFileMessageBean = FileMessageBean.createSendingMessageBean(null, forwardSessionType, forwardSessionId);
        newFileMessageBean.setMsgContent(fileMessageBean.getJsonMsgContent());
        newFileMessageBean.setSendContent(messageBean.getSendContent());
        transmitCommonSetting(newFileMessageBean, callback);
    }

    private void transmitPic(MessageBean messageBean, int forwardSessionType, int forwardSessionId, ConversationCallback.returnMessageBean callback) {
        ImageMessageBean newImageMessageBean = ImageMessageBean.createSendingMessageBean("", forwardSessionType, forwardSessionId);
        // The original content is copied over the freshly created bean's content, so the new image
        // refers to the same image data.
        newImageMessageBean.setMsgContent(messageBean.getMsgContent());
        newImageMessageBean.setSendContent(messageBean.getSendContent());
        transmitCommonSetting(newImageMessageBean, callback);
    }

    private void transmitCommonSetting(MessageBean newMessageBean, ConversationCallback.returnMessageBean callback) {
        // The callback runs on the caller's thread, before the send is queued on the pool.
        callback.callback(newMessageBean);
        sendMessage(newMessageBean);
    }

    /**
     * 请求发送推送消息
     *
     * @param businessType
     * @param content
     */
    public void requestSendNotifyMessage(IMApp.BusinessType businessType, String content) {
        // The string form sends UTF-8 bytes with version 1.
        byte[] bytesContent = content.getBytes(StandardCharsets.UTF_8);
        requestSendNotifyMessage(businessType, bytesContent, 1);
    }

    /**
     * 请求发送推送消息
     *
     * @param businessType
     * @param content
     * @param version
     */
    public void requestSendNotifyMessage(IMApp.BusinessType businessType, byte[] content, int version) {
        IMApp.BusinessMessage businessMessage = IMApp.BusinessMessage.newBuilder()
                .setContent(ByteString.copyFrom(content))
                .setType(businessType)
                .setVersion(version)
                .build();
        int sid = 13;
        int cid = 2064;
        // All three listener methods are empty, so the outcome of a business message is not
        // observed.
        IMSocketManager.instance().sendRequest(businessMessage, sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    /**
     * 发送获取登录token
     *
     * @return
     */
    public Observable<IMLogin.IMSetAppTokenRes> sendSocketRequestGetLoginToken() {

        // Nothing is sent until subscription, and every subscription sends a fresh request. Only
        // the success path calls onComplete.
        return Observable.create(emitter -> {
            int userId = IMLoginManager.instance().getLoginId();
            String clientId = "";
            int appType = 4; //安卓
            IMLogin.IMSetAppTokenReq imSetAppTokenReq = IMLogin.IMSetAppTokenReq.newBuilder()
                    .setUserId(userId)
                    .setClientIp(clientId)
                    .setClientType(7) //安卓
                    .setAppType(appType)
                    .build();
            int sid = 7;
            int cid = 1864;
            IMSocketManager.instance().sendRequest(imSetAppTokenReq, sid, cid, new BasePacketListener() {
                @Override
                public void onSuccess(Object response) {
                    try {
                        // The response must be a CodedInputStream; the parsed token response is
                        // emitted once.
                        IMLogin.IMSetAppTokenRes appTokenResp = IMLogin.IMSetAppTokenRes.parseFrom((CodedInputStream) response);
                        emitter.onNext(appTokenResp);
                        emitter.onComplete();
                    } catch (IOException e) {
                        emitter.onNext(null);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    emitter.onNext(null);
                }

                @Override
                public void onTimeout() {
                    emitter.onNext(null);
                }
            });
        });
    }

}
