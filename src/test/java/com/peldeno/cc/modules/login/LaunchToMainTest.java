package com.peldeno.cc.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * The app's start as a user sees it: the launcher activity (splash), the login screen, a seed
 * user's login through the stand-in API and IM servers, then the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchToMainTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void launcherThenLoginWithSeedUserOpensMainScreen() {
        MainActivity main = startAndLogIn("zhangwei", "123456");
        assertNotNull(main.findViewById(R.id.bottom_bar));
    }

    /** Starts the app from its launcher intent and logs in on the login screen; returns the main screen. */
    public static MainActivity startAndLogIn(String account, String password) {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(CCApplication.class, app.getClass());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        // Robolectric installs no content provider, so WorkManager is set up as its provider would
        // (once: it outlives a test in the shared sandbox).
        try {
            WorkManager.initialize(app, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
            // set up by an earlier test
        }

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent toLogin = nextStartedActivity(app);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.edt_login)).setText(account);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent toMain = nextStartedActivity(app);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    /** Runs the main looper until an activity is started (the login goes over real sockets). */
    public static Intent nextStartedActivity(Application app) {
        long end = System.currentTimeMillis() + 30_000;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no activity started", next);
        return next;
    }
}
