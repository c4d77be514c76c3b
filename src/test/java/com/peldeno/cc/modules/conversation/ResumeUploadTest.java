package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.TestApiServer;

/**
 * The file server refuses the second of three 1 MiB parts: the file message shows as failed; the
 * user's resend goes on from the second part (the first is not sent again) and the file arrives
 * whole, its md5 checked by the server, and the message reaches Li Na.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeUploadTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void failedUploadResumesOnResend() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        byte[] bytes = new byte[5 * 512 * 1024];
        new Random(5).nextBytes(bytes);
        File budget = new File(app.getCacheDir(), "budget.xlsx");
        Files.write(budget.toPath(), bytes);
        TestApiServer.state().refusePart = 2;

        ConversationActivity chat = SendFileTest.chooseFile(budget);

        RecyclerView messages = chat.findViewById(R.id.rv_content);
        await("upload not shown as failed", () -> row(messages, R.id.tv_file_name, "budget.xlsx") != null
                && row(messages, R.id.tv_file_name, "budget.xlsx").findViewById(R.id.iv_send_fail).getVisibility() == View.VISIBLE);
        State.StoredFile stored = stored("budget.xlsx");
        assertEquals(1, stored.partsReceived);

        row(messages, R.id.tv_file_name, "budget.xlsx").findViewById(R.id.iv_send_fail).performClick();
        await("file not sent", () -> stored.complete && Steps.received(101, 102, stored.viewPath()));
        assertEquals(3, stored.partsReceived);
        assertArrayEquals(bytes, Files.readAllBytes(stored.file.toPath()));
    }

    private static State.StoredFile stored(String name) {
        synchronized (TestApiServer.state()) {
            for (State.StoredFile f : TestApiServer.state().files.values()) {
                if (name.equals(f.name)) {
                    return f;
                }
            }
        }
        throw new AssertionError("nothing of " + name + " stored");
    }
}
