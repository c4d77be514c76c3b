/*
 * Manages the single connection to the IM message server: it fetches the server address over HTTP,
 * connects through the shared IMSocket, frames outgoing protobuf requests and routes incoming
 * packets. Each request pushes its listener into ListenerQueue under the header's sequence number,
 * and packetDispatch pops the listener by that same number, falling back to IMPacketDispatcher by
 * service id when none is found. Status changes go through triggerEvent, which stores them in
 * socketStatus and posts them as sticky EventBus events. The connect flow runs
 * getMsgServerIpAddress, then connectMsgServer, then onMsgServerConnected, which sends the socket
 * login.
 */
package com.peldeno.cc.imservice.manager;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.blankj.utilcode.util.LogUtils;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.GeneratedMessageLite;
import com.peldeno.cc.common.event.QueueHandleEvent;
import com.peldeno.cc.common.event.SocketEvent;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.data.bean.MsgServerIpBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.callback.ListenerQueue;
import com.peldeno.cc.imservice.socket.IMSocket;
import com.peldeno.cc.protobuf.base.DataBuffer;
import com.peldeno.cc.protobuf.base.DefaultHeader;
import com.peldeno.cc.protobuf.base.Header;
import com.peldeno.common.config.SysConfigMmkv;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class IMSocketManager extends BaseIMManager {

    /**
     * Created eagerly when the class loads, so every caller of instance() shares this one manager,
     * its listener queue and its cached server address.
     */
    private static final IMSocketManager inst = new IMSocketManager();

    public static IMSocketManager instance() {
        return inst;
    }

    private IMSocketManager() {
    }

    private ListenerQueue listenerQueue = ListenerQueue.instance();
    // 有的命令没有对应的响应命令，通过队列去通知其实不太好
    private Integer[] NO_CALL_BACK_CMD_IDS = {
            1050,
            1039,
            1035,
            1044,
            1047,
            1059,
    };
    /**
     * Fixed-size list view over the array, used only for the contains check in packetDispatch;
     * contains compares by equals, so the unboxed command id matches.
     */
    private List<Integer> NO_CALL_BACK_CMD_ID = Arrays.asList(NO_CALL_BACK_CMD_IDS);
    private MsgServerIpBean mMsgIpBean = null;
    SocketEvent socketStatus = SocketEvent.NONE;
    /**
     * Maps sequence number to send time in milliseconds, read by packetDispatch to log the
     * round-trip cost of a response.
     */
    private SparseArray<Long> sendTimeRecorder = new SparseArray<>();
    private boolean isGettingIp = false;// 是否正在请求消息服务器的ip地址
    private static final long CONNECT_MIN_INTERVAL = 1000L;
    private long lastConnectTime = -1; // socket连接时间

    @Override
    public void doOnStart() {
        socketStatus = SocketEvent.NONE;
        IMSocket.getInstance().init();
    }

    @Override
    public void reset() {
        // The socket is closed before the cached address is cleared, so a later reconnectMsgServer
        // finds no address and goes through IMLoginManager.reLogin instead.
        disconnectMsgServer();
        socketStatus = SocketEvent.NONE;
        mMsgIpBean = null;
    }

    public void triggerEvent(SocketEvent status) {
        setSocketStatus(status);
        // Sticky posting lets a subscriber that registers later still receive the latest status.
        EventBus.getDefault().postSticky(status);
    }

    public void sendRequest(GeneratedMessageLite body, int serviceId, int commendId) {
        // Passing null still pushes an entry under the sequence number, so the response is handed
        // to the service dispatcher rather than to a callback.
        sendRequest(body, serviceId, commendId, null);
    }

    public void sendRequest(GeneratedMessageLite body, int serviceId, int commendId, BasePacketListener listener) {
        // Stays 0 if an exception is thrown before the header supplies its sequence number, so the
        // catch block pops entry 0.
        int seqNo = 0;
        try {
            // 1.创建header
            Header header = new DefaultHeader(serviceId, commendId);

            // 2.body序列化
            int bodySize = body.getSerializedSize();
            // The length field covers header plus body, for example a 20-byte body gives 20 +
            // Header.LENGTH.
            header.setLength(bodySize + Header.LENGTH);
            seqNo = header.getSeqnum();
            // The listener is queued before the bytes go out, so a fast response can always find
            // it.
            listenerQueue.push(seqNo, listener);

            // 记录发送时间
            sendTimeRecorder.put(seqNo, System.currentTimeMillis());
            // 3.写入sockect
            DataBuffer headBuf = header.encode();
            DataBuffer bodyBuf = new DataBuffer(bodySize);
            bodyBuf.writeBytes(body.toByteArray());
            // 合并数据
            DataBuffer sendBuf = new DataBuffer(bodySize + Header.LENGTH);
            // The frame is the encoded header followed directly by the serialized body, in one
            // array, so the socket gets a single write.
            sendBuf.writeBytes(headBuf.array());
            sendBuf.writeBytes(bodyBuf.array());

            byte[] sendBytes = sendBuf.array();
            final int ret = IMSocket.getInstance().send(sendBytes, sendBytes.length);
            // A negative result means the send failed; the listener is told and removed so it
            // never waits for a reply.
            if (ret < 0) {
                Logger.t(TAG).e("#sendRequest#result:" + ret);
                if (listener != null) {
                    listener.onFailure();
                }
                listenerQueue.pop(seqNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.t(TAG).e("#sendRequest#exception:" + e.getMessage());
            if (listener != null) {
                listener.onFailure();
            }
            listenerQueue.pop(seqNo);
        }
    }


    public void packetDispatch(DataBuffer packet) {
        Log.d(TAG, "channel#packetDispatch");
        Header header = new Header();
        header.decode(packet);
        int commendId = header.getCommandId();
        int serviceId = header.getServiceId();
        int seqNo = header.getSeqnum();
        if (sendTimeRecorder.get(seqNo) != null) {
            long timeInteval = System.currentTimeMillis() - sendTimeRecorder.get(seqNo);
            LogUtils.i(String.format("dispatch packet ,serviceId:%d , commandId:%d , seqNo:%d , cost:%d ms", serviceId, commendId, seqNo, timeInteval));
        } else {
            Log.d(TAG, ("dispatch packet, serviceId:%d" + serviceId + ", commandId:" + "%d" + commendId));
        }

        // The stream wraps the packet's original buffer, so listeners and dispatchers read the
        // body from wherever the header decode left it.
        CodedInputStream in = CodedInputStream.newInstance(packet.getOrignalBuffer());
        BasePacketListener listener = null;
        // 对于没有明确回调的命令，避免add之后不能pop
        if (!NO_CALL_BACK_CMD_ID.contains(commendId)) {
            listener = listenerQueue.pop(seqNo);
        }
        // A matched listener takes the packet alone; the service switch below is only reached for
        // unsolicited packets or requests sent without a listener.
        if (listener != null) {
            listener.onSuccess(in);
            return;
        }
        switch (serviceId) {
            case 1:
                IMPacketDispatcher.loginPacketDispatcher(commendId, in);
                break;
            case 2:
                IMPacketDispatcher.buddyPacketDispatcher(commendId, in);
                break;
            //消息处理
            case 3:
                IMPacketDispatcher.msgPacketDispatcher(commendId, in);
                break;
            case 4:
                IMPacketDispatcher.groupPacketDispatcher(commendId, in);
                break;
            case 7:
                IMPacketDispatcher.otherPacketDispatcher(commendId, in);
                break;
            case 13:
                IMPacketDispatcher.notifyPacketDispatcher(commendId, in);
                break;
            default:
                Logger.t(TAG).e("packet#unhandled serviceId:" + serviceId + ", commandId:" + commendId);
                break;
        }
    }

    /**
     * 联网请求消息服务器地址，成功后连接消息服务器
     */
    public synchronized void getMsgServerIpAddress() {
        // The flag plus synchronized keeps a second HTTP request from starting while one is in
        // flight.
        if (isGettingIp) {
            Logger.t(TAG).e("socket# isGettingIp");
            return;
        }

        Logger.t(TAG).i("socket#reqMsgServerAddrs.");
        triggerEvent(SocketEvent.GETTING_MSG_SERVER_IP);
        isGettingIp = true;
        RetrofitManager.builder(2)
                .apiService
                .getMsgServerIp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> isGettingIp = false)
                .subscribe(new HttpCustomObserver2<MsgServerIpBean>() {
                    @Override
                    public void onSuccess(MsgServerIpBean msgIpBean) {
                        // Both a zero code and a non-empty prior address are required; a reply
                        // with code 0 but an empty address is treated as a failure.
                        if (msgIpBean.getCode() == 0 && !TextUtils.isEmpty(msgIpBean.getPriorIP())) {
                            // The file server address is stored alongside the socket address from
                            // the same reply.
                            SysConfigMmkv.instance().setStringConfig("old_file_server_ip", msgIpBean.getFilePrior());
                            //消息服务器地址保存
                            SysConfigMmkv.instance().setStringConfig("login_socket_server_ip", msgIpBean.getPriorIP());
                            triggerEvent(SocketEvent.GET_MSG_SERVER_IP_SUCCESS);
                            connectMsgServer(msgIpBean);
                        } else {
                            Logger.i("IMSocketManager#getMsgServerIpAddress#onSuccess:获取IM服务器IP失败");
                            triggerEvent(SocketEvent.GET_MSG_SERVER_IP_FAILED);
                        }
                    }

                    @Override
                    public void onFailed(String errorMsg) {
                        super.onFailed(errorMsg);
                        Logger.i("IMSocketManager#getMsgServerIpAddress#onFailed:获取IM服务器IP失败");
                        triggerEvent(SocketEvent.GET_MSG_SERVER_IP_FAILED);
                    }
                });
    }

    /**
     * 连接消息服务器
     */
    private void connectMsgServer(MsgServerIpBean msgServerBean) {
        // lastConnectTime starts at -1, so the first call always passes. Calls closer together are
        // dropped and reported as a connect failure: a connect at 5000 ms and another at 5600 ms
        // gives 600 < 1000, so the second returns early.
        long connectInteval = System.currentTimeMillis() - lastConnectTime;
        if (connectInteval < CONNECT_MIN_INTERVAL) {
            Logger.d("IMSocket#connect frequently . last connect interval:" + connectInteval);
            onConnectMsgServerFailure();
            return;
        }
        lastConnectTime = System.currentTimeMillis();
        triggerEvent(SocketEvent.CONNECTING_MSG_SERVER);
        // Caching the address here is what lets reconnectMsgServer reuse it without another HTTP
        // lookup.
        mMsgIpBean = msgServerBean;
        Logger.i("##connectMsgServer MsgServerIpBean==" + mMsgIpBean.toString());
        IMSocket.getInstance().connect(mMsgIpBean.getPriorIP(), mMsgIpBean.getPort());
    }


    public void reconnectMsgServer() {
        // Locks on the class object, not the instance, so it does not block getMsgServerIpAddress,
        // which locks the instance.
        synchronized (IMSocketManager.class) {
            if (mMsgIpBean != null) {
                connectMsgServer(mMsgIpBean);
            } else {
                disconnectMsgServer();
                // 没有消息服务器地址时重新走登录流程
                IMLoginManager.instance().reLogin();
            }
        }
    }

    /**
     * 断开消息服务器
     */
    public void disconnectMsgServer() {
        // Listener queue shutdown happens before the socket closes; onMsgServerConnected calls
        // onStart to bring it back.
        listenerQueue.onDestroy();
        Logger.t(TAG).i("login#disconnectMsgServer");
        IMSocket.getInstance().close();
    }

    public boolean isSocketConnect() {
        return IMSocket.getInstance().isConnected();
    }

    /**
     * 消息服务器连接成功回调
     */
    public void onMsgServerConnected() {
        Logger.t(TAG).i("##onMsgServerConnected()");
        // The queue is started before the socket login request is sent, so that request's listener
        // is pushed into a running queue.
        listenerQueue.onStart();
        triggerEvent(SocketEvent.CONNECT_MSG_SERVER_SUCCESS);
        IMLoginManager.instance().sendSocketRequestLogin();// 再登录
    }

    public void onKickedOut() {
        Logger.t(TAG).i("##S--------------onKickedOut----------- ");
        triggerEvent(SocketEvent.MSG_SERVER_DEVICE_DISCONNECTED);
        // Kick-out and disconnect both post the same queue event after the status event.
        EventBus.getDefault().post(new QueueHandleEvent(1));
    }

    /**
     * 监听消息服务器断开
     */
    public void onMsgServerDisconnect() {
        Logger.t(TAG).i("login#onMsgServerDisconnect");
        // Tears down the queue and socket before reporting, so subscribers see the disconnected
        // status only after cleanup.
        disconnectMsgServer();
        triggerEvent(SocketEvent.MSG_SERVER_DISCONNECTED);
        EventBus.getDefault().post(new QueueHandleEvent(1));
    }


    /**
     * 连接消息服务器 失败
     */
    public void onConnectMsgServerFailure() {
        Logger.i("连接IM服务器失败IMSocketManager#onConnectMsgServerFailure");
        // Also reached when connectMsgServer drops a call made too soon after the previous one.
        triggerEvent(SocketEvent.CONNECT_MSG_SERVER_FAILED);
    }

    public SocketEvent getSocketStatus() {
        return socketStatus;
    }

    public void setSocketStatus(SocketEvent socketStatus) {
        // Only updates the field; unlike triggerEvent, it posts nothing to subscribers.
        this.socketStatus = socketStatus;
    }
}
