/*
 * Checks that a chat file can be sent on to another chat. User 101 logs in, and the lina client
 * sends 101 a file message whose content carries the uploaded view path, name and size. Once the
 * app has stored that message, the test opens the chat with user 103 and goes through the more and
 * file buttons to FileActivity. There it taps the file's row in the chat-files tab and sends, then
 * hands FileActivity's result back to the chat. The test passes when the stub server holds a
 * message from 101 to 103 that names the same view path the upload returned.
 */
package com.peldeno.cc.modules.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.file.recentfile.SendAndReceiveFileFragment;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMBaseDefine;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/** A file Li Na sent in chat is picked in the file screen's chat-files tab and sent to Wang Fang. */
@RunWith(RobolectricTestRunner.class)
public class SendChatFileTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void chatFileIsPickedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // As in SendTextMessageTest: Robolectric's media store cursor breaks the input bar's photo row.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A 2048-byte file of zeros in a fresh temp directory; its size matches the 2048 written
        // into the message content below.
        File report = new File(Files.createTempDirectory("lina").toFile(), "report.pdf");
        Files.write(report.toPath(), new byte[2048]);
        // The file is uploaded before the chat message is sent, so the message can name a view
        // path the stub server already holds.
        String viewPath = ImTestClient.upload(report, "file", 102);
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            lina.send(102, 1, 101, IMBaseDefine.MessageType.MESSAGE_TYPE_FILE,
                    "&$#@~^@[{:" + viewPath + "|report.pdf|2048:}]&$~@#@");
        }
        // Without this wait, FileActivity could open before the received file message has reached
        // the local database.
        LaunchToMainTest.await("the file message stored", () -> !MessageDaoHelper.instance().getMessageFile().isEmpty());

        ConversationActivity.start(1, 103, "王芳");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(chat.findViewById(R.id.iv_more));
        Steps.click(chat.findViewById(R.id.iv_file));
        // The chat started FileActivity for a result; the same intent is reused to build
        // FileActivity and later to deliver its result.
        ShadowActivity.IntentForResult toFiles = shadowOf(chat).getNextStartedActivityForResult();
        FileActivity files = Robolectric.buildActivity(FileActivity.class, toFiles.intent).setup().get();
        RecyclerView rows = Steps.fragment(files, SendAndReceiveFileFragment.class).getView().findViewById(R.id.rv_content);
        // The rows' text serves as the failure message, and clickFileRow is retried until it finds
        // and taps the row.
        assertTrue(Steps.rows(rows), Steps.waitFor(() -> clickFileRow(rows, "report.pdf")));
        Steps.click(files.findViewById(R.id.rst_send));

        // -1 is Activity.RESULT_OK, so the send button must leave FileActivity with a success
        // result before that result is replayed into the chat.
        assertEquals(-1, shadowOf(files).getResultCode());
        shadowOf(chat).receiveResult(toFiles.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        // The same view path as the upload is expected, so the message sent to 103 must point at
        // the file already stored rather than at a new upload.
        assertTrue("file not sent to Wang Fang", Steps.waitFor(() -> Steps.received(101, 103, viewPath)));
    }

    /** Taps the whole row (the adapter's item click) of the file with the name. */
    private static boolean clickFileRow(RecyclerView rows, String name) {
        // Steps.idle() runs on every attempt, and only the children the RecyclerView currently
        // holds are searched; false lets Steps.waitFor try again.
        Steps.idle();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Children without a tv_file_name view are skipped, so only file rows are tested by
            // name, checked for layout and tapped.
            if (rows.getChildAt(i).findViewById(R.id.tv_file_name) != null && Steps.shows(rows.getChildAt(i), name)) {
                SendLocalFileTest.assertBeside(rows, rows.getChildAt(i).findViewById(R.id.iv_file), rows.getChildAt(i).findViewById(R.id.tv_file_name));
                Steps.click(rows.getChildAt(i));
                return true;
            }
        }
        return false;
    }
}
