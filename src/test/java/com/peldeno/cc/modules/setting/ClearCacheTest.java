/*
 * Covers both options of the clear-cache dialog in turn. After login it writes a 2048-byte file
 * into the chat download folder, opens settings, keeps the cache size text, picks the files option
 * and waits until the file is gone and the text has changed. It then writes a picture into the
 * chat picture folder, picks the images option and waits only for that picture to be deleted. Each
 * file is written before its clearing action, so what must disappear is known.
 */
package com.peldeno.cc.modules.setting;

import android.widget.TextView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestApiServer;

/**
 * Settings → clear cache → files: the downloaded chat files are deleted and the size shown drops;
 * → pictures: the saved chat pictures are deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class ClearCacheTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void clearFilesEmptiesDownloads() throws Exception {
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // a chat file downloaded earlier
        File download = new File(Configs.PATH_CHAT_FILE_DOWNLOAD, "report.pdf");
        // The folder may not exist yet, and mkdirs creates it with its parents; when it already
        // exists, mkdirs just returns false.
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), new byte[2048]);

        SettingActivity setting = SettingPushAndLogoutTest.openSettings(main);
        TextView size = setting.findViewById(R.id.tv_setting_cache);
        // The text is copied into a String here, because the view's live text is compared with it
        // later and any change at all counts, not one fixed size.
        String before = size.getText().toString();

        Steps.click(setting.findViewById(R.id.rl_setting_clear_cache));
        Steps.click(Steps.dialogView(setting).findViewById(R.id.tv_clear_files_cache));
        LaunchToMainTest.await("cache not cleared: " + before + " " + size.getText(),
                () -> !download.exists() && !before.contentEquals(size.getText()));

        File picture = new File(Configs.PATH_CHAT_PIC, "whiteboard.png");
        // The second round reuses the same settings screen and opens the dialog again from its
        // row.
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[2048]);
        Steps.click(setting.findViewById(R.id.rl_setting_clear_cache));
        Steps.click(Steps.dialogView(setting).findViewById(R.id.tv_clear_image_cache));
        LaunchToMainTest.await("pictures not cleared", () -> !picture.exists());
    }
}
