/*
 * Reconnects the IM server automatically after a local login, driven by network changes and by
 * socket and login events. onLocalLoginOk subscribes to EventBus and installs a network listener:
 * a broadcast receiver below API 24, a NetworkCallback otherwise. Socket failures, some login
 * events and network callbacks call tryIntervalReconnect. It runs an Rx interval whose ticks call
 * tryReconnect, which checks connectivity and current status and then calls doReconnect to
 * disconnect and re-login under a timed wake lock. Success, fatal login results, being kicked off
 * or finding nothing to do stop the interval. The shared isReconnecting flag suppresses ticks
 * while an attempt is pending, and reset tears everything down.
 */
package com.peldeno.cc.imservice.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.PowerManager;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.LoginEvent;
import com.peldeno.cc.common.event.ReConnectEvent;
import com.peldeno.cc.common.event.SocketEvent;
import com.peldeno.cc.common.utils.PeldenoNetworkUtils;
import com.peldeno.cc.common.utils.log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IMReconnectManager extends BaseIMManager {
    /**
     * Eagerly created singleton; every caller shares this flag, interval, callback and wake lock.
     */
    private static IMReconnectManager inst = new IMReconnectManager();
    /**
     * Set by tryReconnect when an attempt starts. Cleared by failure events, login events 3 and
     * 15, and disposeIntervalDisposable. While true, ticks and tryIntervalReconnect return without
     * acting.
     */
    private boolean isReconnecting = false;
    private Disposable intervalDisposable;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Period of the interval; the first tick fires immediately, so attempts happen at 0 s, 5 s, 10
     * s and so on.
     */
    private int reconnectInterval = 5;//重连间隔，秒

    public static IMReconnectManager instance() {
        return inst;
    }

    public void onLocalLoginOk() {
        LogUtils.d(TAG, "##L ----onLocalLoginOk");
        // EventBus rejects registering the same subscriber twice, and this method can run again on
        // a later local login. Because both subscribers are sticky, registering delivers the
        // latest SocketEvent and LoginEvent at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initNetworkListener();
    }


    private void initNetworkListener() {
        //android 7.0之前通过监听网络变化注册广播实现自动重连
        if (Build.VERSION.SDK_INT < 24) {
            // Every broadcast received, whether it reports a connection or a loss, starts the
            // interval; tryReconnect's connectivity check is what filters out the offline case.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_RECONNECT);
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            LogUtils.d(TAG, "##L ----initNetworkListener  register actions");
            ctx.registerReceiver(networkStatusReceiver, intentFilter);
        } else {
            //android7.0以上，需要通过此方式监听网络变更。
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                Logger.e("##ConnectivityManager IS NULL !!!");
                return;
            }
            // A repeated local login (each reconnect after a manual login) keeps the one callback.
            if (networkCallback != null) {
                return;
            }
            // Matches a network with either the cellular or the Wi-Fi transport.
            NetworkRequest networkRequest = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();

            try {
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        Logger.i("##L ----ConnectivityManager ## requestNetwork ## onAvailable");
                        Logger.i("##L ----网络变可用启动重连, ConnectivityManager.NetworkCallback.onAvailable##tryIntervalReconnect ");
                        // Runs on a ConnectivityManager thread, but the interval's ticks are still
                        // observed on the main thread.
                        tryIntervalReconnect();
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        // Only logs; stopping retries is left to the socket and login events.
                        Logger.i("##L ----网络变不可用, Network.onAvailable##tryIntervalReconnect ");
                        Logger.d("##L ----ConnectivityManager ## requestNetwork ## onUnavailable");
                    }
                };
                // Any exception here is logged and swallowed, so login still proceeds without a
                // network callback.
                cm.requestNetwork(networkRequest, networkCallback);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.i("##L ----ConnectivityManager#initNetworkListener##cm.requestNetwork 's error " + e.getMessage());
            }

        }
    }

    /**
     * android 7.0以下的网络变化广播，触发重连
     */
    private BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is only logged; a custom ACTION_RECONNECT broadcast and a connectivity
            // change are handled the same way.
            String action = intent.getAction();
            Logger.i("##L ----IMReconnectionManager#BroadcastReceiver#onReceive action:" + action);
            Logger.i("##L ----网络变可用启动重连, Android版本低于7.0 广播触发 tryIntervalReconnect()");
            tryIntervalReconnect();
        }
    };

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSocketEvent(SocketEvent socketEvent) {
        Logger.i("##L ----SocketEvent event:" + socketEvent);
        // Runs on the main thread. Events not listed here are ignored.
        switch (socketEvent) {
            case MSG_SERVER_DISCONNECTED:
            case GET_MSG_SERVER_IP_FAILED:
            case CONNECT_MSG_SERVER_FAILED:
                // Clears the flag so the still-running interval can start a new attempt on its
                // next tick, or a new interval starts if none is live.
                isReconnecting = false;
                Logger.i("##L ----" + socketEvent.toString() + "  IMReconnectManager#onSocketEvent#tryIntervalReconnect()");
                tryIntervalReconnect();
                break;
            case MSG_SERVER_DEVICE_DISCONNECTED: {
                Logger.i("##L ----其他移动端设备登录了，被踢下线事件  IMReconnectManager#onSocketEvent#disposeIntervalDisposable()");
                // Stops retrying entirely; nothing restarts it until another failure event or
                // network change arrives.
                disposeIntervalDisposable();
            }
            break;
        }
    }

    /**
     * 登录状态的事件，用于判断重连结果
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        Logger.i("##L ----LoginEvent -------event: " + event.getEventType());
        // Integer event types decide the outcome. 3 and 15 retry, 4, 5 and 16 stop and release the
        // wake lock, and 6 only stops the interval, leaving the wake lock to its 15 s timeout.
        switch (event.getEventType()) {
            case 3:
            case 15: {
                // Disconnecting first keeps the next tryReconnect from returning early on
                // isSocketConnect.
                IMSocketManager.instance().disconnectMsgServer();
                isReconnecting = false;
                Logger.i("##L ----" + event.toString() + " IMReconnectManager#onLoginEvent##tryIntervalReconnect ");
                tryIntervalReconnect();
            }
            break;
            case 4:
            case 5:
            case 16: {
                Logger.i("##L ----密码错误，版本错误,  不重连错误，不再继续重连  IMReconnectManager#onLoginEvent#disposeIntervalDisposable()");
                disposeIntervalDisposable();
                releaseWakeLock();
            }
            break;
            case 6: {
                Logger.i("##L ----登录成功  IMReconnectManager#onLoginEvent#disposeIntervalDisposable()");
                disposeIntervalDisposable();
            }
            break;
        }
    }

    public void tryIntervalReconnect() {
        // Keeps at most one live interval. It returns while an attempt is pending or while an
        // undisposed interval exists.
        if (isReconnecting)
            return;
        if (intervalDisposable != null)
            if (!intervalDisposable.isDisposed())
                return;
        intervalDisposable = Observable.interval(0, reconnectInterval, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())//子线程运行
                .observeOn(AndroidSchedulers.mainThread())//回调在主线程
                .map(aLong -> aLong + 1)
                .subscribe(count -> {
                    //这里进行网络判断和重连
                    Logger.i("##L ----tryIntervalReconnect  count: " + String.valueOf(count));
                    tryReconnect();
                });

    }

    private void disposeIntervalDisposable() {
        // Each call posts ReConnectEvent(5), even when no interval is running. Disposing lets the
        // next tryIntervalReconnect create a fresh interval.
        isReconnecting = false;
        EventBus.getDefault().post(new ReConnectEvent(5));
        if (intervalDisposable != null)
            intervalDisposable.dispose();
    }


    private void tryReconnect() {
        Logger.i("##L ----tryReconnect()  PeldenoNetworkUtils.isConnected(ctx) == " + PeldenoNetworkUtils.isConnected(ctx));
        // Cheap check first, then a recheck under the lock, so only one caller sets the flag and
        // reaches doReconnect.
        if (isReconnecting)
            return;
        synchronized (this) {
            if (isReconnecting)
                return;
            //有网络
            if (PeldenoNetworkUtils.isConnected(ctx)) {
                isReconnecting = true;
                EventBus.getDefault().post(new ReConnectEvent(1, ctx.getString(R.string.chat_list_fragment_connecting)));
            } else {
                // Without connectivity the flag stays false, so the interval simply tries again
                // next period.
                return;
            }
            Logger.i("##L ----------tryReconnect# SocketStatus() = " + IMSocketManager.instance().getSocketStatus());
            Logger.i("##L ----------tryReconnect#  LoginStatus() = " + IMLoginManager.instance().getLoginStatus());
            //socket已连接成功,已发登录认证或正在登录中，无需重连
            if (IMSocketManager.instance().isSocketConnect() || IMSocketManager.instance().getSocketStatus() == SocketEvent.GETTING_MSG_SERVER_IP || IMSocketManager.instance().getSocketStatus() == SocketEvent.CONNECTING_MSG_SERVER || IMLoginManager.instance().getLoginStatus() == 2 || IMLoginManager.instance().getLoginStatus() == 8) {
                Logger.i("##L ----无需启动 实质性的重连操作 ");
                disposeIntervalDisposable();
                return;
            }
            doReconnect();
        }
    }

    private void doReconnect() {
        Logger.i("##L ----doReconnect");
        // The partial wake lock keeps the CPU running for up to 15 s while the re-login proceeds.
        acquireWakeLock();
        IMSocketManager.instance().disconnectMsgServer();
        IMLoginManager.instance().reLogin();
    }

    @Override
    public void doOnStart() {
    }

    @Override
    public void reset() {
        Logger.i("##L ----IMReconnectManager#reset()");
        LogUtils.d(TAG, "##L ---------------- Reconnect reset begin --------------------");
        // Each step can throw. On API 24 and above the receiver was never registered, so
        // unregisterReceiver throws IllegalArgumentException; it is caught here, and finally still
        // releases the wake lock.
        try {
            disposeIntervalDisposable();
            EventBus.getDefault().unregister(this);
            if (networkCallback != null) {
                ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm != null) {
                    cm.unregisterNetworkCallback(networkCallback);
                }
                // Cleared so a later onLocalLoginOk registers a new callback instead of returning
                // early.
                networkCallback = null;
            }
            ctx.unregisterReceiver(networkStatusReceiver);
            LogUtils.d(TAG, "##reset stop");
        } catch (Exception e) {
            LogUtils.e(TAG, "##L ----reset Exception:", e);
        } finally {
            releaseWakeLock();
        }
    }

    /**
     * Broadcast action that, on devices below API 24, starts reconnection through
     * networkStatusReceiver.
     */
    public final String ACTION_RECONNECT = "com.peldeno.cc.action.reconnect";

    public boolean isReconnecting() {
        return isReconnecting;
    }

    /**
     * Created lazily in acquireWakeLock and set back to null after each release.
     */
    private PowerManager.WakeLock mWakeLock;

    //申请设备电源锁时长，15秒
    private void acquireWakeLock() {
        try {
            if (null == mWakeLock) {
                PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
                mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "peldenoCC:reconnecting_wakelock");
            }
            // Wake locks are reference-counted by default; acquiring only when not held keeps one
            // release sufficient. The 15 s timeout frees the lock even if no login event follows.
            if (!mWakeLock.isHeld()) {
                LogUtils.i(TAG, "##L ----acquireWakeLock#call acquireWakeLock");
                mWakeLock.acquire(15 * 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(TAG, "##L ----acquireWakeLock#Exception " + e.toString());
        }
    }

    private void releaseWakeLock() {
        try {
            // Releasing an unheld lock would throw, hence the isHeld check.
            if (null != mWakeLock && mWakeLock.isHeld()) {
                LogUtils.i(TAG, "##L ----releaseWakeLock()");
                mWakeLock.release();
                mWakeLock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
