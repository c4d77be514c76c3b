/*
 * Exercises the forward screen in two ways. sendTo is a public helper that picks one user by
 * search and confirms the send dialog. The test itself sends a text into the chat with user 102
 * and waits until the local database shows it with send status 3. It then feeds that message to
 * ForwardPageActivity in an ACTION_SEND intent, switches to multiple choice, and searches for and
 * ticks two users in turn. After confirming, it waits for the stub server to record the text from
 * 101 to 103 and from 101 to 104. sent() is the probe that reads the chat's latest stored message.
 */
package com.peldeno.cc.modules.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.forward.ui.ForwardAllFragment;
import com.peldeno.cc.modules.forward.ui.ForwardPageActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import stubserver.TestApiServer;

/** A sent text is forwarded from the forward screen to two other chats picked in multiple choice. */
@RunWith(RobolectricTestRunner.class)
public class ForwardToTwoChatsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    /** Finds the user by name in the forward screen's search, picks the row and confirms the send. */
    public static void sendTo(ForwardPageActivity forward, String name) {
        // Search field, list and dialog are looked up on the given screen, so the helper works on
        // any ForwardPageActivity already set up.
        EditText search = forward.findViewById(R.id.et_search);
        search.setText(name);
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        RecyclerView all = Steps.fragment(forward, ForwardAllFragment.class).getView().findViewById(R.id.rv_member);
        // Retries until a row showing the name exists and its cl_main view has been tapped; the
        // rows' text is the failure message.
        assertTrue(Steps.rows(all), Steps.waitFor(() -> Steps.clickRow(all, name, R.id.cl_main)));
        // The row tap opens a dialog, and its tv_send button completes the forward to this one
        // user.
        Steps.click(Steps.dialogView(forward).findViewById(R.id.tv_send));
    }

    @Test
    public void messageForwardedToTwoChats() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // As in SendTextMessageTest: Robolectric's media store cursor breaks the input bar's photo row.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        ((EditText) chat.findViewById(R.id.sp_input_content)).setText("forward me");
        Steps.click(chat.findViewById(R.id.rst_send));
        // The forward screen is given the stored message, so the test first waits until sent()
        // finds it in status 3.
        assertTrue(Steps.waitFor(() -> sent() != null));

        // An ArrayList is used because the list travels as an intent extra, and ArrayList is
        // Serializable.
        ArrayList<MessageBean> messages = new ArrayList<>();
        messages.add(sent());
        Intent toForward = new Intent(app, ForwardPageActivity.class)
                .putExtra(ForwardPageActivity.ACTION, ForwardPageActivity.ACTION_SEND)
                .putExtra(ForwardPageActivity.MESSAGE_PARAMETER, messages);
        ForwardPageActivity forward = Robolectric.buildActivity(ForwardPageActivity.class, toForward).setup().get();
        // Multiple choice is turned on before any row is tapped, and the count check below relies
        // on both picks staying selected.
        Steps.click(forward.findViewById(R.id.tv_select_kind));
        EditText search = forward.findViewById(R.id.et_search);
        RecyclerView all = Steps.fragment(forward, ForwardAllFragment.class).getView().findViewById(R.id.rv_member);
        // Each name is searched and ticked in turn; the same search field and list serve both
        // rounds.
        for (String name : new String[]{"王芳", "刘洋"}) {
            search.setText(name);
            search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
            assertTrue(Steps.rows(all), Steps.waitFor(() -> Steps.clickRow(all, name, R.id.cl_main)));
            // The screen takes one search per 500 ms of wall time.
            sleep(600);
        }
        // After the two picks, the count label's text must contain 2; the text itself is the
        // failure message.
        assertTrue(((android.widget.TextView) forward.findViewById(R.id.tv_select_count)).getText().toString(),
                ((android.widget.TextView) forward.findViewById(R.id.tv_select_count)).getText().toString().contains("2"));
        // btn_finish opens the confirm dialog that holds the message field and the send button.
        Steps.click(forward.findViewById(R.id.btn_finish));
        // the field for a message to add says what it is for
        assertEquals(app.getString(R.string.forward_message_hint),
                String.valueOf(((EditText) Steps.dialogView(forward).findViewById(R.id.et_send_message)).getHint()));
        Steps.click(Steps.dialogView(forward).findViewById(R.id.tv_send));

        // Each recipient is checked on its own, so a failure names the chat that got nothing.
        assertTrue("not forwarded to 王芳", Steps.waitFor(() -> Steps.received(101, 103, "forward me")));
        assertTrue("not forwarded to 刘洋", Steps.waitFor(() -> Steps.received(101, 104, "forward me")));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of cutting the wait short, and it keeps the
            // checked exception out of the test method's signature.
            throw new AssertionError(e);
        }
    }

    private static MessageBean sent() {
        // The session key pairs the 1 and 102 passed to ConversationActivity.start.
        MessageBean last = MessageDaoHelper.instance().getLatestMessageBySessionKey("1_102");
        // Returns null both when nothing is stored yet and when the latest message has not reached
        // send status 3.
        return last != null && last.getSendStatus() == 3 ? last : null;
    }
}
