/*
 * Covers two MiPush paths. The first test logs in and waits until the server's device token map
 * holds, under key 101, the regId kept in the mipush preferences, prefixed with XIAOMI:. The
 * second test hands a pass-through message directly to MiPushMessageReceiver.onReceive. It then
 * inspects the notification posted under the message's notify id through Robolectric's
 * NotificationManager shadow.
 */
package com.peldeno.cc.common.push;

import static com.peldeno.cc.modules.login.LaunchToMainTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** Xiaomi push as its SDK stand-in delivers it: the token reaches the IM server, a pass-through message notifies. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void registeredTokenIsUploadedOverImAfterLogin() throws Exception {
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // regId is read once, right after login, and compared on every poll.
        String regId = RuntimeEnvironment.getApplication().getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("regId", null);
        await("token not uploaded", () -> ("XIAOMI:" + regId).equals(TestApiServer.state().deviceTokens.get(101)));
    }

    @Test
    public void passThroughMessageShowsNotificationThatOpensTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        MiPushMessage message = new MiPushMessage();
        message.setTitle("CC");
        message.setContent("李娜: 下午三点开会");
        message.setNotifyId(7);
        // The message travels as the EXTRA_MESSAGE extra of an ACTION_PASS_THROUGH intent, the
        // form PushMessageReceiver reads.
        new MiPushMessageReceiver().onReceive(app, new Intent(PushMessageReceiver.ACTION_PASS_THROUGH)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, message));

        // Looked up by 7, the notify id set on the message above.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
        assertEquals("李娜: 下午三点开会", shadowOf(shown).getContentText().toString());
        // The content intent must target MainActivity, so tapping the notification opens the app's
        // main screen.
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
