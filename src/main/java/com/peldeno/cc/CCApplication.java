/*
 * Process-wide startup for the app. attachBaseContext runs first, opening the MMKV stores and
 * wrapping the base context in the chosen locale. onCreate then saves the application context in a
 * static field, fixes the font scale, and configures utilities, logging, networking, push, map and
 * calendar before starting the IM managers, crash reporting and the emoji list. The static context
 * is handed out through getContext and replaced when the locale changes. excuseChangeLocale reacts
 * to a language switch by reloading basic data and restarting into either the main screen or the
 * login screen.
 */
package com.peldeno.cc;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.LogUtils;
import com.github.promeg.pinyinhelper.Pinyin;
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict;
import com.google.gson.Gson;
import com.peldeno.calendar.CCCalendarOption;
import com.peldeno.calendar.CCCalendarSDK;
import com.peldeno.calendar.CalendarSync;
import com.peldeno.calendar.api.pojo.CalendarSyncData;
import com.peldeno.cc.common.http.UploadDownloadHandler;
import com.peldeno.cc.common.push.CCPushManager;
import com.peldeno.cc.common.sentry.BuglyHelper;
import com.peldeno.cc.common.sentry.SentryHelper;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.log.AndroidLogAdapter;
import com.peldeno.cc.common.utils.log.CrashHandler;
import com.peldeno.cc.common.utils.log.CsvFormatStrategy;
import com.peldeno.cc.common.utils.log.DiskLogAdapter;
import com.peldeno.cc.common.utils.log.FormatStrategy;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.common.utils.log.MiniAppDiskLogAdapter;
import com.peldeno.cc.common.utils.log.XLogAdapter;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.mmkv.FileCacheMmkv;
import com.peldeno.cc.data.mmkv.H5FileMmkv;
import com.peldeno.cc.data.mmkv.ImageMmkv;
import com.peldeno.cc.data.mmkv.MiniAppLastOpenMmkv;
import com.peldeno.cc.imservice.manager.IMCollectionManager;
import com.peldeno.cc.imservice.manager.IMGroupManager;
import com.peldeno.cc.imservice.manager.IMHeartBeatManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMReconnectManager;
import com.peldeno.cc.imservice.manager.IMSessionManager;
import com.peldeno.cc.imservice.manager.IMSocketManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.cc.imservice.socket.IMLogger;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.cc.modules.login.LoginActivity;
import com.peldeno.cc.modules.miniapp.mmkv.MiniAppTokenMmkv;
import com.peldeno.cc.protobuf.IMApp;
import com.peldeno.common.config.CacheMmkv;
import com.peldeno.common.config.FileUrlMmkv;
import com.peldeno.common.config.LoginMmkv;
import com.peldeno.common.config.SysConfigMmkv;
import com.peldeno.common.utils.ActivityStack;
import com.peldeno.common.utils.AppCommonUtils;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.FontUtil;
import com.peldeno.common.utils.locale.LocaleManagerUtil;
import com.peldeno.common.utils.toast.ToastUtils;
import com.peldeno.common.utils.toast.style.ToastAliPayStyle;
import com.peldeno.io.IMNetwork;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * APP入门文件
 */
public class CCApplication extends Application implements LocaleManagerUtil.IChangeChangeLocale {
    /**
     * Shared application context; getContext returns null until onCreate assigns it, and
     * excuseChangeLocale swaps in a locale-updated copy.
     */
    private static Context mContext;
    protected final String TAG = getClass().getSimpleName();

    public static Context getContext() {
        return mContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        LocaleManagerUtil.instance().setSystemCurrentLocal();
        // The stores are opened here because attachBaseContext runs before onCreate, so they are
        // ready before any later startup step reads them.
        initMmkv(base);
        super.attachBaseContext(LocaleManagerUtil.instance().updateLocale(base));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The new system locale is recorded before the framework applies the configuration change.
        LocaleManagerUtil.instance().setSystemCurrentLocal(newConfig, this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The application context is stored rather than any screen's context, so it lives as long
        // as the process.
        mContext = getApplicationContext();

        // 配置字体缩放
        FontUtil.Companion.configFontScale(getResources(), 1.0f);

        // Utilities, logging and the OkGo client are set up before the IM managers are started.
        initUtils();
        initCcManagers();

        // 异常收集
        SentryHelper.initSentry();
        BuglyHelper.initBugly();

        // 初始化表情
        EmojiParser.INSTANCE.generateEmojiList();
    }

    private void initUtils() {
        // debug模式
        if (BuildConfig.DEBUG) {
            // 严格模式
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // StrictMode checks run in debug builds only, flagging leaked SQLite objects,
            // activities, closables and registrations, and file URIs exposed to other apps.
            builder.detectLeakedSqlLiteObjects().detectActivityLeaks();
            builder.detectLeakedClosableObjects().detectLeakedRegistrationObjects();
            builder.detectFileUriExposure();

            // The content-URI permission check exists only from Android 8.0 (API 26), hence the
            // version guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.detectContentUriWithoutPermission();
            }

            StrictMode.setVmPolicy(builder.build());
        }

        // 初始化工具类
        CCUtils.init(this);
        AppCommonUtils.init(AppUtils.isPadBuildType());
        AppUtils.syncIsDebug(this);
        ToastUtils.init(this, new ToastAliPayStyle(this));

        // 初始化日志
        FormatStrategy formatStrategy = CsvFormatStrategy.newBuilder()
                .tag("#PeldenoCC#")
                .limitDay(3)
                .folderName(Configs.PATH_LOG)
                .build();
        // Log output goes to logcat and to a disk adapter that writes with the CSV strategy built
        // above.
        Logger.addLogAdapter(new AndroidLogAdapter());
        Logger.addLogAdapter(new DiskLogAdapter(formatStrategy));
        // A second CSV strategy with its own tag and folder, also built with limitDay 3, feeds a
        // separate disk adapter for mini-app logs.
        FormatStrategy formatMinAppStrategy = CsvFormatStrategy.newBuilder()
                .tag("#MiniApp#")
                .limitDay(3)
                .folderName(Configs.PATH_MINI_LOG)
                .build();
        Logger.addLogAdapter(new MiniAppDiskLogAdapter(formatMinAppStrategy));
        if (BuildConfig.DEBUG) {
            // XLog output is added only in debug builds.
            Logger.addLogAdapter(new XLogAdapter(this, Configs.PATH_XLOG, Configs.PATH_XLOG_CACHE));
        }
        // The global tag matches the tag given to the main disk log strategy, and single-tag mode
        // is off.
        LogUtils.getConfig().setGlobalTag("#PeldenoCC#").setSingleTagSwitch(false);
        IMNetwork.init(new IMLogger());
        CrashHandler.init(this);

        // 初始化首字母
        Pinyin.init(Pinyin.newConfig()
                .with(CnCityDict.getInstance(getApplicationContext())));
        // 初始化百度定位
        SDKInitializer.initialize(this);
        // BD09LL is the Baidu map SDK's latitude/longitude coordinate system; it is set after the
        // SDK is initialized.
        SDKInitializer.setCoordType(CoordType.BD09LL);

        CCPushManager.register(this);

        initOkGo();

        UploadDownloadHandler.init();

        //初始化Activity栈管理
        ActivityStack.INSTANCE.init(this);

        //初始化日程
        initCalendar();
    }

    /**
     * Connects the calendar module to the IM layer in both directions. Sync data it produces is
     * serialized with Gson and sent as a BT_BROADCAST_SCHEDULE notify message. Its option
     * callbacks read the server host, login account and user name from app state each time they
     * are asked.
     */
    private void initCalendar() {
        //初始化日程管理器
        CCCalendarSDK.INSTANCE.setCalendarSync(new CalendarSync() {
            @Override
            public void sendSyncData(@NonNull CalendarSyncData data) {
                // A new Gson instance is created for each sync message.
                IMMessageManager.instance().requestSendNotifyMessage(IMApp.BusinessType.BT_BROADCAST_SCHEDULE, new Gson().toJson(data));
            }
        });
        //日程相关信息
        CCCalendarSDK.INSTANCE.initSDK(new CCCalendarOption() {
            @Override
            public String getCalendarHost() {
                return UrlConst.BASE_WORK_INFO_URL;
            }

            @Override
            public String getUserAccount() {
                return LoginMmkv.instance().getLoginAccount();
            }

            @Override
            public String getUserName() {
                // Read at call time, so the name reflects whoever is logged in when the calendar
                // asks.
                return IMLoginManager.instance().getLoginUser().getUserName();
            }
        });
    }

    private void initMmkv(Context context) {
        // MMKV.initialize must come before any of the store instances below are initialized.
        MMKV.initialize(context);
        LoginMmkv.instance().init();
        SysConfigMmkv.instance().init();
        FileUrlMmkv.instance().init();
        FileCacheMmkv.instance().init();
        H5FileMmkv.instance().init();
        MiniAppTokenMmkv.instance().init();
        ImageMmkv.instance().init();
        MiniAppLastOpenMmkv.instance().init();
        CacheMmkv.instance().init();
    }

    /**
     * BODY level logs full request and response bodies in debug builds only. Connect timeout is 10
     * s, and read and write timeouts are 30 s each. Cookies live only in memory, so they are lost
     * when the process ends. Caching is off, and failed requests are retried 3 times.
     */
    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(BuildConfig.DEBUG ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE); // log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.INFO); // log颜色级别，决定了log在控制台显示的颜色
        builder.addInterceptor(loggingInterceptor); // 添加OkGo默认debug日志

        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(30L, TimeUnit.SECONDS);
        builder.writeTimeout(30L, TimeUnit.SECONDS);

        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        // 初始化OkGo
        OkGo.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3);
    }

    private void initCcManagers() {
        // The socket and login managers start first, then the user, group, session and message
        // managers, then heartbeat and reconnect, and collection last; each receives this
        // Application as its context.
        IMSocketManager.instance().onStartIMManager(this);
        IMLoginManager.instance().onStartIMManager(this);

        IMUserManager.instance().onStartIMManager(this);
        IMGroupManager.instance().onStartIMManager(this);
        IMSessionManager.instance().onStartIMManager(this);
        IMMessageManager.instance().onStartIMManager(this);

        IMHeartBeatManager.instance().onStartIMManager(this);
        IMReconnectManager.instance().onStartIMManager(this);

        IMCollectionManager.instance().onStartIMManager(this);
    }

    /**
     * Called after the app language changes: the static context is rebuilt for the new locale,
     * basic data is requested again with true, and the user is sent back into the app.
     */
    @Override
    public void excuseChangeLocale() {
        mContext = LocaleManagerUtil.instance().updateLocale(mContext);

        IMLoginManager.instance().getBasicData(true);

        // Goes to the main screen only when auto-login is on and both the saved account and
        // password are non-empty; for example, auto-login on with an empty password goes to
        // LoginActivity.
        if (LoginMmkv.instance().isAutoLogin() && !TextUtils.isEmpty(LoginMmkv.instance().getLoginAccount()) && !TextUtils.isEmpty(LoginMmkv.instance().getLoginPwd())) {
            AppUtils.reStartActivity(getContext(), MainActivity.class);
        } else {
            AppUtils.reStartActivity(getContext(), LoginActivity.class);
        }
    }
}
