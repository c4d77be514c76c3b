package com.peldeno.cc.modules.chat;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static com.peldeno.cc.modules.chat.ChatScreens.text;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.modules.conversation.ConversationActivity;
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
 * A group chat: Li Na's text in a group shows in Zhang Wei's chat list under the group's name and
 * in the group's conversation, and his reply typed there reaches the group on the server. After
 * thirty more of her notes, tapping the input bar's quote of a late note brings it back into view.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTextMessageTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void groupTextBothWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            int groupId = lina.createGroup(102, "项目组", 101, 103);
            MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
            // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
            shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            RecyclerView list = ChatScreens.chatList(main);

            lina.sendText(102, 2, groupId, "standup in 5");
            await("group chat not listed", () -> row(list, R.id.tv_item_msg_name, "项目组") != null
                    && text(row(list, R.id.tv_item_msg_name, "项目组"), R.id.tv_item_msg_content).contains("standup in 5"));

            row(list, R.id.tv_item_msg_name, "项目组").findViewById(R.id.cl_item_recent_chat_content).performClick();
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    LaunchToMainTest.nextStartedActivity(app)).setup().get();
            RecyclerView messages = chat.findViewById(R.id.rv_content);
            await("group text not in the conversation", () -> row(messages, R.id.tv_chat_text, "standup in 5") != null);

            ((EditText) chat.findViewById(R.id.sp_input_content)).setText("on my way");
            chat.findViewById(R.id.rst_send).performClick();
            await("reply not in the group on the server", () -> received(101, groupId, "on my way"));
            assertTrue(row(messages, R.id.tv_chat_text, "on my way") != null);

            // A long chat: he quotes one of her later notes, goes back to the top, then taps the quote.
            for (int i = 1; i <= 30; i++) {
                lina.sendText(102, 2, groupId, "note " + i);
            }
            await("notes not in the conversation", () -> row(messages, R.id.tv_chat_text, "note 30") != null);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            ChatScreens.pickFromMenu(chat, row(messages, R.id.tv_chat_text, "note 28").findViewById(R.id.cl_msg_content), R.id.ll_quote);
            await("quote not in the input bar", () -> chat.findViewById(R.id.llr_reply).getVisibility() == View.VISIBLE);
            messages.scrollToPosition(0);
            assertNull("chat too short to scroll", row(messages, R.id.tv_chat_text, "note 28"));
            chat.findViewById(R.id.rst_reply_text).performClick();
            await("quoted note not scrolled into view", () -> row(messages, R.id.tv_chat_text, "note 28") != null);
        }
    }

    private static boolean received(int from, int groupId, String text) {
        synchronized (TestApiServer.state()) {
            for (State.Message m : TestApiServer.state().messages) {
                if (m.sessionType == 2 && m.fromId == from && m.toId == groupId
                        && text.equals(new String(Security.getInstance().DecryptMsg(m.content), StandardCharsets.UTF_8))) {
                    return true;
                }
            }
        }
        return false;
    }
}
