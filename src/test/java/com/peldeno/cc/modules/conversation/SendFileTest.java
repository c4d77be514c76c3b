package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.modules.file.FileActivity;
import com.peldeno.cc.modules.file.localfile.FileBean;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.TestApiServer;

/**
 * A file chosen from the chat's "more" panel (2.5 MiB, so it goes up in 1 MiB parts) arrives whole
 * on the file server and a file message naming it reaches Li Na.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFileTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void chosenFileIsUploadedInPartsAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        byte[] bytes = new byte[5 * 512 * 1024];
        new Random(7).nextBytes(bytes);
        File report = new File(app.getCacheDir(), "report.pdf");
        Files.write(report.toPath(), bytes);

        chooseFile(report);

        await("file message not sent", () -> fileMessage() != null);
        assertArrayEquals(bytes, Files.readAllBytes(fileMessage().file.toPath()));
    }

    /** Opens the chat with Li Na and sends the file as the file screen returns the user's choice. */
    public static ConversationActivity chooseFile(File file) {
        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(RuntimeEnvironment.getApplication())).setup().get();
        chat.findViewById(R.id.iv_more).performClick();
        chat.findViewById(R.id.ml_more).findViewById(R.id.iv_file).performClick();
        Intent toFiles = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(FileActivity.class.getName(), toFiles.getComponent().getClassName());
        FileBean chosen = new FileBean();
        chosen.file = file;
        chosen.type = FileBean.Type_File;
        ArrayList<FileBean> files = new ArrayList<>();
        files.add(chosen);
        shadowOf(chat).receiveResult(toFiles, Activity.RESULT_OK,
                new Intent().putExtra("File_Key", files).putExtra("recent_file", new ArrayList<>()));
        return chat;
    }

    /** The stored report.pdf once a message from Zhang Wei to Li Na names it, or null. */
    private static State.StoredFile fileMessage() {
        State state = TestApiServer.state();
        synchronized (state) {
            for (State.Message m : state.messages) {
                String content = new String(Security.getInstance().DecryptMsg(m.content), StandardCharsets.UTF_8);
                for (State.StoredFile f : state.files.values()) {
                    if (m.fromId == 101 && m.toId == 102 && f.complete && "report.pdf".equals(f.name) && content.contains(f.viewPath())) {
                        return f;
                    }
                }
            }
        }
        return null;
    }
}
