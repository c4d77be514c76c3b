package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.data.mmkv.FileCacheMmkv;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMBaseDefine;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ImTestClient;
import stubserver.State;
import stubserver.TestApiServer;

/**
 * Li Na sends a file: it shows in Zhang Wei's chat; the first tap downloads it once through the
 * app's download engine, the next tap opens it from the local copy without downloading again.
 */
@RunWith(RobolectricTestRunner.class)
// Real bitmap decoding: Robolectric's legacy BitmapFactory reports any file as a picture, so the app
// would take this PDF to its picture viewer.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReceiveFileTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void receivedFileDownloadsOnceThenOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        byte[] bytes = new byte[300 * 1024];
        new Random(11).nextBytes(bytes);
        File minutes = new File(Files.createTempDirectory("lina").toFile(), "minutes.pdf");
        Files.write(minutes.toPath(), bytes);
        String viewPath = ImTestClient.upload(minutes, "file", 102);
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            lina.send(102, 1, 101, IMBaseDefine.MessageType.MESSAGE_TYPE_FILE,
                    "&$#@~^@[{:" + viewPath + "|minutes.pdf|" + bytes.length + ":}]&$~@#@");
        }
        State.StoredFile stored = TestApiServer.state().files.get(viewPath.split("/")[1]);

        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        await("file row not shown", () -> row(messages, R.id.tv_file_name, "minutes.pdf") != null);

        row(messages, R.id.tv_file_name, "minutes.pdf").findViewById(R.id.cl_msg_content).performClick();
        await("file not downloaded", () -> !TextUtils.isEmpty(FileCacheMmkv.instance().getPath(viewPath))
                && new File(FileCacheMmkv.instance().getPath(viewPath)).exists());
        assertArrayEquals(bytes, Files.readAllBytes(new File(FileCacheMmkv.instance().getPath(viewPath)).toPath()));

        Steps.pause();
        row(messages, R.id.tv_file_name, "minutes.pdf").findViewById(R.id.cl_msg_content).performClick();
        Intent open = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("minutes.pdf", open.getData().getLastPathSegment());
        assertEquals(1, stored.downloads);
    }
}
