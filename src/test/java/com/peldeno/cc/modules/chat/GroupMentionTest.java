/*
 * Drives a group mention both ways through the real screens against the stub server. Li Na's
 * client creates the group and sends a mention-wrapped text; the test waits for Zhang Wei's chat
 * list and then the conversation to show it. It then types "@" in the input to open the member
 * sheet, picks her, sends, and checks both the server's record and what her client receives. Each
 * step waits on the state left by the one before, so the order of sends and awaits matters, and
 * the try block closes her client at the end.
 */
package com.peldeno.cc.modules.chat;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static com.peldeno.cc.modules.chat.ChatScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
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
 * @-mentions in a group: Li Na's mention of Zhang Wei marks the group in his chat list and shows
 * as "@张伟" in the chat; there, typing "@" opens the member sheet, picking Li Na puts "@李娜" in
 * the input, and the sent text reaches her with the mention in its wrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupMentionTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the stub API server once for the class, before the login below uses it.
        TestApiServer.start();
    }

    @Test
    public void mentionReceivedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            // The returned group id addresses both her send and the server check for his reply.
            int groupId = lina.createGroup(102, "项目组", 101, 103);
            MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
            // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
            shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            RecyclerView list = ChatScreens.chatList(main);

            // The mention travels wrapped in marker characters around "@张伟 "; the conversation
            // check below expects it shown unwrapped as "@张伟 请看一下".
            lina.sendText(102, 2, groupId, "@!$*&*(@张伟 )*&*$!@请看一下");
            // The first lookup guards the second: row() can return null until the list has bound
            // the group, and && stops before text() would dereference that null.
            await("no mention hint in the chat list", () -> row(list, R.id.tv_item_msg_name, "项目组") != null
                    && main.getString(R.string.someone_at_me).equals(text(row(list, R.id.tv_item_msg_name, "项目组"), R.id.tv_item_msg_at_reminder)));

            row(list, R.id.tv_item_msg_name, "项目组").findViewById(R.id.cl_item_recent_chat_content).performClick();
            // The click only records an intent; Robolectric does not launch it, so the activity is
            // built here from the next started intent.
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    LaunchToMainTest.nextStartedActivity(app)).setup().get();
            RecyclerView messages = chat.findViewById(R.id.rv_content);
            await("mention not in the conversation", () -> row(messages, R.id.tv_chat_text, "@张伟 请看一下") != null);

            EditText input = chat.findViewById(R.id.sp_input_content);
            input.setText("看这里 ");
            input.setSelection(input.length());
            // The caret is moved to the end first, so the "@" lands after "看这里 " and the input
            // reads "看这里 @李娜" after the pick.
            input.getText().insert(input.getSelectionStart(), "@");
            Steps.pause();
            assertEquals(View.VISIBLE, chat.findViewById(R.id.member_chose_bar).getVisibility());
            RecyclerView members = chat.findViewById(R.id.rv_member_list);
            await("Li Na not among the members", () -> row(members, R.id.tv_item_name, "李娜") != null);
            // The sheet also lists an everyone entry; it is only checked for, never picked.
            assertNotNull(row(members, R.id.tv_item_name, "所有人"));
            row(members, R.id.tv_item_name, "李娜").findViewById(R.id.cl_main).performClick();
            Steps.pause();
            // Picking a member only selects it; this confirm click writes the mention into the
            // input and closes the sheet.
            chat.findViewById(R.id.tv_multiple_choice).performClick();
            assertEquals("看这里 @李娜", input.getText().toString());
            await("member sheet still open", () -> chat.findViewById(R.id.member_chose_bar).getVisibility() == View.GONE);

            chat.findViewById(R.id.rst_send).performClick();
            await("mention not on the server", () -> Steps.received(101, groupId, "@李娜"));
            // Her client gets the mention rewrapped in the same markers as the received one, after
            // his plain text.
            assertEquals("看这里 @!$*&*(@李娜 )*&*$!@", ImTestClient.text(lina.receive()));
        }
    }
}
