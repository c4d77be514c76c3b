package com.peldeno.cc.imservice.manager;

import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.protobuf.IMLogin;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 心跳: once logged in, sends a heartbeat (7/1793) every HEARTBEAT_INTERVAL_S; a heartbeat left
 * unanswered means the connection is dead, which is handled as a disconnect (the reconnect
 * manager then logs in again).
 */
public class IMHeartBeatManager extends BaseIMManager {

    private static final long HEARTBEAT_INTERVAL_S = 60;

    private static final IMHeartBeatManager inst = new IMHeartBeatManager();

    public static IMHeartBeatManager instance() {
        return inst;
    }

    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "IMHeartBeat");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> beat;

    private IMHeartBeatManager() {
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public synchronized void reset() {
        if (beat != null) {
            beat.cancel(false);
            beat = null;
        }
    }

    public synchronized void onLoginNetSuccess() {
        reset();
        beat = timer.scheduleWithFixedDelay(this::sendHeartBeat, HEARTBEAT_INTERVAL_S, HEARTBEAT_INTERVAL_S, TimeUnit.SECONDS);
    }

    private void sendHeartBeat() {
        if (!IMSocketManager.instance().isSocketConnect()) {
            return;
        }
        int sid = 7;
        int cid = 1793;
        IMSocketManager.instance().sendRequest(IMLogin.IMHeartBeat.getDefaultInstance(), sid, cid, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure() {
                Logger.t(TAG).e("heartbeat send failed");
            }

            @Override
            public void onTimeout() {
                Logger.t(TAG).e("heartbeat timeout: connection lost");
                IMSocketManager.instance().onMsgServerDisconnect();
            }
        });
    }
}
