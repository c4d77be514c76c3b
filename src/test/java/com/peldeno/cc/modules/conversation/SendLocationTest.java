/*
 * Drives the location-sending flow through two activities by hand. The chat opens the map picker
 * for a result, the picker is built from that intent, a listed place is tapped and sent, and the
 * picker's result is handed back to the chat. The test then polls the server's stored messages for
 * one from sender 101 to recipient 102 whose decrypted text carries the place. Finally it polls
 * the chat's list for a row naming that place.
 */
package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.modules.location.baidumap.SelectBaiduMapLocationActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.State;
import stubserver.TestApiServer;

/**
 * From the chat's "more" panel the user picks a place near the device's position in the map picker
 * and sends it: a location message with that place reaches Li Na and shows in the chat.
 */
@RunWith(RobolectricTestRunner.class)
public class SendLocationTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void pickedPlaceIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // The more panel is opened before the location button is tapped.
        chat.findViewById(R.id.iv_more).performClick();
        chat.findViewById(R.id.iv_location).performClick();
        // The chat starts the picker for a result, so its intent is read from the for-result queue
        // rather than from the plain started-activity queue.
        Intent toPicker = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(SelectBaiduMapLocationActivity.class.getName(), toPicker.getComponent().getClassName());

        // The picker is built from the very intent the chat sent, so it gets whatever extras the
        // chat put on it.
        SelectBaiduMapLocationActivity picker = Robolectric.buildActivity(SelectBaiduMapLocationActivity.class, toPicker).setup().get();
        RecyclerView places = picker.findViewById(R.id.rv_content);
        // The place list fills in after setup, so the test polls until the named place appears.
        await("no places listed", () -> row(places, R.id.tv_name, "故宫博物院") != null);
        row(places, R.id.tv_name, "故宫博物院").performClick();
        picker.findViewById(R.id.tv_send).performClick();
        ShadowActivity result = shadowOf(picker);
        // Robolectric does not pass a result between activities that were built separately. The
        // picker's result code and intent are therefore delivered to the chat by hand, against the
        // same request intent.
        shadowOf(chat).receiveResult(toPicker, result.getResultCode(), result.getResultIntent());

        await("location not sent", () -> locationMessage("故宫博物院"));
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        // The sent message must also appear in the chat's own list as a row naming the place.
        await("location row not shown", () -> row(messages, R.id.tv_name, "故宫博物院") != null);
    }

    /**
     * True once any stored message from 101 to 102 decrypts to text that starts with the fixed
     * prefix and contains the place. The scan holds the shared state's lock, as the other checks
     * on that state do.
     */
    private static boolean locationMessage(String place) {
        synchronized (TestApiServer.state()) {
            for (State.Message m : TestApiServer.state().messages) {
                String content = new String(Security.getInstance().DecryptMsg(m.content), StandardCharsets.UTF_8);
                if (m.fromId == 101 && m.toId == 102 && content.startsWith("%LO%}CA%TI!ON!") && content.contains(place)) {
                    return true;
                }
            }
        }
        return false;
    }
}
