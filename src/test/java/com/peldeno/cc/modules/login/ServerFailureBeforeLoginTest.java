/*
 * Opens the login screen without tapping login, posts the socket failure event on the default
 * EventBus, and checks that a dialog shows the connect-failure string.
 */
package com.peldeno.cc.modules.login;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.peldeno.cc.R;
import com.peldeno.cc.common.event.SocketEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TestApiServer;

/** The IM server cannot be reached before the user has tapped login (no loading dialog yet): the error shows. */
@RunWith(RobolectricTestRunner.class)
public class ServerFailureBeforeLoginTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void serverFailureBeforeLoginTapShowsError() {
        LoginActivity login = LaunchToMainTest.openLogin(false);
        // Posted directly, so no login tap, connect attempt or loading dialog comes before it.
        EventBus.getDefault().post(SocketEvent.CONNECT_MSG_SERVER_FAILED);
        // The second check keeps the text view lookup below from being null while a dialog without
        // that view is the latest.
        LaunchToMainTest.await("no error dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_single_content) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_single_content);
        assertEquals(login.getString(R.string.connect_msg_server_failed), message.getText().toString());
    }
}
