/*
 * Provides openSettings, the path the other settings tests share: avatar, then MyProfileActivity,
 * then its settings row, then SettingActivity, each built from the intent the previous click
 * started. The test clicks the push check box once and reads the stored flag under a key made of
 * "global_push_toggle" and the current login id, with true as the default. It then logs out
 * through the confirm dialog and expects the login screen and a login manager that is no longer
 * available.
 */
package com.peldeno.cc.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.login.LoginActivity;
import com.peldeno.cc.modules.user.MyProfileActivity;
import com.peldeno.common.config.SysConfigMmkv;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** My profile → settings: the push switch is saved per account; logout returns to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingPushAndLogoutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    /** My profile (the chat tab's avatar) → settings. */
    static SettingActivity openSettings(MainActivity main) {
        // Each screen is built from the intent its predecessor's click queued, because Robolectric
        // records a start instead of showing the screen.
        Steps.click(main.findViewById(R.id.iv_title_avatar));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                LaunchToMainTest.nextStartedActivity(main.getApplication())).setup().get();
        Steps.click(profile.findViewById(R.id.ll_setting));
        return Robolectric.buildActivity(SettingActivity.class,
                LaunchToMainTest.nextStartedActivity(main.getApplication())).setup().get();
    }

    @Test
    public void pushSwitchSavedThenLogoutOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        SettingActivity setting = openSettings(main);

        CheckBox push = setting.findViewById(R.id.ckb_push_toggle);
        Steps.click(push);
        // For a login id of 7 the key is "global_push_toggle7". Because a missing value reads as
        // true, a false result shows the click wrote the flag for this account.
        assertFalse(SysConfigMmkv.instance().getBooleanConfig("global_push_toggle" + IMLoginManager.instance().getLoginId(), true));

        Steps.click(setting.findViewById(R.id.btn_login_out));
        // Logout goes through a confirm dialog; its confirm view is clicked, not the logout button
        // a second time.
        Steps.click(Steps.dialogView(setting).findViewById(R.id.tv_dialog_common_content_black_confirm));
        Intent toLogin = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Checked after the login screen was started, so the session must already be ended by
        // then.
        assertFalse(IMLoginManager.instance().isAvailable());
    }
}
