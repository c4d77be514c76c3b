/*
 * Checks that a file from device storage reaches a chat. The test writes minutes.txt into mounted
 * external storage and opens the chat with user 102. It reaches FileActivity through the more and
 * file buttons, switches to the local tab, taps the file's row and sends. FileActivity's result is
 * then handed back to the chat. fileSent polls the stub server's state until a completed upload of
 * the file and a message naming it both exist. assertBeside is package-visible and also serves
 * SendChatFileTest's row check.
 */
package com.peldeno.cc.modules.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.file.localfile.LocalFileFragment;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.State;
import stubserver.TestApiServer;

/** A file picked in the file screen's local storage tab is sent into the chat with Li Na. */
@RunWith(RobolectricTestRunner.class)
public class SendLocalFileTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void localFileIsPickedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // As in SendTextMessageTest: Robolectric's media store cursor breaks the input bar's photo row.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Marks external storage as mounted, so the app sees a usable storage directory holding
        // the file written next.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Files.write(new File(Environment.getExternalStorageDirectory(), "minutes.txt").toPath(),
                "meeting minutes".getBytes(StandardCharsets.UTF_8));

        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(chat.findViewById(R.id.iv_more));
        Steps.click(chat.findViewById(R.id.iv_file));
        // The intent the chat started for a result is kept: it builds FileActivity and later
        // carries the result back to the chat.
        ShadowActivity.IntentForResult toFiles = shadowOf(chat).getNextStartedActivityForResult();
        FileActivity files = Robolectric.buildActivity(FileActivity.class, toFiles.intent).setup().get();
        // The local tab must be chosen before its fragment's list is looked up.
        Steps.click(files.findViewById(R.id.tv_local_file));
        RecyclerView rows = Steps.fragment(files, LocalFileFragment.class).getView().findViewById(R.id.rv_content);
        // The rows' text doubles as the failure message; the wait passes once that text holds the
        // name followed by ';'.
        assertTrue(Steps.rows(rows), Steps.waitFor(() -> Steps.rows(rows).contains("minutes.txt;")));
        // The whole row takes the tap (the adapter's item click).
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each laid-out row whose tv_name reads exactly minutes.txt is checked for layout and
            // tapped; rows not yet laid out are not visited.
            if ("minutes.txt".equals(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                assertBeside(rows, rows.getChildAt(i).findViewById(R.id.iv_file), rows.getChildAt(i).findViewById(R.id.tv_name));
                Steps.click(rows.getChildAt(i));
            }
        }
        Steps.click(files.findViewById(R.id.rst_send));

        // -1 is Activity.RESULT_OK; the result code and intent are then replayed into the chat as
        // the answer to its request.
        assertEquals(-1, shadowOf(files).getResultCode());
        shadowOf(chat).receiveResult(toFiles.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        assertTrue("file message not sent", Steps.waitFor(SendLocalFileTest::fileSent));
    }

    /** The file's name stands beside its icon, and the icon takes a small part of the row. */
    static void assertBeside(RecyclerView rows, View icon, View name) {
        // getLocationInWindow fills x at index 0 and y at index 1, and only x is compared below.
        int[] iconAt = new int[2];
        int[] nameAt = new int[2];
        icon.getLocationInWindow(iconAt);
        name.getLocationInWindow(nameAt);
        // Example: in a 1080 px row the icon must be 1 to 269 px wide, because 1080 / 4 = 270 and
        // the bound is strict. With the icon at x 40 and 96 px wide, the name must start at x 136
        // or later. A zero width, as from a view never laid out, fails.
        assertTrue("icon " + icon.getWidth() + " px wide, name at x " + nameAt[0],
                icon.getWidth() > 0 && icon.getWidth() < rows.getWidth() / 4 && nameAt[0] >= iconAt[0] + icon.getWidth());
    }

    /** Whether a message from Zhang Wei to Li Na names the stored minutes.txt. */
    private static boolean fileSent() {
        // The state is also changed by the stub server's threads, so it is read under its own
        // lock.
        State state = TestApiServer.state();
        synchronized (state) {
            for (State.Message m : state.messages) {
                // Every message is decrypted before the filters, whatever its sender; its plain
                // text must hold the stored file's view path.
                String content = new String(Security.getInstance().DecryptMsg(m.content), StandardCharsets.UTF_8);
                for (State.StoredFile f : state.files.values()) {
                    // The stored file must be complete and named exactly minutes.txt, so an upload
                    // still in progress does not count.
                    if (m.fromId == 101 && m.toId == 102 && f.complete && "minutes.txt".equals(f.name) && content.contains(f.viewPath())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
