/*
 * Sends one typed text from an opened chat and checks, by polling the test server's stored
 * messages, that a message from 101 to 102 with exactly that text arrives. Stored contents are
 * decrypted with the app's own security helper before the comparison, so the match is made on
 * plain text.
 */
package com.peldeno.cc.modules.conversation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.TestApiServer;

/**
 * A logged-in user opens a one-to-one chat, types a text and sends it: the message reaches the
 * stand-in IM server from the user to the other party.
 */
@RunWith(RobolectricTestRunner.class)
public class SendTextMessageTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void typedTextIsSentToTheOtherUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The photo row of the input bar stays empty: Robolectric's media store answers with a
        // cursor whose extras cannot be written, unlike a device's.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ConversationActivity.start(1, 102, "李娜");
        // The start call queues an intent rather than an activity; the activity is built from that
        // intent and taken through its lifecycle by setup.
        Intent toChat = LaunchToMainTest.nextStartedActivity(app);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, toChat).setup().get();
        ((EditText) chat.findViewById(R.id.sp_input_content)).setText("hello Li Na");
        chat.findViewById(R.id.rst_send).performClick();

        // Waits up to 20 seconds. Each round runs the main looper's queued work for 50 ms of clock
        // time, then sleeps 50 ms so background threads can reach the server.
        long end = System.currentTimeMillis() + 20_000;
        while (!received(101, 102, "hello Li Na") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // Checked once more after the loop, so that a timeout fails with a message.
        assertTrue("message not received by the IM server", received(101, 102, "hello Li Na"));
    }

    private static boolean received(int from, int to, String text) {
        synchronized (TestApiServer.state()) {
            for (State.Message m : TestApiServer.state().messages) {
                // Matching needs the sender, the recipient and the full decrypted text all to
                // agree; a message that only contains the text does not count.
                if (m.fromId == from && m.toId == to && text.equals(plain(m.content))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String plain(String content) {
        byte[] decrypted = Security.getInstance().DecryptMsg(content);
        // When decryption gives null, the stored content is compared as it is.
        return decrypted == null ? content : new String(decrypted, StandardCharsets.UTF_8);
    }
}
