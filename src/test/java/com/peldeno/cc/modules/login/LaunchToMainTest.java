package com.peldeno.cc.modules.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TestApiServer;

/**
 * The app's start as a user sees it, and the README's start command: the launcher activity (splash),
 * the login screen, a wrong password and the app's error dialog, then the login of the account given
 * by -Daccount/-Dpassword (a seed user by default) through the stand-in API and IM servers, and the
 * main screen. Each screen reached is written under target/screens as a PNG and a text dump.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchToMainTest {
    private static final File SCREENS = new File("target/screens");

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void launcherThenLoginWithSeedUserOpensMainScreen() throws Exception {
        LoginActivity login = openLogin(true);
        type(login, System.getProperty("account", "zhangwei"), "wrong-password");
        // The loading dialog shows first; the error dialog replaces it.
        Dialog error = null;
        TextView message = null;
        long end = System.currentTimeMillis() + 30_000;
        while ((message == null || message.length() == 0) && System.currentTimeMillis() < end) {
            idle(50);
            error = ShadowDialog.getLatestDialog();
            message = error == null ? null : error.findViewById(R.id.tv_dialog_single_content);
        }
        assertNotNull("no error dialog", message);
        assertEquals(login.getString(R.string.login_detail_error_pwd_error), message.getText().toString());
        screen(error.getWindow().getDecorView(), "3-login-error");
        error.findViewById(R.id.tv_dialog_single_confirm).performClick();
        // The user types again: IMSocketManager drops a connect within a second of the last one.
        Thread.sleep(1000);

        MainActivity main = logIn(login, System.getProperty("account", "zhangwei"), System.getProperty("password", "123456"));
        assertNotNull(main.findViewById(R.id.bottom_bar));
        screen(main.getWindow().getDecorView(), "4-main");
    }

    /** Starts the app from its launcher intent and logs in on the login screen; returns the main screen. */
    public static MainActivity startAndLogIn(String account, String password) {
        return logIn(openLogin(false), account, password);
    }

    /** Starts the app from its launcher intent; returns the login screen it opens. */
    public static LoginActivity openLogin(boolean screens) {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(CCApplication.class, app.getClass());
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        // Robolectric installs no content provider, so WorkManager is set up as its provider would.
        WorkManager.initialize(app, new Configuration.Builder().build());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        if (screens) {
            screen(splash.getWindow().getDecorView(), "1-splash");
        }
        Intent toLogin = nextStartedActivity(app);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        if (screens) {
            screen(login.getWindow().getDecorView(), "2-login");
        }
        return login;
    }

    private static MainActivity logIn(LoginActivity login, String account, String password) {
        type(login, account, password);
        Intent toMain = nextStartedActivity(login.getApplication());
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
    }

    private static void type(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.edt_login)).setText(account);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Runs the main looper until an activity is started (the login goes over real sockets). */
    public static Intent nextStartedActivity(Application app) {
        long end = System.currentTimeMillis() + 30_000;
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertNotNull("no activity started", next);
        return next;
    }

    /** Runs the main looper until the condition holds (sockets and HTTP run on other threads). */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle(50);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Writes what the user sees of a window: NAME.png and NAME.txt (the visible views, one a line). */
    public static void screen(View root, String name) {
        SCREENS.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream(new File(SCREENS, name + ".png"));
             PrintWriter txt = new PrintWriter(new File(SCREENS, name + ".txt"), "UTF-8")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            dump(root, "", txt);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void dump(View view, String indent, PrintWriter out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getResources() != null ? " #" + idName(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return String.valueOf(view.getId());
        }
    }
}
