/*
 * Sets up Bugly crash reporting and attaches app and user details to its reports. initBugly
 * creates an instance that starts Bugly with debug mode on for non-release builds, adds release
 * and git tags, and registers on the default EventBus. A later LoginSuccessEvent then calls
 * setBuglyUser on a background thread.
 */
package com.peldeno.cc.common.sentry;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.BuildConfig;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.common.event.LoginSuccessEvent;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuglyHelper {
    private static final String BUGLY_APP_ID = "BUGLY_APP_ID_PLACEHOLDER";

    public static void initBugly() {
        new BuglyHelper().init();
    }

    public void init() {
        CrashReport.initCrashReport(CCApplication.getContext(), BUGLY_APP_ID, !AppUtils.isReleaseBuildType());
        CrashReport.putUserData(CCApplication.getContext(), "release", AppUtils.getVersionName(CCApplication.getContext()));
        CrashReport.putUserData(CCApplication.getContext(), "gitCommit", "df01eb3cd");
        CrashReport.putUserData(CCApplication.getContext(), "gitStatus", "");
        // The subscription is sticky, so a LoginSuccessEvent posted before this registration is
        // delivered at once and user details are still attached.
        EventBus.getDefault().register(this);
    }


    private static void setBuglyUser() {
        // User details are added only when the SentryEnable build flag is set and a login user
        // exists; otherwise the call does nothing.
        if (!BuildConfig.SentryEnable) {
            return;
        }
        if (IMLoginManager.instance().getLoginUser() != null) {
            String userId = IMLoginManager.instance().getLoginUser().getUserId();
            CrashReport.setUserId(userId);
            CrashReport.putUserData(CCApplication.getContext(), "userAccount", IMLoginManager.instance().getLoginUser().getAccount());
            CrashReport.putUserData(CCApplication.getContext(), "userName", IMLoginManager.instance().getLoginUser().getUserName());
            LogUtils.d("setBuglyUser success!!");

        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(LoginSuccessEvent loginSuccessEvent) {
        setBuglyUser();
    }
}
