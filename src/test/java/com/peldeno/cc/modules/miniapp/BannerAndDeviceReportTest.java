/*
 * Drives one login-to-apps-tab flow against the in-process TestApiServer, then checks both what
 * the server recorded and what the screen shows. The device helper reads the server's shared
 * devices map while holding the lock on the state object, because the app's requests arrive on the
 * server's side while the test polls from its own thread. The steps must run in this order. The
 * device report and banners appear only once the tab is open. The banner tap produces the intent
 * that WebActivity is built from. The service intent exists only after the app tile has been
 * tapped.
 */
package com.peldeno.cc.modules.miniapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.service.DeviceAppService;
import com.peldeno.cc.modules.miniapp.ui.MiniAppFragment;
import com.peldeno.cc.modules.miniapp.ui.WebActivity;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * After the login the apps tab reports the device (account, place) to the server and shows the
 * server's banners, newest first, with their pictures; tapping the banner that forwards opens its
 * page. Opening an app starts DeviceAppService, which reports the app used on this device.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAndDeviceReportTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void bannerOpensItsPageAndDeviceIsReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_application));
        View tab = Steps.fragment(main, MiniAppFragment.class).getView();
        // The report is sent asynchronously after the tab opens, so the test polls the server's
        // record instead of asserting at once.
        LaunchToMainTest.await("device info not reported", () -> device("info") != null);
        JsonObject info = device("info").getAsJsonObject("body");
        assertEquals("zhangwei", info.get("uid").getAsString());
        assertEquals("北京市北京市东城区", info.get("lastLoginAddress").getAsString());

        LaunchToMainTest.await("no banner", () -> tab.findViewById(R.id.banner) != null);
        // The cast assumes the banner view keeps its ViewPager as the first child; any other first
        // child fails here with ClassCastException.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) tab.findViewById(R.id.banner)).getChildAt(0);
        // Besides the count of two banners, this waits for a drawable on the first page so the
        // picture has actually loaded before the tap.
        LaunchToMainTest.await("banners not shown", () -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2
                && pages.getChildCount() > 0 && ((ImageView) pages.getChildAt(0)).getDrawable() != null);
        // the first page is the newest banner, the one that forwards to a page
        pages.getChildAt(0).performClick();
        // Robolectric records started activities instead of launching them, so the test builds
        // WebActivity itself from the captured intent to see which URL it loads.
        Intent toPage = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(WebActivity.class.getName(), toPage.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, toPage).setup().get();
        assertEquals(TestApiServer.state().baseUrl + "/web/news/detail?newsId=1",
                shadowOf((WebView) page.findViewById(R.id.web_view_android)).getLastLoadedUrl());

        OpenRemoteMiniAppTest.openApp(main, "资讯");
        Intent report = shadowOf(app).getNextStartedService();
        assertEquals(DeviceAppService.class.getName(), report.getComponent().getClassName());
        // Robolectric does not run started services, so the test creates the service from the
        // recorded intent and delivers one start command by hand; without this the app-use report
        // never reaches the server.
        Robolectric.buildIntentService(DeviceAppService.class, report).create().startCommand(0, 1);
        LaunchToMainTest.await("app use not reported", () -> device("app") != null);
        // The appid extra the tile put on the service intent must come back as the report's sysId.
        assertEquals(report.getStringExtra("appid"), device("app").getAsJsonObject("body").get("sysId").getAsString());
    }

    /**
     * Looks up the body stored under kind plus ":device", for example "app:device", and returns
     * null until that report has arrived.
     */
    private static JsonObject device(String kind) {
        synchronized (TestApiServer.state()) {
            return TestApiServer.state().devices.get(kind + ":device");
        }
    }
}
