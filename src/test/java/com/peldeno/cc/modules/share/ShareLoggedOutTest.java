/*
 * Starts ShareRouteActivity with an explicit text share before anyone logs in. The test checks
 * that the activity forwards to SplashActivity, finishes itself and leaves ShareReceiveManager
 * reporting pending share data. After startAndLogIn, the next started activity must be the forward
 * screen. This shows the pending share survives the whole login flow without being sent again.
 */
package com.peldeno.cc.modules.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.peldeno.cc.modules.forward.ui.ForwardPageActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.login.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.TestApiServer;

/**
 * A share that arrives while nobody is logged in goes to the splash screen and stays pending; once the
 * user has logged in, the main screen hands it to the forward screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLoggedOutTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void shareWithoutLoginOpensSplashThenForwardAfterLogin() {
        Application app = RuntimeEnvironment.getApplication();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "shared hello")
                .setClass(app, ShareRouteActivity.class);
        // setClass makes the intent explicit, so no intent resolution happens here, unlike in
        // ShareImageAndFileTest.share.
        ActivityController<ShareRouteActivity> route = Robolectric.buildActivity(ShareRouteActivity.class, share).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // The route activity does not stay under the splash screen; it is already finishing.
        assertTrue(route.get().isFinishing());
        // The pending state is read through a static method, so it outlives the route activity
        // that received the share.
        assertTrue(ShareReceiveManager.isHasReceiveShareData());

        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The share is not delivered a second time, so a forward screen opened after login can
        // only come from the share kept pending above.
        assertEquals(ForwardPageActivity.class.getName(), LaunchToMainTest.nextStartedActivity(app).getComponent().getClassName());
    }
}
