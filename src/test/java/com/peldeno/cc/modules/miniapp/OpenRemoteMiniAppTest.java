package com.peldeno.cc.modules.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.chat.ChatListFragment;
import com.peldeno.cc.modules.chat.utils.MyScanActivity;
import com.peldeno.cc.modules.image.BrowseChatPicturesTest;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.adapter.AppsRecycleAdapter;
import com.peldeno.cc.modules.miniapp.mmkv.MiniAppTokenMmkv;
import com.peldeno.cc.modules.miniapp.ui.MiniAppFragment;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import stubserver.TestApiServer;

/**
 * Tapping a remote mini app fetches the user's JWT and opens the app's URL, on the stand-in
 * server, in the Cordova container; a page that failed to load loads again from the prompt's tap.
 * A picture of a code scanned from the chat tab opens the address it holds in the container.
 */
@RunWith(RobolectricTestRunner.class)
// Real pixels: the code is read from the picture.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenRemoteMiniAppTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void remoteAppOpensWithJwtFailedPageReloadsScannedAddressOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        HtmlCordovaWebActivity page = openApp(main, "资讯");
        String url = TestApiServer.state().baseUrl + "/web/news/detail?newsId=1";
        WebView web = page.findViewById(R.id.system_webView_cdw);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        String jwt = MiniAppTokenMmkv.instance().getMiniAppToken();
        String payload = new String(Base64.decode(jwt.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
        assertTrue(payload, payload.contains("\"account\":\"zhangwei\""));

        // The WebView tells the page failed (its host not found): the prompt replaces it; a tap loads it again.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", url);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, web.getVisibility());
        page.findViewById(R.id.ll_cdw_prompt).performClick();
        LaunchToMainTest.await("failed page not loaded again", () -> web.getVisibility() == View.VISIBLE);

        // A picture of a code that holds an address, scanned from the chat tab: the container opens the address.
        String address = TestApiServer.state().baseUrl + "/web/news/detail?newsId=2";
        File code = BrowseChatPicturesTest.qrPicture(address, new File(app.getCacheDir(), "code.png"));
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_message));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Steps.click(Steps.fragment(main, ChatListFragment.class).getView().findViewById(R.id.iv_scan));
        ShadowActivity.IntentForResult toScan = shadowOf(main).getNextStartedActivityForResult();
        MyScanActivity scan = Robolectric.buildActivity(MyScanActivity.class, toScan.intent).setup().get();
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(code)));
        shadowOf(main).receiveResult(toScan.intent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        HtmlCordovaWebActivity scanned = Robolectric.buildActivity(HtmlCordovaWebActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        LaunchToMainTest.await("scanned address not opened", () -> address.equals(
                shadowOf((WebView) scanned.findViewById(R.id.system_webView_cdw)).getLastLoadedUrl()));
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
