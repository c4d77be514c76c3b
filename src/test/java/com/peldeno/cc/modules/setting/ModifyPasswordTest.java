/*
 * Adds a "b_" account to the stub server's users before the test, logs in with it and changes its
 * password through ModifyPwdActivity. After the save the app must start the login screen, and the
 * server's record must hold the new password. That login screen is then used twice. First the old
 * password is tried, and the test waits for the single-button error dialog with the wrong-password
 * text and dismisses it. Then, after a one-second pause and a drain of queued starts, the new
 * password must start the main screen.
 */
package com.peldeno.cc.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.TestApiServer;

/**
 * Settings → change password of a "b_" account (changed over the IM socket): back at the login screen
 * the old password is refused and the new one logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        // The user is added after start, into the running server's state, so the login below finds
        // it.
        State.User user = new State.User();
        user.userId = 190;
        user.account = "b_sunli";
        user.password = "123456";
        user.userName = "孙丽";
        user.pinyinName = "sun li";
        user.deptId = 3;
        TestApiServer.state().users.add(user);
    }

    @Test
    public void newPasswordLogsInOldIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("b_sunli", "123456");
        SettingActivity setting = SettingPushAndLogoutTest.openSettings(main);
        Steps.click(setting.findViewById(R.id.rl_setting_modify_pwd));
        ModifyPwdActivity modify = Robolectric.buildActivity(ModifyPwdActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        type(modify.findViewById(R.id.pev_old_password), "123456");
        type(modify.findViewById(R.id.pev_new_password), "abc12345");
        type(modify.findViewById(R.id.pev_new_confirm_password), "abc12345");
        // With all three fields filled, the button must show the plain save text before it is
        // clicked.
        assertEquals(modify.getString(R.string.save), ((TextView) modify.findViewById(R.id.btn_save_password)).getText().toString());
        Steps.click(modify.findViewById(R.id.btn_save_password));

        Intent toLogin = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // Reads the server's record directly, so returning to the login screen without the change
        // reaching the server fails here.
        assertEquals("abc12345", TestApiServer.state().userByAccount("b_sunli").password);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        logIn(login, "123456");
        // The login reply comes back asynchronously, so the dialog is polled. Until it arrives,
        // the latest dialog may be null or lack the content view, and both cases are guarded.
        LaunchToMainTest.await("old password not refused", () -> {
            Dialog error = ShadowDialog.getLatestDialog();
            TextView message = error == null ? null : error.findViewById(R.id.tv_dialog_single_content);
            return message != null && login.getString(R.string.login_detail_error_pwd_error).contentEquals(message.getText());
        });
        // The error dialog is dismissed before the second attempt.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_single_confirm).performClick();
        // IMSocketManager drops a connect within a second of the last one.
        Thread.sleep(1000);
        // The empty loop pops every queued intent, so nextStartedActivity below sees only what the
        // new login starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens started before this login
        }
        logIn(login, "abc12345");
        Intent toMain = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
    }

    /**
     * Finds edt_password inside the composite password view and sets its text; assertNotNull fails
     * early if that field is missing. It is package-private so the other password test in this
     * package reuses it.
     */
    static void type(android.view.View passwordView, String text) {
        EditText edit = passwordView.findViewById(R.id.edt_password);
        assertNotNull(edit);
        edit.setText(text);
    }

    /**
     * Fills in the fixed "b_" account and the given password, then taps login on the same
     * LoginActivity, which both attempts share.
     */
    private static void logIn(LoginActivity login, String password) {
        ((EditText) login.findViewById(R.id.edt_login)).setText("b_sunli");
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }
}
