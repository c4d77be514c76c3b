package com.peldeno.cc.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * Settings → change password of an account that is not a "b_" one: the passwords go AES-CBC
 * encrypted to lessoidm/modify.do, the app returns to the login screen, and the server's login
 * takes the new password and refuses the old one.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordByIdmTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void newPasswordLogsInOldIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("lina", "123456");
        SettingActivity setting = SettingPushAndLogoutTest.openSettings(main);
        Steps.click(setting.findViewById(R.id.rl_setting_modify_pwd));
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        ModifyPasswordTest.type(modify.findViewById(R.id.pev_old_password), "123456");
        ModifyPasswordTest.type(modify.findViewById(R.id.pev_new_password), "new2pass8");
        ModifyPasswordTest.type(modify.findViewById(R.id.pev_new_confirm_password), "new2pass8");
        Steps.click(modify.findViewById(R.id.btn_save_password));

        Intent toLogin = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        new ImTestClient("lina", "new2pass8").close();
        try {
            new ImTestClient("lina", "123456").close();
            fail("old password not refused");
        } catch (IllegalStateException refused) {
            // the server's login check refused it
        }
    }
}
