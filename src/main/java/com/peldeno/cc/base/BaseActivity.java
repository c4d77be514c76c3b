/*
 * Base activity for the app's screens. On a fresh start it inflates the subclass layout, binds
 * views with ButterKnife, optionally registers a connectivity receiver, subscribes to EventBus and
 * styles the status bar. When the system recreates it from saved state, it restarts or finishes
 * instead, unless a subclass opts out. Two EventBus handlers send the user to LoginActivity and
 * close the current screen, one on a server disconnect and one on a login event of type 13.
 * onDestroy undoes the receiver and EventBus registration.
 */
package com.peldeno.cc.base;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.LoginEvent;
import com.peldeno.cc.common.event.SocketEvent;
import com.peldeno.cc.common.utils.NetworkBroadcastReceiver;
import com.peldeno.cc.common.utils.StatusBarUtil;
import com.peldeno.cc.modules.login.AuthPage;
import com.peldeno.cc.modules.login.LoginActivity;
import com.peldeno.cc.modules.login.SplashActivity;
import com.peldeno.common.base.BaseCommonActivity;
import com.peldeno.common.utils.DarkThemeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BaseActivity extends BaseCommonActivity implements AuthPage {
    /**
     * Holds the runtime subclass's simple name, so logs name the concrete screen rather than
     * BaseActivity.
     */
    protected final String TAG = getClass().getSimpleName();
    private NetworkBroadcastReceiver netWorkBroadcastReceiver;
    /**
     * A subclass must assign this before onCreate runs, for example in a field initializer, or no
     * connectivity receiver is registered. It is read once, in initNewWorkBroadcastReceiver.
     */
    protected NetworkBroadcastReceiver.NetworkChangeListener networkChangeListener;

    @Override
    public boolean needLogin() {
        // Returns true for every subclass that does not override it.
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-null Bundle means the system is recreating this activity. With the default
        // dontRecoverFromAms, the task root restarts through SplashActivity and any other activity
        // just finishes. The return skips layout, binding, EventBus registration and status bar
        // setup.
        if (savedInstanceState != null && dontRecoverFromAms()) {
            if (isTaskRoot()) {
                SplashActivity.restart(this);
            } else {
                finish();
            }
            return;
        }

        // The layout must be set before ButterKnife.bind so the annotated views exist when they
        // are looked up.
        setContentView(getLayoutId());
        ButterKnife.bind(this);

        initNewWorkBroadcastReceiver();

        // Registration lets the two @Subscribe handlers below receive events. Every registered
        // instance on the back stack gets each post.
        EventBus.getDefault().register(this);

        Log.d(TAG, "当前Activity:" + TAG);

        initStatusBar();

    }

    /**
     * A subclass returns false to let the system restore it with its saved state as usual.
     */
    protected boolean dontRecoverFromAms() {
        return true;
    }

    /**
     * True draws content under a transparent status bar. False gives a solid bar in
     * colorBackground.
     */
    protected boolean fullScreen() {
        return true;
    }

    private void initStatusBar() {
        if (fullScreen()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            // Dark status bar icons are used only while the dark-theme setting is off.
            ImmersionBar.with(this).statusBarDarkFont(!DarkThemeUtils.INSTANCE.isDarkSetting(this)).init();
        } else {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.colorBackground), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    private void initNewWorkBroadcastReceiver() {
        if (networkChangeListener != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Each connectivity broadcast calls networkChangeListener.onChange inside an
            // Observable. The emitted 0 is ignored by the empty consumer.
            netWorkBroadcastReceiver = new NetworkBroadcastReceiver(() -> Observable.create(emitter -> {
                networkChangeListener.onChange();
                emitter.onNext(0);
            })
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(integer -> {
                    }));
            registerReceiver(netWorkBroadcastReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only if a listener was set when onCreate ran.
        if (netWorkBroadcastReceiver != null) {
            unregisterReceiver(netWorkBroadcastReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Defaults to 0. Subclasses override this with the layout resource passed to setContentView.
     */
    protected int getLayoutId() {
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketEvent(SocketEvent socketEvent) {
        // Only the disconnect value is handled, and every other SocketEvent is ignored.
        // LoginActivity receives error-type 14 and the kickout message, and this screen then
        // finishes.
        if (socketEvent == SocketEvent.MSG_SERVER_DEVICE_DISCONNECTED) {
            LogUtils.d(TAG, "##l  ------------------------------------SocketEvent--------------MSG_SERVER_DEVICE_DISCONNECTED------------------------  ");
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("error-type", 14);
            intent.putExtra("error-msg", getString(R.string.dialog_content_kickout));
            startActivity(intent);
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        if (loginEvent.getEventType() == 13) { //修改密码
            // Follows the same steps as onSocketEvent, but passes error-type 13 and the
            // password-modified message.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("error-type", 13);
            intent.putExtra("error-msg", getString(R.string.dialog_content_pwd_modified));
            startActivity(intent);
            finish();
        }
    }
}
