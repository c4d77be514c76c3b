package com.peldeno.cc.modules.chat;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static com.peldeno.cc.modules.chat.ChatScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * Li Na sends pairs of texts back to back to a logged-in Zhang Wei: after each pair the chat list
 * shows her chat with the pair's newer text and all unread, the message tab counts them, and
 * tapping the row opens the chat with the texts.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveTextMessageTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void textFromOtherUserShowsInChatListAndConversation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        RecyclerView list = ChatScreens.chatList(main);
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            // Several pairs: texts handled out of order left the older one last in only some pairs.
            for (int pair = 1; pair <= 8; pair++) {
                String last = "meeting at " + pair;
                String unread = String.valueOf(2 * pair);
                lina.sendText(102, 1, 101, "are you there?");
                lina.sendText(102, 1, 101, last);
                await("Li Na's chat not in the list with " + last + " and " + unread + " unread", () -> row(list, R.id.tv_item_msg_name, "李娜") != null
                        && last.equals(text(row(list, R.id.tv_item_msg_name, "李娜"), R.id.tv_item_msg_content))
                        && unread.equals(text(row(list, R.id.tv_item_msg_name, "李娜"), R.id.tv_new_msg_num)));
            }
        }
        View row = row(list, R.id.tv_item_msg_name, "李娜");
        assertEquals("16", text(main.findViewById(R.id.bottom_bar), R.id.tv_main_tab_unread));

        row.findViewById(R.id.cl_item_recent_chat_content).performClick();
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        await("texts not in the conversation", () -> row(messages, R.id.tv_chat_text, "are you there?") != null
                && row(messages, R.id.tv_chat_text, "meeting at 8") != null);
    }
}
