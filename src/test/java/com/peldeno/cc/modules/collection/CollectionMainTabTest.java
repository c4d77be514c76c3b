/*
 * Exercises the main screen's collection tab with two collected texts. Li Na's client sends both;
 * a second login for Zhang Wei, acting as his PC, collects the first before the app logs in and
 * the second while the tab is shown, so the second appears only after the spinner switches pages.
 * A search then narrows the all list and clearing restores it. In edit mode the bottom bar hides
 * while a selected row is forwarded and deleted, checked against the adapter, the shown rows and
 * the IM server's own collection list.
 */
package com.peldeno.cc.modules.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.collection.ui.CollectionFragmentMain;
import com.peldeno.cc.modules.collection.ui.CollectionListFragmentMain;
import com.peldeno.cc.modules.forward.ui.ForwardPageActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * The collection tab of the main screen: lists the user's collections (one made on the PC while
 * the tab is shown comes in on a page switch), switches pages with its spinner, searches, and in
 * edit mode (bottom bar hidden) forwards and deletes a selected item.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionMainTabTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void collectionTabListsSearchesAndDeletes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int apple;
        int banana;
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            // sendText returns the message id that collect() later names.
            apple = lina.sendText(102, 1, 101, "apple pie");
            banana = lina.sendText(102, 1, 101, "banana split");
        }
        // The third argument makes this a second login for him; it stays open past the app's login
        // so it can collect again while the tab is shown.
        ImTestClient pc = new ImTestClient("zhangwei", "123456", 2);
        pc.collect(101, apple);
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.collection));
        CollectionFragmentMain tab = Steps.fragment(main, CollectionFragmentMain.class);
        CollectionListFragmentMain all = tab.allFragment;
        assertTrue("not listed", Steps.waitFor(() -> all.adapter != null && all.adapter.getData().size() == 1));

        // Collected on the PC while the tab is shown; the pages reload when switched to.
        pc.collect(101, banana);
        pc.close();
        Spinner spinner = tab.getView().findViewById(R.id.spinner_collection);
        // Position 4 brings up the text page; going there and back to 0 makes each page reload and
        // pick up the new collection.
        spinner.setSelection(4);
        assertTrue(Steps.waitFor(() -> tab.textFragment.adapter != null && tab.textFragment.adapter.getData().size() == 2));
        spinner.setSelection(0);
        assertTrue("PC collection not shown", Steps.waitFor(() -> all.adapter.getData().size() == 2));

        EditText search = tab.getView().findViewById(R.id.et_content);
        search.setText("banana");
        // An Enter key-up runs the search, as the keyboard's action would.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(Steps.waitFor(() -> all.adapter.getData().size() == 1));
        Steps.click(tab.getView().findViewById(R.id.iv_search_clean));
        assertTrue(Steps.waitFor(() -> all.adapter.getData().size() == 2));

        Steps.click(tab.getView().findViewById(R.id.tv_edit));
        View bar = main.findViewById(R.id.bottom_bar);
        assertTrue("bottom bar shown in edit mode", Steps.waitFor(() -> bar.getVisibility() == View.GONE));
        RecyclerView rows = all.getView().findViewById(R.id.rv_member);
        // clickRow is retried until the "apple pie" row exists and is clicked; in edit mode the
        // click selects it.
        assertTrue(Steps.rows(rows), Steps.waitFor(() -> Steps.clickRow(rows, "apple pie", R.id.rl_main)));
        Steps.click(all.getView().findViewById(R.id.iv_transmit));
        // Forwarding only starts ForwardPageActivity; the test checks the intent's target and does
        // not build the activity.
        assertEquals(ForwardPageActivity.class.getName(),
                LaunchToMainTest.nextStartedActivity(app).getComponent().getClassName());
        Steps.click(all.getView().findViewById(R.id.iv_delete));
        // The delete confirmation is a child fragment of the tab, tagged NiceDialog.
        Steps.click(tab.getChildFragmentManager().findFragmentByTag("NiceDialog").getView()
                .findViewById(R.id.tv_dialog_common_content_blue_confirm));
        assertTrue("not deleted", Steps.waitFor(() -> all.adapter.getData().size() == 1
                && Steps.shows(rows, "banana split") && !Steps.shows(rows, "apple pie")));
        // Reads the IM server's private collections list by reflection, so the deletion is checked
        // on the server as well as on screen.
        List<?> kept = ReflectionHelpers.getField(TestApiServer.imServer(), "collections");
        assertEquals(1, kept.size());

        // Leaving edit mode must bring the bottom bar back.
        Steps.click(tab.getView().findViewById(R.id.tv_edit));
        assertTrue("bottom bar not back", Steps.waitFor(() -> bar.getVisibility() == View.VISIBLE));
    }
}
