/*
 * Acts as the launch screen: it checks storage and phone-state permissions, then either goes
 * straight on to login or main, or first shows a locally stored ad image with a countdown. Control
 * runs from initData through checkPermissions and onNecessaryPermsGranted to
 * loadLocalImageAndRequestNewAdInBackground. That method reads the saved ad record, queues a
 * background worker, may start a background auto-login, and ends in startLoginOrMainActivity.
 * Tapping the ad opens its link and sets isBackFromH5, so onResume continues the flow once the
 * user comes back. restart relaunches this screen in a fresh task with a flag that skips the ad.
 */
package com.peldeno.cc.modules.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.push.CCPushManager;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.PeldenoNetworkUtils;
import com.peldeno.cc.common.utils.RomBrandUtil;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.common.worker.CheckSplashImageWorker;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.SplashAdBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMSocketManager;
import com.peldeno.cc.modules.login.callback.SplashCallback;
import com.peldeno.cc.modules.login.presenter.SplashPresenter;
import com.peldeno.common.config.LoginMmkv;
import com.peldeno.common.config.SysConfigMmkv;
import com.peldeno.common.utils.FontUtil;
import com.peldeno.common.utils.toast.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

public class SplashActivity extends BaseMvpActivity<SplashPresenter> {

    @BindView(R.id.iv_splash_ad)
    ImageView ivSplashAd;
    @BindView(R.id.btn_splash_skip)
    Button btnSkip;

    /**
     * Created at field init so it is tied to this activity before any request; reused for both the
     * required permissions and the first-run location request.
     */
    final RxPermissions rxPermissions = new RxPermissions(this);
    /**
     * Requested together, so the combined result counts as granted only when all three are
     * granted.
     */
    String[] mPerms = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * Link for the ad tap, taken from the stored ad record; while empty, tapping the image does
     * nothing.
     */
    private String mClickUrl = "";
    /**
     * Countdown seconds; replaced from the ad record before the countdown starts, with anything
     * below 1 turned into 2.
     */
    private int mCountTime = 2;
    /**
     * Set only when the ad link is opened, so that onResume moves on instead of leaving the user
     * on the splash screen.
     */
    private boolean isBackFromH5 = false;
    /**
     * Read in loadLocalImageAndRequestNewAdInBackground, where true skips the ad; restart sets it.
     */
    public static final String EXTRA_RESTART = "restart";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断是否是从桌面点击图标重启的应用
        if (!isTaskRoot()) {
            finish();
            return;
        }
        //透明状态栏
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void initData() {
        // Everything else in the flow waits for the permission result.
        checkPermissions();
    }


    private void checkPermissions() {

        // One combined result arrives. If it was denied with a rationale, a dialog appears whose
        // confirm button closes the screen. If it was denied for good, a dialog offers the app's
        // system settings page.
        rxPermissions.requestEachCombined(mPerms)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // All permissions are granted !
                        onNecessaryPermsGranted();
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        LogUtils.d(TAG, "##----" + permission.name + " is Denied. More info should be provided.");
                        ToastUtils.show(R.string.permission_rationale_write_and_read);
                        DialogUtils.showCommonSingleTitleContentDialog(SplashActivity.this, "错误", "必须允许读写本地存储才能继续使用", new DialogUtils.OnDialogButtonClickListener() {
                            @Override
                            public void onConfirmClick() {
                                finish();
                            }
                        });
                        // At least one denied permission with ask never again
                        // Need to go to the settings
                    } else {
                        LogUtils.d(TAG, "##----" + permission.name + " is Denied-------------###");
                        showAppSettingsDialog();
                    }
                });
    }

    private void onNecessaryPermsGranted() {
        // The flag defaults to true, so a missing value counts as a first run; it is cleared at
        // once, so location is asked for only once.
        boolean isFirst = SysConfigMmkv.instance().getBooleanConfig("is_first_splash", true);
        if (isFirst) {
            //已经是第一次打开APP了,永远不是第一次了
            SysConfigMmkv.instance().setBooleanConfig("is_first_splash", false);
            String[] mPermList = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            // The location result is ignored: granted or denied, the flow goes on.
            rxPermissions.requestEachCombined(mPermList)
                    .subscribe(permission1 -> {
                        //申请运行时了位置权限的弹框,一直走下一步
                        loadLocalImageAndRequestNewAdInBackground();
                    });
        } else {
            //正常流程
            loadLocalImageAndRequestNewAdInBackground();
        }
    }

    private void loadLocalImageAndRequestNewAdInBackground() {

        // 读取本地图片
        boolean isSkipAd = getIntent().getBooleanExtra("restart", false);
        // The record is read before the worker below is queued, so this launch uses whatever was
        // stored earlier; a missing record becomes a new bean so its getters can be called.
        SplashAdBean splashAdBean = SysConfigMmkv.instance().getObject("splash_info_PELDENO", SplashAdBean.class);
        if (splashAdBean == null) {
            splashAdBean = new SplashAdBean();
        }
        String imageName = splashAdBean.getFileHash();

        //请求新的广告接口
        enqueueCheckSplashImageWorker();
        // Background auto-login starts only when auto-login is on, both account and password are
        // stored, and the socket is not connected; it runs on an IO thread and nothing waits for
        // it, so navigation below goes ahead at once.
        if (LoginMmkv.instance().isAutoLogin()
                && !TextUtils.isEmpty(LoginMmkv.instance().getLoginAccount())
                && !TextUtils.isEmpty(LoginMmkv.instance().getLoginPwd())
                && !IMSocketManager.instance().isSocketConnect()) {
            ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Object>() {
                @Override
                public Object doInBackground() throws Throwable {
                    IMLoginManager.instance().autoLogin();
                    return null;
                }

                @Override
                public void onSuccess(Object result) {

                }
            });
        }
        // The restart path and a record with no file name both go straight on, so neither reaches
        // the countdown or the push registration below.
        if (isSkipAd) {
            startLoginOrMainActivity();
            return;
        }

        if (TextUtils.isEmpty(imageName)) {
            startLoginOrMainActivity();
            return;
        }

        //加载本地图片
        String imagePath = Configs.PATH_BASE_IMAGE + File.separator + imageName + ".png";
        // The path is the image folder plus the file hash and .png, e.g. hash ab12 gives
        // PATH_BASE_IMAGE/ab12.png; with the disk cache off, Glide reads the file itself each
        // time.
        Glide.with(SplashActivity.this)
                .load(Uri.fromFile(new File(imagePath)))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(ivSplashAd);

        //处理倒计时和html url地址
        mCountTime = splashAdBean.getDelayTime();
        // e.g. a delay of 0 or -1 becomes 2 seconds, while 5 stays 5.
        mCountTime = (mCountTime < 1) ? 2 : mCountTime;
        mClickUrl = splashAdBean.getClickUrl();
        btnSkip.setVisibility(View.VISIBLE);
        FontUtil.Companion.enlargeNormalTextSize(btnSkip, btnSkip.getTextSize());        //开始进入广告页倒数
        // Each tick updates the skip label, e.g. remaining 3 shows 3s followed by the skip text;
        // at 0 the flow moves on to login or main.
        presenter.advertisementCountdown(mCountTime, new SplashCallback.advertisementCountdown() {
            @Override
            public void countDown(int remainTime) {
                btnSkip.setText(remainTime + "s" + getString(R.string.skip));
                if (remainTime == 0) {
                    startLoginOrMainActivity();
                }
            }
        });


        // Runs only when RomBrandUtil.isEmui() is true, and only on this ad path.
        if (RomBrandUtil.isEmui()) {
            // 注册华为push token
            CCPushManager.registerHuaWeiPush(this);
        }
    }

    /**
     * Queues a single worker run per call, and only when the device reports a network connection;
     * offline launches queue nothing.
     */
    public void enqueueCheckSplashImageWorker() {

        // 根据网络状态限制不同工作请求
        if (PeldenoNetworkUtils.isConnected(this)) {

            OneTimeWorkRequest checkSplashImageRequest =
                    new OneTimeWorkRequest.Builder(CheckSplashImageWorker.class)
                            .build();

            WorkManager.getInstance(this).enqueue(checkSplashImageRequest);
        }
    }


    @OnClick({R.id.btn_splash_skip, R.id.iv_splash_ad})
    public void onViewClicked(View view) {
        // Skip goes straight on; tapping the image opens the ad link only when one is stored.
        switch (view.getId()) {
            case R.id.btn_splash_skip:
                // 跳转登录
                mCountTime = 0;
                startLoginOrMainActivity();
                break;
            case R.id.iv_splash_ad:
                // 跳转推广链接
                startWebActivity();
                break;
        }
    }

    @Override
    public boolean needLogin() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 当从H5界面回到主页面，跳转主页面或者登录页面
        if (isBackFromH5) {
            startLoginOrMainActivity();
        }
    }

    /**
     * Main is chosen only when auto-login is on and both account and password are non-empty; every
     * other case goes to login. finish removes the splash, so back does not return to it.
     */
    public void startLoginOrMainActivity() {
        Intent intent;
        if (LoginMmkv.instance().isAutoLogin()) {
            if (!TextUtils.isEmpty(LoginMmkv.instance().getLoginAccount())
                    && !TextUtils.isEmpty(LoginMmkv.instance().getLoginPwd())) {
                intent = new Intent(SplashActivity.this, MainActivity.class);
            } else {
                intent = new Intent(SplashActivity.this, LoginActivity.class);
            }
        } else {
            intent = new Intent(SplashActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        finish();

    }

    private void startWebActivity() {
        LogUtils.dTag(TAG, "##--跳转启动页广告详情页面---url=" + mClickUrl);
        // An empty link leaves the screen as it is and isBackFromH5 unset.
        if (!TextUtils.isEmpty(mClickUrl)) {
            isBackFromH5 = true;
            // ACTION_VIEW with the link as data lets the system pick a handler, such as a browser.
            Intent intent = new Intent();
            intent.setData(Uri.parse(mClickUrl));
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }

    private void showAppSettingsDialog() {
        // Confirm opens this app's system settings page under RC_PERMISSION; cancel closes the
        // splash screen.
        DialogUtils.showCommonContentBlueConfirmButtonDialog(this, getString(R.string.permission_rationale_write_and_read), new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onConfirmClick() {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(intent, RC_PERMISSION);
            }

            @Override
            public void onCancelClick() {
                finish();
            }
        });

    }

    /**
     * Request code that onActivityResult matches when the user returns from the settings page.
     */
    public final static int RC_PERMISSION = 3232;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "##resultCode==" + resultCode + "##requestCode" + requestCode);
        // A result of 0, which is RESULT_CANCELED, with this code starts a fresh permission check,
        // so the whole flow runs again if the permissions are now granted.
        if (resultCode == 0 && requestCode == RC_PERMISSION) {
            checkPermissions();
        }
    }

    /**
     * NEW_TASK with CLEAR_TASK removes the existing task, so the new splash is task root and
     * passes the onCreate check, and EXTRA_RESTART makes it skip the ad. The log call records a
     * stack trace of where the restart was asked for.
     */
    public static void restart(Activity activity) {
        Logger.e("应用重启", new RuntimeException("-------应用重启-----"));
        Intent intent = new Intent(activity, SplashActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(EXTRA_RESTART, true);
        activity.startActivity(intent);
    }

}
