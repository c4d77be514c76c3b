package com.peldeno.cc.modules.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.adapter.AppsRecycleAdapter;
import com.peldeno.cc.modules.miniapp.mmkv.MiniAppTokenMmkv;
import com.peldeno.cc.modules.miniapp.ui.MiniAppFragment;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * Tapping a remote mini app fetches the user's JWT and opens the app's URL, on the stand-in
 * server, in the Cordova container.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenRemoteMiniAppTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void remoteAppOpensItsUrlWithTheUsersJwt() {
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        HtmlCordovaWebActivity page = openApp(main, "资讯");
        assertEquals(TestApiServer.state().baseUrl + "/web/news/detail?newsId=1",
                shadowOf((WebView) page.findViewById(R.id.system_webView_cdw)).getLastLoadedUrl());
        String jwt = MiniAppTokenMmkv.instance().getMiniAppToken();
        String payload = new String(Base64.decode(jwt.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
        assertTrue(payload, payload.contains("\"account\":\"zhangwei\""));
    }

    /** Taps the app's tile on the apps tab and returns its page once the page has loaded a URL. */
    static HtmlCordovaWebActivity openApp(MainActivity main, String name) {
        Application app = RuntimeEnvironment.getApplication();
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_application));
        View tab = Steps.fragment(main, MiniAppFragment.class).getView();
        RecyclerView apps = tab.findViewById(R.id.recycle);
        AppsRecycleAdapter adapter = (AppsRecycleAdapter) apps.getAdapter();
        LaunchToMainTest.await("no " + name, () -> OpenLocalMiniAppTest.position(adapter, name) >= 0);
        int position = OpenLocalMiniAppTest.position(adapter, name) + adapter.getHeaderLayoutCount();
        apps.scrollToPosition(position);
        LaunchToMainTest.await("no tile", () -> apps.findViewHolderForAdapterPosition(position) != null);
        apps.findViewHolderForAdapterPosition(position).itemView.performClick();

        Intent toApp = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(HtmlCordovaWebActivity.class.getName(), toApp.getComponent().getClassName());
        HtmlCordovaWebActivity page = Robolectric.buildActivity(HtmlCordovaWebActivity.class, toApp).setup().get();
        WebView web = page.findViewById(R.id.system_webView_cdw);
        LaunchToMainTest.await("no page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        return page;
    }
}
