/*
 * Logs in, opens SettingActivity and clicks the upload-log row. It then polls the server's
 * recorded logs until one of kind logfile names a file that ends in .zip. Only the server state is
 * observed, so the check holds however the upload is scheduled.
 */
package com.peldeno.cc.common.worker;

import static com.peldeno.cc.modules.login.LaunchToMainTest.await;

import com.google.gson.JsonObject;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.setting.SettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestApiServer;

/** Settings' log upload: UploadLogFileWorker zips the logs, uploads the zip and registers it at the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void uploadFromSettingsArrivesAtTheServer() throws Exception {
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_setting_upload_log).performClick();
        await("log file not registered", () -> {
            // Iterates while holding the state object's lock, so the logs list is not changed
            // under the loop.
            synchronized (TestApiServer.state()) {
                for (JsonObject log : TestApiServer.state().logs) {
                    // Only params.logFileName of a logfile entry is read, and its .zip ending
                    // shows the logs were packed before the upload.
                    if ("logfile".equals(log.get("kind").getAsString())
                            && log.getAsJsonObject("params").get("logFileName").getAsString().endsWith(".zip")) {
                        return true;
                    }
                }
            }
            return false;
        });
    }
}
