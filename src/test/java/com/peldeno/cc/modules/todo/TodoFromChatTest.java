/*
 * Has the other account send a text through a separate IM client and opens the chat with that
 * account through ConversationActivity.start. Once the message row is shown, the test picks the
 * to-do entry from that row's long-press menu. After the server holds exactly one reminder, the
 * chat screen is torn down. The work tab's to-do list must then show that one to-do with the same
 * text. The ChatScreens helpers await, row and pickFromMenu do the row lookups and drive the menu.
 */
package com.peldeno.cc.modules.todo;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.pickFromMenu;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * Zhang Wei makes Li Na's chat message a to-do from its long-press menu; it then shows in the
 * work tab's to-do list.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoFromChatTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void chatMessageBecomesTodo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // try-with-resources closes the sending client as soon as the text is sent.
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            lina.sendText(102, 1, 101, "明早九点前把合同发给客户");
        }

        // start() launches the chat through an intent, which the next line takes from the
        // application to build the activity.
        ConversationActivity.start(1, 102, "李娜");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup();
        ConversationActivity chat = controller.get();
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        await("message not shown", () -> row(messages, R.id.tv_chat_text, "明早九点前把合同发给客户") != null);

        // The row is looked up again, and the menu is opened on its message-content view to pick
        // the to-do entry.
        pickFromMenu(chat, row(messages, R.id.tv_chat_text, "明早九点前把合同发给客户").findViewById(R.id.cl_msg_content), R.id.ll_backlog);
        // Exactly one reminder is expected, because this test adds no others.
        await("to-do not saved", () -> TestApiServer.state().reminders.size() == 1);
        controller.pause().stop().destroy();

        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_work));
        await("work tab not shown", () -> main.findViewById(R.id.ll_todo).isShown());
        Steps.pause();
        main.findViewById(R.id.ll_todo).performClick();
        TodoActivity todo = Robolectric.buildActivity(TodoActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        TodoAdapter adapter = (TodoAdapter) ((RecyclerView) todo.findViewById(R.id.rv_content)).getAdapter();
        // The list loads from the server asynchronously, so it must hold the one to-do before its
        // text is read.
        await("to-do not listed", () -> adapter.getData().size() == 1);
        assertEquals("明早九点前把合同发给客户", adapter.getData().get(0).getContent());
    }
}
