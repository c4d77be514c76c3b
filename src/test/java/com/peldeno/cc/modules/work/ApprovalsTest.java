/*
 * Checks the approval entry on the work tab. The tab shows the pending count from the stub server,
 * then a tap starts the web container with the approval page URL for the logged-in account. The
 * container is built from that intent, and its WebView must load the very URL it was given. The
 * private `waitFor` drives the main looper between checks, so that asynchronous loads reach the
 * views.
 */
package com.peldeno.cc.modules.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * The work tab shows how many approvals wait for the user; "pending" opens the approval page of
 * the user in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the API server once before the test logs in.
        TestApiServer.start();
    }

    @Test
    public void pendingCountShownAndPendingPageOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_work));
        TextView count = main.findViewById(R.id.tv_approve_count);
        // Polls until the count reads "2", the pending total the stub server returns for this
        // user.
        waitFor(() -> "2".contentEquals(count.getText()));

        main.findViewById(R.id.ll_approve).performClick();
        Intent toPage = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(HtmlCordovaWebActivity.class.getName(), toPage.getComponent().getClassName());
        String url = toPage.getStringExtra("launch_url");
        // The URL carries the logged-in account name, so logging in as another user would change
        // its tail.
        assertTrue(url, url.endsWith("/mobile/streamMenuApp.html?bpm_type=myTodo&ccAccount=zhangwei"));

        HtmlCordovaWebActivity page = Robolectric.buildActivity(HtmlCordovaWebActivity.class, toPage).setup().get();
        WebView web = page.findViewById(R.id.system_webView_cdw);
        // Shadowing the WebView shows the last URL it loaded; matching the launch URL shows that
        // the container passed it through unchanged.
        waitFor(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives the condition up to 20 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each turn runs 100 ms of main-looper time, so posted UI work and delayed callbacks
            // run, then sleeps 50 ms so server and network threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out"
        // instead of passing silently.
        assertTrue("timed out", done.getAsBoolean());
    }
}
