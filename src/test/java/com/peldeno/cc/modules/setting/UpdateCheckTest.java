/*
 * Sets up what an install needs before login: the shadow package manager allows package installs,
 * external storage is mounted and its download folder exists. From settings it then taps the
 * version row and waits until a dialog fragment tagged NiceDialog is attached. It checks the
 * offered version text and confirms. Downloading and the MD5 check happen between that confirm and
 * the install intent, and the test sees only their result: an ACTION_VIEW intent typed as an
 * Android package archive.
 */
package com.peldeno.cc.modules.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import stubserver.TestApiServer;

/**
 * Settings → version check: the server offers a newer version, the user confirms, the package is
 * downloaded, its MD5 checked, and the installer is asked to open it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void newerVersionIsDownloadedAndOpenedForInstall() {
        Application app = RuntimeEnvironment.getApplication();
        // Makes canRequestPackageInstalls report true for the app under test.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Robolectric's external storage starts unmounted and without the download folder a device has.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        SettingActivity setting = SettingPushAndLogoutTest.openSettings(main);

        Steps.click(setting.findViewById(R.id.rl_setting_version_update));
        // The offer depends on the server's reply after the click, so the dialog is polled by its
        // fragment tag; waitFor returns false on timeout, and the assert then fails.
        assertTrue("no update offered", Steps.waitFor(() -> setting.getSupportFragmentManager().findFragmentByTag("NiceDialog") != null));
        View offer = Steps.dialogView(setting);
        assertEquals("6.1.0", ((TextView) offer.findViewById(R.id.tv_newest_version)).getText().toString());
        Steps.click(offer.findViewById(R.id.tv_confirm));

        // The install intent must be the next start after the confirm; any other screen started in
        // between makes the checks below fail.
        Intent install = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
