/*
 * Sets up Sentry error reporting when the SentryEnable build flag is on. initSentry creates an
 * instance that initializes the client, sets its environment, attaches the current user and
 * records a breadcrumb holding release and git tags. It then registers on the default EventBus, so
 * each LoginSuccessEvent refreshes the user on a background thread.
 */
package com.peldeno.cc.common.sentry;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.BuildConfig;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.common.event.LoginSuccessEvent;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.imservice.manager.IMLoginManager;

import io.sentry.Sentry;
import io.sentry.android.AndroidSentryClientFactory;
import io.sentry.event.Breadcrumb;
import io.sentry.event.BreadcrumbBuilder;
import io.sentry.event.User;
import io.sentry.event.UserBuilder;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SentryHelper {
    public static void initSentry() {
        new SentryHelper()._initSentry();
    }

    private void _initSentry() {
        // With the flag off nothing is initialized and the instance is never registered, so login
        // events never reach it.
        if (!BuildConfig.SentryEnable) {
            return;
        }
        Sentry.init("http://SENTRY_PUBLIC_KEY@sentry.example/5", new AndroidSentryClientFactory(CCApplication.getContext()));
        // The environment is set on the stored client, which Sentry.init creates, so this call has
        // to come after init.
        Sentry.getStoredClient().setEnvironment(AppUtils.getEnvName());
        /* 建立Breadcrumb记录 */
        HashMap<String, String> gitMap = new HashMap<>(3);
        //User用户信息
        setSentryUser();
        gitMap.put("release", AppUtils.getVersionName(CCApplication.getContext()));
        gitMap.put("gitCommit", "df01eb3cd");
        gitMap.put("gitStatus", "");

        Breadcrumb gitBreadcrumb = new BreadcrumbBuilder().setData(gitMap).build();
        Sentry.getContext().recordBreadcrumb(gitBreadcrumb);

        EventBus.getDefault().register(this);
    }

    public static void reportAnr() {

    }

    public static void setSentryUser() {
        if (!BuildConfig.SentryEnable) {
            return;
        }
        if (IMLoginManager.instance().getLoginUser() != null) {
            String userId = IMLoginManager.instance().getLoginUser().getUserId();
            String userName = IMLoginManager.instance().getLoginUser().getUserName();
            String loginAccount = IMLoginManager.instance().getLoginAccount();
            String userEmail = null;
            if (IMLoginManager.instance().getLoginUser() != null) {
                userEmail = IMLoginManager.instance().getLoginUser().getEmail();
            }
            // The login account, not getUserId, becomes the Sentry user id, and the email is
            // passed as returned, possibly null.
            User user = new UserBuilder().setId(loginAccount).setUsername(userName).setEmail(userEmail).build();
            Sentry.getContext().setUser(user);
            LogUtils.d("setSentryUser success!!");

        }
    }


    /**
     * Sticky delivery means a login that finished before registration still sets the user once
     * this instance registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.BACKGROUND)
    public void onEvent(LoginSuccessEvent loginSuccessEvent) {
        setSentryUser();
    }
}
