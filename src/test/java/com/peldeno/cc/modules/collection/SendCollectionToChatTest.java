/*
 * Checks that a collected text can be picked from the collection and sent into a different chat.
 * The test sends a text in session 102, waits until its local copy reaches send status 3, and
 * collects it through the collection manager directly. It then opens session 103 and goes from
 * more to collection, which starts the picker for a result. It picks the row by its text,
 * confirms, and hands the picker's result back to the chat itself, because Robolectric does not
 * deliver results on its own. The last wait checks on the stub server that the text arrived there.
 */
package com.peldeno.cc.modules.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.manager.IMCollectionManager;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.collection.ui.CollectionListFragment;
import com.peldeno.cc.modules.collection.ui.SendCollectionActivity;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.TestApiServer;

/** A text sent to Li Na is collected, then picked in Wang Fang's chat ("more" → collection) and sent there. */
@RunWith(RobolectricTestRunner.class)
public class SendCollectionToChatTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void collectedTextIsSentIntoAnotherChat() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // As in SendTextMessageTest: Robolectric's media store cursor breaks the input bar's photo row.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        ((EditText) chat.findViewById(R.id.sp_input_content)).setText("pass it on");
        // The send button sends the text set on the input just above; sent() then finds that
        // text's message in the local DB.
        Steps.click(chat.findViewById(R.id.rst_send));
        assertTrue(Steps.waitFor(() -> sent() != null));
        // Collecting straight through the manager skips the message's long-press menu. The call
        // needs the stored bean, so the wait above must pass first.
        IMCollectionManager.instance().sendSocketRequestAddMessageCollection(sent());

        ConversationActivity.start(1, 103, "王芳");
        ConversationActivity other = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // The more panel is opened first so that its collection icon can be tapped.
        Steps.click(other.findViewById(R.id.iv_more));
        Steps.click(other.findViewById(R.id.iv_collection));
        // The chat starts the picker for a result. The request is taken from the shadow so that
        // the same intent can be used both to build the picker and later to return its result.
        ShadowActivity.IntentForResult toCollection = shadowOf(other).getNextStartedActivityForResult();
        assertEquals(SendCollectionActivity.class.getName(), toCollection.intent.getComponent().getClassName());
        SendCollectionActivity picker = Robolectric.buildActivity(SendCollectionActivity.class, toCollection.intent).setup().get();
        // The picker's rows load asynchronously, so clickRow is retried inside waitFor until a row
        // showing the text is found and its rl_main view is clicked.
        CollectionListFragment all = Steps.fragment(picker, CollectionListFragment.class);
        RecyclerView rows = all.getView().findViewById(R.id.rv_member);
        assertTrue(Steps.rows(rows), Steps.waitFor(() -> Steps.clickRow(rows, "pass it on", R.id.rl_main)));
        // tv_right confirms the pick; the picker is then expected to set its result and finish.
        Steps.click(picker.findViewById(R.id.tv_right));

        assertTrue(picker.isFinishing());
        // Feeds the picker's result code and data back into the chat as its activity result;
        // without this step the chat is never told what was picked.
        shadowOf(other).receiveResult(toCollection.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Steps.received is given 101, 103 and the text, and is polled until the stub server
        // reports the message.
        assertTrue("not sent to 王芳", Steps.waitFor(() -> Steps.received(101, 103, "pass it on")));
    }

    /**
     * Returns the newest message of session key 1_102 only when its send status is 3, and null
     * otherwise. Waiting on it therefore waits for that status, not just for the message to be
     * stored.
     */
    private static MessageBean sent() {
        MessageBean last = MessageDaoHelper.instance().getLatestMessageBySessionKey("1_102");
        return last != null && last.getSendStatus() == 3 ? last : null;
    }
}
