/*
 * Logs in, opens the application tab and, once two catalogue entries are listed, drives each path
 * into an app. A long press on a tile opens its about page, whose fields are checked; a tap on the
 * same tile opens a web container that shows a chooser dialog of two children, and picking one
 * opens that child's page and finishes the parent. A tap on the second tile opens a container that
 * in turn starts the child-apps page, where a grid of two children is listed and one is tapped
 * open. Each opened page is verified by reading the HTML file behind the web view's loaded URL,
 * and tiles are found by catalogue position offset by the adapter's header rows.
 */
package com.peldeno.cc.modules.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.adapter.AppsRecycleAdapter;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.customerview.DialogChooseApp;
import com.peldeno.cc.modules.miniapp.ui.MiniAppDetailActivity;
import com.peldeno.cc.modules.miniapp.ui.MiniAppFragment;
import com.peldeno.cc.modules.miniapp.ui.SubAppActivity;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TestApiServer;

/**
 * A long press on an app's tile opens its "about" page; an app with children lets the user choose
 * among them: page-type children in a dialog, others on the child-apps page; the chosen child opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDetailAndChildAppsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void detailPageThenChildrenByDialogAndByPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_application));
        RecyclerView apps = Steps.fragment(main, MiniAppFragment.class).getView().findViewById(R.id.recycle);
        AppsRecycleAdapter adapter = (AppsRecycleAdapter) apps.getAdapter();
        // A position of -1 means absent, so both entries must have a position of at least 0.
        LaunchToMainTest.await("no catalogue", () -> OpenLocalMiniAppTest.position(adapter, "人事服务") >= 0 && OpenLocalMiniAppTest.position(adapter, "后勤服务") >= 0);

        // The long press, not a tap, leads to the about page.
        tile(apps, adapter, "人事服务").performLongClick();
        MiniAppDetailActivity detail = Robolectric.buildActivity(MiniAppDetailActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        assertEquals("人事服务", text(detail, R.id.tv_app_name));
        assertEquals("社保、公积金等人事业务的查询入口", text(detail, R.id.et_mini_app_content));
        assertEquals("刘洋 13800000104", text(detail, R.id.et_mini_app_manager));
        assertEquals("1.0.0", text(detail, R.id.et_mini_app_version));

        // Children that are pages: a dialog on the parent's container lists them; the choice opens.
        Steps.pause();
        tile(apps, adapter, "人事服务").performClick();
        HtmlCordovaWebActivity parent = Robolectric.buildActivity(HtmlCordovaWebActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // Polls until the latest dialog is the chooser, since it appears after the container is
        // set up.
        LaunchToMainTest.await("no chooser", () -> ShadowDialog.getLatestDialog() instanceof DialogChooseApp);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView children = findList(chooser.getWindow().getDecorView());
        assertEquals(2, children.getCount());
        // The two children's order is not fixed, so the index is chosen by comparing the first
        // item.
        int fund = "公积金查询".equals(children.getItemAtPosition(0)) ? 0 : 1;
        assertEquals("公积金查询", children.getItemAtPosition(fund));
        // Position and id are both the chosen index.
        children.performItemClick(children.getChildAt(fund), fund, fund);
        opens(app, "公积金查询");
        // Choosing a child finishes the parent container.
        assertTrue(parent.isFinishing());

        // Children that are not pages: the child-apps page lists them; a tap opens one.
        Steps.pause();
        tile(apps, adapter, "后勤服务").performClick();
        // The parent container is set up but not kept; setting it up starts the child-apps page,
        // taken next.
        Robolectric.buildActivity(HtmlCordovaWebActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup();
        Intent toChildren = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(SubAppActivity.class.getName(), toChildren.getComponent().getClassName());
        SubAppActivity page = Robolectric.buildActivity(SubAppActivity.class, toChildren).setup().get();
        assertEquals("后勤服务", text(page, R.id.tv_title_subapps));
        RecyclerView sections = page.findViewById(R.id.rv_activity_subapps);
        // The grid is inside the first section's view holder, which is bound only after the data
        // arrives.
        LaunchToMainTest.await("no children", () -> sections.findViewHolderForAdapterPosition(0) != null);
        GridView grid = sections.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_gridview_move);
        assertEquals(2, grid.getCount());
        assertTrue(Steps.shows(grid, "报修") && Steps.shows(grid, "订餐"));
        // Only the grid child showing 订餐 is clicked.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Steps.shows(grid.getChildAt(i), "订餐")) {
                grid.getChildAt(i).performClick();
            }
        }
        opens(app, "订餐");

        // An app with no active row still opens its "about" page.
        AppPersonal gone = new AppPersonal();
        // An id with no catalogue row; the page still opens and its name field stays empty.
        gone.setAppId("no-such-app");
        MiniAppDetailActivity missing = Robolectric.buildActivity(MiniAppDetailActivity.class,
                new Intent(app, MiniAppDetailActivity.class).putExtra(MiniAppDetailActivity.PARAM_APP_INFO, gone)).setup().get();
        assertEquals("", text(missing, R.id.tv_app_name));
    }

    /** The next started container opens the child's page, downloaded and unzipped from its package. */
    private static void opens(Application app, String name) throws Exception {
        Intent toApp = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(HtmlCordovaWebActivity.class.getName(), toApp.getComponent().getClassName());
        HtmlCordovaWebActivity page = Robolectric.buildActivity(HtmlCordovaWebActivity.class, toApp).setup().get();
        WebView web = page.findViewById(R.id.system_webView_cdw);
        // Polls until the web view has loaded any URL.
        LaunchToMainTest.await("no page loaded", () -> shadowOf(web).getLastLoadedUrl() != null);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("file:"));
        // The URL's path is read as a local file, so the page must have been unzipped to disk.
        String html = new String(Files.readAllBytes(new File(Uri.parse(loaded).getPath()).toPath()), StandardCharsets.UTF_8);
        // Only the child's own page has its name as the h1 heading.
        assertTrue(html, html.contains("<h1>" + name + "</h1>"));
    }

    /**
     * Depth-first in child order; returns the first ListView found, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View tile(RecyclerView apps, AppsRecycleAdapter adapter, String name) {
        // The catalogue position is offset by the header count, since the RecyclerView counts
        // header rows; position 2 with one header gives adapter position 3.
        int position = OpenLocalMiniAppTest.position(adapter, name) + adapter.getHeaderLayoutCount();
        // Scrolling there gets the tile bound, so its view holder can be found.
        apps.scrollToPosition(position);
        LaunchToMainTest.await("no tile " + name, () -> apps.findViewHolderForAdapterPosition(position) != null);
        return apps.findViewHolderForAdapterPosition(position).itemView;
    }
}
