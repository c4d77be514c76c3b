/*
 * Checks that a downloaded mini app is cached on the device. The first open of the tile must
 * download, check and unzip the package and load index.html from a file URL. The second open must
 * load the same URL while the server's download count stays at one. open taps the tile and builds
 * the container from the recorded intent. position maps an app name to its row in the adapter's
 * data and is also used by other tests in the package. waitFor advances the main looper while
 * background work runs.
 */
package com.peldeno.cc.modules.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.adapter.AppsRecycleAdapter;
import com.peldeno.cc.modules.miniapp.bean.MiniAppSection;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
 * The apps tab lists the catalogue; tapping a local mini app fetches its token, downloads its
 * package (md5 checked), unzips it and opens its index.html from the device; tapped again, it
 * opens from the device without a second download.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenLocalMiniAppTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void localAppIsDownloadedOnceThenOpenedFromDisk() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_application));
        RecyclerView apps = main.findViewById(R.id.recycle);
        AppsRecycleAdapter adapter = (AppsRecycleAdapter) apps.getAdapter();
        // The catalogue comes from the server after the tab opens, so the test waits until the
        // app's row exists.
        waitFor(() -> position(adapter, "请假") >= 0);

        HtmlCordovaWebActivity page = open(app, apps, adapter);
        String loaded = shadowOf((WebView) page.findViewById(R.id.system_webView_cdw)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file:") && loaded.contains("index.html"));
        File index = new File(Uri.parse(loaded).getPath());
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("<h1>请假</h1>"));
        // Unzipped under the md5 the package was checked against: the stand-in's md5 of the zip.
        String md5 = index.getParentFile().getName();
        assertTrue(md5, TestApiServer.state().files.containsKey(md5));
        // Exactly one package download has happened by this point.
        assertEquals(1, TestApiServer.state().packageDownloads.size());

        // The back button must finish the page before the second open, which is the one that shows
        // the package is reused.
        page.findViewById(R.id.iv_cdw_title_back).performClick();
        assertTrue(page.isFinishing());
        HtmlCordovaWebActivity again = open(app, apps, adapter);
        // The identical URL means the same unzipped folder, and the unchanged count of one means
        // nothing was fetched again.
        assertEquals(loaded, shadowOf((WebView) again.findViewById(R.id.system_webView_cdw)).getLastLoadedUrl());
        assertEquals(1, TestApiServer.state().packageDownloads.size());
    }

    /** Taps the app's tile on the apps tab and waits until its page has loaded a URL. */
    private static HtmlCordovaWebActivity open(Application app, RecyclerView apps, AppsRecycleAdapter adapter) throws InterruptedException {
        // Converts the data index to an adapter position; for example, data index 3 with one
        // header view is position 4.
        int position = position(adapter, "请假") + adapter.getHeaderLayoutCount();
        apps.scrollToPosition(position);
        // The view holder is null until the scrolled row has been laid out, so the test waits
        // before clicking.
        waitFor(() -> apps.findViewHolderForAdapterPosition(position) != null);
        apps.findViewHolderForAdapterPosition(position).itemView.performClick();

        Intent toApp = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(HtmlCordovaWebActivity.class.getName(), toApp.getComponent().getClassName());
        HtmlCordovaWebActivity page = Robolectric.buildActivity(HtmlCordovaWebActivity.class, toApp).setup().get();
        WebView web = page.findViewById(R.id.system_webView_cdw);
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return page;
    }

    /** The catalogue row of the app with this name, or -1. */
    static int position(AppsRecycleAdapter adapter, String name) {
        // Header rows are skipped because they carry no app; the first match is returned, so a
        // name listed twice gives its first row.
        for (int i = 0; i < adapter.getData().size(); i++) {
            MiniAppSection section = adapter.getData().get(i);
            if (!section.isHeader && name.equals(section.t.getAppName())) {
                return i;
            }
        }
        return -1;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 30 seconds of wall-clock time from the call.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // idleFor runs main-looper tasks due within 100 ms, delivering results posted back
            // from network threads; the sleep gives those threads real time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checks once more after the loop, so a condition met on the last pass still passes and a
        // timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }
}
