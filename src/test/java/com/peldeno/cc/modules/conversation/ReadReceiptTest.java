/*
 * Checks read state in both directions against the stub server. A peer client sends a text, and
 * opening the chat must raise the server's read mark under key 101:1_102 to at least that text's
 * id. The reply typed in the chat is then found among the server's stored messages by decrypting
 * each one. The peer marks the reply read, and the reply's row must switch its read icon to the
 * conversation_already_read drawable. The peer client stays open for the whole test because its
 * readUpTo call comes at the end.
 */
package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.State;
import stubserver.TestApiServer;

/**
 * Read state both ways: opening a chat with Li Na's text tells the server it was read, and Zhang
 * Wei's reply shows the read mark once Li Na has read it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadReceiptTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void readAcksAndPeerReceipt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            // sendText returns the server's id for the text, which the read mark is compared
            // against.
            int ping = lina.sendText(102, 1, 101, "ping");

            ConversationActivity.start(1, 102, "李娜");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    LaunchToMainTest.nextStartedActivity(app)).setup().get();
            await("opened chat not read on the server", () -> {
                // The state object is locked while it is read, as msgId below also does, since the
                // server updates it from its own threads.
                synchronized (TestApiServer.state()) {
                    Integer read = TestApiServer.state().readMsgIds.get("101:1_102");
                    // Any mark at or above the text's id counts, since a later id also covers it.
                    return read != null && read >= ping;
                }
            });

            RecyclerView messages = chat.findViewById(R.id.rv_content);
            ((EditText) chat.findViewById(R.id.sp_input_content)).setText("pong");
            chat.findViewById(R.id.rst_send).performClick();
            // Waits for both the server copy and the row, because readUpTo needs the id and the
            // mark is checked on the row.
            await("reply not sent", () -> msgId("pong") != 0 && row(messages, R.id.tv_chat_text, "pong") != null);
            // The peer reports that it has read up to the reply's id.
            lina.readUpTo(102, 101, msgId("pong"));
            await("reply not marked read", () -> {
                ImageView mark = row(messages, R.id.tv_chat_text, "pong").findViewById(R.id.iv_already_read);
                // The icon is checked through its shadow by the resource the drawable was created
                // from.
                return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.mipmap.conversation_already_read;
            });
        }
    }

    /**
     * Returns the id of the first server message from 101 whose decrypted content equals the text,
     * or 0 if there is none. Messages are stored encrypted, so comparing raw content would never
     * match.
     */
    private static int msgId(String text) {
        synchronized (TestApiServer.state()) {
            for (State.Message m : TestApiServer.state().messages) {
                if (m.fromId == 101 && text.equals(new String(Security.getInstance().DecryptMsg(m.content), StandardCharsets.UTF_8))) {
                    return m.msgId;
                }
            }
        }
        return 0;
    }
}
