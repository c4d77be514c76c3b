/*
 * Opens the font screen from settings, sets the seek bar to 3, taps finish and confirms the dialog
 * that follows. The confirm click runs under a temporary security manager that turns System.exit
 * into a SecurityException, so the test keeps running. The finally block removes that manager
 * again. Afterwards the stored font size must be 3 and the next started activity must be the
 * splash screen.
 */
package com.peldeno.cc.modules.setting;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.SeekBar;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.login.SplashActivity;
import com.peldeno.common.config.SysConfigMmkv;

import java.security.Permission;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** Settings → font size: a larger size is saved and the app relaunches from its launcher. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void largerSizeSavedThenRelaunch() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        SettingActivity setting = SettingPushAndLogoutTest.openSettings(main);
        Steps.click(setting.findViewById(R.id.rl_setting_font));
        FontSettingActivity font = Robolectric.buildActivity(FontSettingActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // Pending work on the new screen runs before the seek bar is touched.
        Steps.idle();

        ((SeekBar) font.findViewById(R.id.sb_font_size)).setProgress(3);
        Steps.click(font.findViewById(R.id.tv_finish));
        // The relaunch ends the process with System.exit, which would end the test JVM: it is refused here.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }

            // checkPermission is left empty so every other permission check passes; otherwise this
            // manager could refuse ordinary operations of the test, the later
            // setSecurityManager(null) among them.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            Steps.dialogView(font).findViewById(R.id.tv_dialog_common_content_blue_confirm).performClick();
        } catch (SecurityException exit) {
            // the process would end here
        } finally {
            System.setSecurityManager(null);
        }
        // Read after the exit was refused, so the size must already be stored by the time the exit
        // point is reached.
        assertEquals(3, SysConfigMmkv.instance().getSettingFontSize());
        // The relaunch is read from Robolectric's queue after the exit, so it must have been
        // started before the exit call.
        Intent relaunch = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(SplashActivity.class.getName(), relaunch.getComponent().getClassName());
    }
}
