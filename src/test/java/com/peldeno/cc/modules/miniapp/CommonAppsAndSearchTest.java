/*
 * Walks the apps tab through three steps that share one logged-in main screen. It reads the tab's
 * sectioned adapter, edits the common apps in RecyEditActivity, and searches in SearchAppActivity.
 * The common helper reads the adapter's data directly, assuming row 0 is the common-apps header
 * and the common apps follow until the next header. savedCommon reads the server's stored list per
 * user under the state lock. Each child screen is built by the test from the intent the previous
 * tap recorded, so the order matters: add tile, then the editor's done button, then the search
 * icon.
 */
package com.peldeno.cc.modules.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.adapter.AppsRecycleAdapter;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.ui.MiniAppFragment;
import com.peldeno.cc.modules.miniapp.ui.RecyEditActivity;
import com.peldeno.cc.modules.miniapp.ui.SearchAppActivity;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * The apps tab shows the catalogue and the common apps with the "add" tile; in the editor the user
 * adds an app to the common apps, which the tab then shows and the server keeps; the search screen
 * finds an app by part of its name.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAppsAndSearchTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void addCommonAppThenSearchByName() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_application));
        View tab = Steps.fragment(main, MiniAppFragment.class).getView();
        RecyclerView apps = tab.findViewById(R.id.recycle);
        AppsRecycleAdapter adapter = (AppsRecycleAdapter) apps.getAdapter();
        // Waits until both sections have loaded: a known common app in the common rows and a
        // catalogue app findable by position. The next assertion then pins the starting state, in
        // which the app to be added is not yet common.
        LaunchToMainTest.await("no catalogue", () -> common(adapter).contains("报销") && OpenLocalMiniAppTest.position(adapter, "会议室预订") >= 0);
        assertTrue(common(adapter).toString(), !common(adapter).contains("请假"));

        // position gives a data index, and adding getHeaderLayoutCount turns it into the
        // RecyclerView adapter position; for example, data index 5 with one header view is adapter
        // position 6. The scroll is needed because findViewHolderForAdapterPosition returns null
        // for rows not laid out.
        int add = OpenLocalMiniAppTest.position(adapter, main.getString(R.string.common_add)) + adapter.getHeaderLayoutCount();
        apps.scrollToPosition(add);
        LaunchToMainTest.await("no add tile", () -> apps.findViewHolderForAdapterPosition(add) != null);
        apps.findViewHolderForAdapterPosition(add).itemView.performClick();
        Intent toEdit = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(RecyEditActivity.class.getName(), toEdit.getComponent().getClassName());
        RecyEditActivity edit = Robolectric.buildActivity(RecyEditActivity.class, toEdit).setup().get();
        RecyclerView all = edit.findViewById(R.id.rv_recy_edit_all);
        LaunchToMainTest.await("no category rows", () -> all.findViewHolderForAdapterPosition(0) != null);
        // Only the editor's first category row is searched, so the app to add must belong to that
        // first category's GridView.
        GridView grid = all.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content_gridview_move);
        for (int i = 0; i < grid.getCount(); i++) {
            if ("请假".equals(((AppPersonal) grid.getItemAtPosition(i)).getAppName())) {
                // performItemClick needs the child view, whose index is the item position minus
                // the first visible position; for example, item 7 with first visible 4 is child 3.
                grid.performItemClick(grid.getChildAt(i - grid.getFirstVisiblePosition()), i, i);
            }
        }
        // The two waits below check the two separate effects of tapping done: the tab's adapter
        // and the server's stored list.
        edit.findViewById(R.id.tv_recy_edit_done).performClick();

        LaunchToMainTest.await("common apps not shown", () -> common(adapter).contains("请假"));
        // Matches the app's id inside the stored list's JSON text, so the check passes wherever in
        // the list the app was stored.
        LaunchToMainTest.await("common apps not saved", () -> savedCommon("101").contains("app-leave"));

        tab.findViewById(R.id.iv_search).performClick();
        Intent toSearch = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(SearchAppActivity.class.getName(), toSearch.getComponent().getClassName());
        SearchAppActivity search = Robolectric.buildActivity(SearchAppActivity.class, toSearch).setup().get();
        EditText field = search.findViewById(R.id.et_search_mini_apps);
        field.setText("会议");
        // An ACTION_DOWN Enter event is dispatched after the text is set, as the keyboard's Enter
        // key would send it.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        RecyclerView results = search.findViewById(R.id.rv_app_search_list);
        // waitFor returns whether the condition became true, and the message lists the result rows
        // on failure. Exactly one result then shows that the partial name matches only that app.
        assertTrue(Steps.rows(results), Steps.waitFor(() -> Steps.shows(results, "会议室预订")));
        assertEquals(1, results.getAdapter().getItemCount());
    }

    /** Names of the common apps as the tab shows them (the rows under the first header). */
    private static List<String> common(AppsRecycleAdapter adapter) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the first header and stops at the next header or the end of the
        // data, so an empty common section yields an empty list.
        for (int i = 1; i < adapter.getData().size() && !adapter.getData().get(i).isHeader; i++) {
            names.add(adapter.getData().get(i).t.getAppName());
        }
        return names;
    }

    /**
     * Gives an empty string before any save, so contains checks on the result simply stay false
     * until the server has the list.
     */
    private static String savedCommon(String uid) {
        synchronized (TestApiServer.state()) {
            JsonArray list = TestApiServer.state().commonApps.get(uid);
            return list == null ? "" : list.toString();
        }
    }
}
