/*
 * Opens Li Na's card (user 102) after Zhang Wei logs in and checks three things in order. The name
 * and phone refreshed from the server come first; then tapping do-not-disturb must be saved to the
 * local settings table; finally "send message" must start a conversation.
 */
package com.peldeno.cc.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldeno.cc.R;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** Another user's card: the refreshed profile, do-not-disturb saved over IM, then "send message". */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the API server once for the class, before any login.
        TestApiServer.start();
    }

    @Test
    public void cardShowsUserMutesAndOpensChat() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        Intent toCard = new Intent(app, UserProfileActivity.class).putExtra(UserProfileActivity.USER_ID_PARAMETER, 102);
        UserProfileActivity card = Robolectric.buildActivity(UserProfileActivity.class, toCard).setup().get();
        TextView name = card.findViewById(R.id.tv_profile_name);
        // The name arrives from the server after the card is built, so it is polled; `waitFor`
        // reports success, and the assert fails on timeout.
        assertTrue(Steps.waitFor(() -> "李娜".equals(name.getText().toString())));
        assertEquals("13800000102", ((TextView) card.findViewById(R.id.tv_phone_content)).getText().toString());

        CheckBox mute = card.findViewById(R.id.ckb_do_not_disturb);
        Steps.click(mute);
        // The mute is saved asynchronously, so the local setting for user 102 is polled, not the
        // checkbox alone.
        assertTrue("mute not saved", Steps.waitFor(() -> UserSettingDaoHelper.instance().isMute(102, 1)));
        assertTrue(mute.isChecked());

        Steps.click(card.findViewById(R.id.tv_send_msg));
        Intent toChat = LaunchToMainTest.nextStartedActivity(app);
        // Robolectric only records the started intent, so the test checks the intent's target
        // class instead of a running screen.
        assertEquals(ConversationActivity.class.getName(), toChat.getComponent().getClassName());
    }
}
