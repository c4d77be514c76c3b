/*
 * Checks that Configs.PATH_CHAT_FILE_DOWNLOAD is the chat/download folder under the app's files
 * directory and already exists as a directory. getDownFilePath must put a tag's file in a
 * subfolder named after the tag, with the tag plus .downloading as its name.
 */
package com.peldeno.cc.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.peldeno.cc.config.Configs;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where a chat file is downloaded: its own folder per download tag, under the app's files dir. */
@RunWith(RobolectricTestRunner.class)
public class DownloadPathTest {

    @Test
    public void downloadPathIsBuiltFromTheTagUnderTheAppsFilesDir() {
        String root = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
        assertEquals(root + "/chat/download/", Configs.PATH_CHAT_FILE_DOWNLOAD);
        assertTrue(new File(Configs.PATH_CHAT_FILE_DOWNLOAD).isDirectory());
        assertEquals(root + "/chat/download/fav_12345/fav_12345.downloading", UploadDownloadHelper.getDownFilePath("fav_12345"));
    }
}
