/*
 * Checks the category-tab apps page end to end. After login the test adds MiniAppFragmentV2
 * directly into the main screen's container. It waits for the page's TabLayout to get the category
 * tab, taps it, and finds the matching MiniAppListFragment among the page's child fragments.
 * Tapping an app row must start HtmlCordovaWebActivity, which the test builds from the captured
 * intent. It then reads the loaded file URL from disk to confirm it is the tapped app's page. The
 * tab and list helpers return null while content is missing, so the await calls poll them until
 * the asynchronous loading finishes.
 */
package com.peldeno.cc.modules.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.ui.MiniAppFragmentV2;
import com.peldeno.cc.modules.miniapp.ui.MiniAppListFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * The apps page with a tab per category (MiniAppFragmentV2): the category's tab shows its apps in
 * a MiniAppListFragment, and a tap there opens the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryAppListTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void categoryTabListsItsAppsAndOpensOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The main screen's bar hosts the v1 apps page; no screen hosts v2, the only creator of
        // MiniAppListFragment, so the test puts it on the main screen's page area.
        MiniAppFragmentV2 page = MiniAppFragmentV2.Companion.newInstance();
        // commitNow attaches the fragment synchronously, so requireView on the next line already
        // has a view; a plain commit would leave it unattached until the looper ran.
        main.getSupportFragmentManager().beginTransaction().add(R.id.fl_main, page).commitNow();
        TabLayout tabs = page.requireView().findViewById(R.id.tl_page);
        // The tabs are built from a server response, so the test waits for one with the expected
        // title before tapping it.
        LaunchToMainTest.await("no category tab", () -> tab(tabs, "办公") != null);
        tab(tabs, "办公").view.performClick();

        // Both app names must be visible because the list fills asynchronously; checking only for
        // the fragment would let the row loop below run over an empty RecyclerView.
        LaunchToMainTest.await("no list of the category", () -> list(page, "办公") != null
                && Steps.shows(list(page, "办公").requireView(), "请假") && Steps.shows(list(page, "办公").requireView(), "会议室预订"));
        View shown = list(page, "办公").requireView();
        assertEquals("办公", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView apps = shown.findViewById(R.id.rv_content);
        // Only laid-out rows are children of the RecyclerView, so the tile is found only if it is
        // on screen; if no child matches, no click happens.
        for (int i = 0; i < apps.getChildCount(); i++) {
            if (Steps.shows(apps.getChildAt(i), "请假")) {
                apps.getChildAt(i).performClick();
            }
        }
        Intent toApp = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(HtmlCordovaWebActivity.class.getName(), toApp.getComponent().getClassName());
        HtmlCordovaWebActivity opened = Robolectric.buildActivity(HtmlCordovaWebActivity.class, toApp).setup().get();
        WebView web = opened.findViewById(R.id.system_webView_cdw);
        LaunchToMainTest.await("no page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is a file URL; its path is read as UTF-8 so the assertion can check that
        // the page belongs to the tapped app.
        String html = new String(Files.readAllBytes(new File(Uri.parse(loaded).getPath()).toPath()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<h1>请假</h1>"));
    }

    /**
     * Returns the first tab whose text equals title, or null, which the await treats as not ready;
     * contentEquals is used because getText returns a CharSequence.
     */
    private static TabLayout.Tab tab(TabLayout tabs, String title) {
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTabAt(i).getText())) {
                return tabs.getTabAt(i);
            }
        }
        return null;
    }

    /** The category's list page once its view shows. */
    private static MiniAppListFragment list(MiniAppFragmentV2 page, String title) {
        // The resumed, non-null-view and VISIBLE checks skip list fragments that sit in the child
        // manager without being the one shown. The title is matched against the fragment's
        // arguments under MiniAppListFragment.TITLE.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (f instanceof MiniAppListFragment && f.isResumed() && f.getView() != null
                    && title.equals(f.requireArguments().getString(MiniAppListFragment.TITLE))
                    && f.getView().getVisibility() == View.VISIBLE) {
                return (MiniAppListFragment) f;
            }
        }
        return null;
    }
}
