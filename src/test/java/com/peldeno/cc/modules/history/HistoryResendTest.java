/*
 * Makes the stub server refuse one part of an upload, then sends a 1.5 MB file from the chat with
 * 102 so that the sending fails. The test closes the chat and opens the history of the same chat,
 * where the file's row must show its fail mark. Tapping that mark resends the file. The test waits
 * until the server holds the whole file and 102 has received a message with its view path, then
 * checks that the server counted two parts received.
 */
package com.peldeno.cc.modules.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.file.localfile.FileBean;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.State;
import stubserver.TestApiServer;

import static com.peldeno.cc.modules.chat.ChatScreens.row;

/**
 * A file whose upload failed in the chat shows as failed in the history's all-messages tab; its
 * fail mark resends it and the message reaches Li Na.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryResendTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void failedFileIsResentFromHistory() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // As in SendTextMessageTest: Robolectric's media store cursor breaks the input bar's photo row.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File plan = new File(app.getCacheDir(), "plan.docx");
        // 3 * 512 * 1024 = 1,572,864 bytes. The server counts two parts for this file.
        Files.write(plan.toPath(), new byte[3 * 512 * 1024]);
        // The server refuses part 2, so the first attempt stops after part 1 is accepted.
        TestApiServer.state().refusePart = 2;

        // start only fires the intent. The chat activity is then built from that started intent.
        ConversationActivity.start(1, 102, "李娜");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup();
        ConversationActivity chat = controller.get();
        Steps.click(chat.findViewById(R.id.iv_more));
        Steps.click(chat.findViewById(R.id.iv_file));
        // The file picker is started for a result. Its intent is read so that the result below can
        // be answered to it.
        Intent toFiles = shadowOf(chat).getNextStartedActivityForResult().intent;
        FileBean chosen = new FileBean();
        chosen.file = plan;
        chosen.type = FileBean.Type_File;
        ArrayList<FileBean> files = new ArrayList<>();
        files.add(chosen);
        // Hands the chosen file to the chat as the file picker's result, together with an empty
        // recent_file list.
        shadowOf(chat).receiveResult(toFiles, Activity.RESULT_OK,
                new Intent().putExtra("File_Key", files).putExtra("recent_file", new ArrayList<>()));
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        // The row's fail mark must become visible, which shows that the refused part stopped the
        // send.
        LaunchToMainTest.await("upload not failed", () -> row(messages, R.id.tv_file_name, "plan.docx") != null
                && row(messages, R.id.tv_file_name, "plan.docx").findViewById(R.id.iv_send_fail).getVisibility() == View.VISIBLE);
        // Destroys the chat, so the resend below can only come from the history screen.
        controller.pause().stop().destroy();

        HistoryMessageActivity history = HistorySearchWordTest.openLinasHistory();
        LaunchToMainTest.await("the failed file in the history", () -> history.findViewById(R.id.rv_history_all) != null
                && row(history.findViewById(R.id.rv_history_all), R.id.tv_file_name, "plan.docx") != null
                && row(history.findViewById(R.id.rv_history_all), R.id.tv_file_name, "plan.docx").findViewById(R.id.iv_send_fail).getVisibility() == View.VISIBLE);
        // Tapping the fail mark in the history row starts the resend.
        row(history.findViewById(R.id.rv_history_all), R.id.tv_file_name, "plan.docx").findViewById(R.id.iv_send_fail).performClick();

        // Two conditions are required: complete shows the server has the whole file, and received
        // shows the message with its view path reached 102.
        LaunchToMainTest.await("file not resent", () -> stored().complete && Steps.received(101, 102, stored().viewPath()));
        // two parts: the first was kept, only the refused second one went again
        assertEquals(2, stored().partsReceived);
    }

    private static State.StoredFile stored() {
        // Locks the server state while iterating its files map, so the loop does not run while the
        // server writes to it.
        synchronized (TestApiServer.state()) {
            for (State.StoredFile f : TestApiServer.state().files.values()) {
                if ("plan.docx".equals(f.name)) {
                    return f;
                }
            }
        }
        // Throwing rather than returning null makes a missing upload fail the test with a clear
        // message.
        throw new AssertionError("nothing of plan.docx stored");
    }
}
