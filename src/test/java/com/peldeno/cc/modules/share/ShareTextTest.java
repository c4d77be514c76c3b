/*
 * Logs in and sends a plain-text share through ShareImageAndFileTest.share, which resolves and
 * runs the share route and picks the chat on the forward screen. The test then polls until the
 * server has received the shared text from user 101 to user 102.
 */
package com.peldeno.cc.modules.share;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** A text shared from another app reaches the forward screen and is sent to the chat picked there. */
@RunWith(RobolectricTestRunner.class)
public class ShareTextTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void sharedTextIsSentToPickedChat() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");

        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared hello");
        ShareImageAndFileTest.share(app, share);

        // Steps.waitFor returns whether the condition held before it gave up, so a timeout fails
        // this assertion with its message.
        assertTrue("shared text not sent", Steps.waitFor(() -> Steps.received(101, 102, "shared hello")));
    }
}
