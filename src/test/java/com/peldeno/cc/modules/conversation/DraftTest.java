/*
 * Checks that unsent text survives leaving a chat. The test types into session 102's input, taps
 * back and drives the activity through pause, stop and destroy. It then waits until that chat's
 * row in the main chat list shows the draft label in its reminder view. Tapping the row opens the
 * chat again, and the input must hold the same text.
 */
package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static com.peldeno.cc.modules.chat.ChatScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.chat.ChatScreens;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.TestApiServer;

/**
 * Text typed but not sent is kept as a draft when the chat is left: the chat list marks the chat
 * as a draft, and opening it again puts the text back into the input.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void unsentTextComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The list is taken before the chat opens, but its rows are read again on each poll, so
        // later updates are seen.
        RecyclerView list = ChatScreens.chatList(main);

        ConversationActivity.start(1, 102, "李娜");
        ActivityController<ConversationActivity> first = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup();
        ((EditText) first.get().findViewById(R.id.sp_input_content)).setText("half a thought");
        // After the back tap, the controller drives pause, stop and destroy, as leaving the screen
        // would.
        first.get().findViewById(R.id.iv_back).performClick();
        first.pause().stop().destroy();

        // The label is read from resources, so the check follows whatever text the app shows.
        String draft = app.getString(R.string.chat_draft);
        // The row is found by the contact's name in tv_item_msg_name; the draft label is looked
        // for in the at-reminder view of that row.
        await("chat not marked as draft", () -> row(list, R.id.tv_item_msg_name, "李娜") != null
                && text(row(list, R.id.tv_item_msg_name, "李娜"), R.id.tv_item_msg_at_reminder).contains(draft));

        // The chat is reopened from its chat list row, the path a user takes, not through
        // ConversationActivity.start.
        row(list, R.id.tv_item_msg_name, "李娜").findViewById(R.id.cl_item_recent_chat_content).performClick();
        ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        assertEquals("half a thought", ((EditText) again.findViewById(R.id.sp_input_content)).getText().toString());
    }
}
