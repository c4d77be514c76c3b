package com.peldeno.cc.imservice.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import com.peldeno.cc.R;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.login.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/** The same account logs in on another phone: the server kicks this one out, back to the login screen with the kick-out message, which stays. */
@RunWith(RobolectricTestRunner.class)
public class KickOutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void kickOutReturnsToLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        new ImTestClient("zhangwei", "123456").close();
        Intent toLogin = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // The app settles (1.5 s of looper and real time); the dialog the user is left with holds the kick-out message.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_single_content);
        assertEquals(login.getString(R.string.dialog_content_kickout), message.getText().toString());
    }
}
