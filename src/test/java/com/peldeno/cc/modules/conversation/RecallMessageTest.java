/*
 * Checks recalling a sent text. The test sends a text in session 102 and waits until the server
 * holds it and its row does not show the send-failure icon. It then picks recall from the
 * message's long-press menu. The test passes once the server's status for the message is "1" and
 * the chat shows the recall notice, with no row still carrying the text.
 */
package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.modules.chat.ChatScreens;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.TestApiServer;

/**
 * A sent text is recalled from its long-press menu: the server marks it recalled and the chat
 * shows the recall notice in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class RecallMessageTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void sentTextIsRecalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        // The input bar must show the 'more' string.
        assertTrue("input bar buttons have no word", ChatScreens.shows(chat.findViewById(R.id.ibl_bottom_layout), app.getString(R.string.more)));
        ((EditText) chat.findViewById(R.id.sp_input_content)).setText("wrong chat, sorry");
        chat.findViewById(R.id.rst_send).performClick();
        // message() finds the text on the server by decrypting each stored message.
        await("text not sent", () -> message("wrong chat, sorry") != null);
        // The recall is tried only once the row exists and its send-failure icon is not visible.
        await("text not shown as sent", () -> row(messages, R.id.tv_chat_text, "wrong chat, sorry") != null
                && row(messages, R.id.tv_chat_text, "wrong chat, sorry").findViewById(R.id.iv_send_fail).getVisibility() != View.VISIBLE);
        // The short sleep lets time pass before the long press, and idling then runs whatever the
        // main looper has queued.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // pickFromMenu is given the message's content view and the ll_recall menu item.
        ChatScreens.pickFromMenu(chat, row(messages, R.id.tv_chat_text, "wrong chat, sorry").findViewById(R.id.cl_msg_content), R.id.ll_recall);

        // The test takes status "1" as recalled on the server; the message is looked up again on
        // each poll.
        await("not recalled on the server", () -> "1".equals(message("wrong chat, sorry").status));
        // Both parts must hold: the notice text appears somewhere in the list, and no row shows
        // the original text.
        await("recall notice not shown", () -> ChatScreens.shows(messages, app.getString(R.string.conversation_message_you_recall))
                && row(messages, R.id.tv_chat_text, "wrong chat, sorry") == null);
    }

    /**
     * Decrypts each stored message and returns the first whose plain text matches, or null;
     * messages that decrypt to null are skipped.
     */
    private static State.Message message(String text) {
        synchronized (TestApiServer.state()) {
            for (State.Message m : TestApiServer.state().messages) {
                byte[] plain = com.peldeno.cc.Security.getInstance().DecryptMsg(m.content);
                if (plain != null && text.equals(new String(plain, java.nio.charset.StandardCharsets.UTF_8))) {
                    return m;
                }
            }
        }
        return null;
    }
}
