/*
 * Logs in as user 101, connects the other account as a separate IM client, and opens My profile
 * from the chat tab avatar and then the edit screen. The test enters a new signature through the
 * signature dialog. It then waits for the server to store it, for both the edit screen and the
 * profile screen to show it, and for the other client to receive it as push 534. Finally it taps
 * the mobile number row and checks that this non-"b_" account gets a view intent for the
 * modify-login URL constant.
 */
package com.peldeno.cc.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMBuddy;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * The chat tab's avatar opens My profile; from there the user edits the signature, which goes
 * over the IM socket to the stand-in server, shows on both profile screens and reaches another user;
 * the mobile number row sends this account to the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class EditSignatureTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void signatureEditedFromMyProfileReachesTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        ImTestClient lina = new ImTestClient("lina", "123456");
        Steps.click(main.findViewById(R.id.iv_title_avatar));
        Intent toProfile = LaunchToMainTest.nextStartedActivity(app);
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, toProfile).setup().get();
        // The profile header must already show the user's name once the screen is set up.
        assertEquals("张伟", ((TextView) profile.findViewById(R.id.tv_user_name)).getText().toString());

        Steps.click(profile.findViewById(R.id.rl_my_info));
        Intent toEdit = LaunchToMainTest.nextStartedActivity(app);
        MyProfileEditActivity edit = Robolectric.buildActivity(MyProfileEditActivity.class, toEdit).setup().get();
        Steps.click(edit.findViewById(R.id.rl_signature));
        View dialog = Steps.dialogView(edit);
        ((EditText) dialog.findViewById(R.id.edt_input_signature_content)).setText("Ship it");
        Steps.click(dialog.findViewById(R.id.tv_dialog_commit));

        // Steps.waitFor returns false on timeout, so this assertion fails with its message.
        assertTrue("signature not saved on the server",
                Steps.waitFor(() -> "Ship it".equals(TestApiServer.state().user(101).signature)));
        TextView shown = edit.findViewById(R.id.tv_my_profile_signature);
        assertTrue(Steps.waitFor(() -> "Ship it".equals(shown.getText().toString())));
        // This wait's result is ignored, and the assertEquals after it reports the actual text if
        // the new value never arrived.
        Steps.waitFor(() -> "Ship it".equals(((TextView) profile.findViewById(R.id.tv_signature)).getText().toString()));
        assertEquals("Ship it", ((TextView) profile.findViewById(R.id.tv_signature)).getText().toString());
        // Push 534 on the other client is parsed as the edit-data notice, which must name user 101
        // and carry the new signature.
        IMBuddy.IMEditDataNotify told = IMBuddy.IMEditDataNotify.parseFrom(lina.push(534));
        assertEquals(101, told.getChangedUserId());
        assertEquals("Ship it", told.getSignature());
        lina.close();

        // this account is not a "b_" one: its mobile is changed on the IDM web page
        Steps.click(edit.findViewById(R.id.rl_phone_num));
        Intent browser = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // An ACTION_VIEW intent with the URL as its data is the form a browser resolves.
        assertEquals(UrlConst.IDM_MODIFY_LOGIN, browser.getDataString());
    }
}
