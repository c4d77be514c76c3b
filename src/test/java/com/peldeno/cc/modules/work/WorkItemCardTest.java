/*
 * Checks the work-item card on the work tab. The card must list two items, with its title counting
 * them; a tap must start the project page URL with the item id and the IM-fetched token. That URL
 * is fetched over HTTP to confirm the stub serves the right item. The test then empties and
 * refills the server's work items, with tab switches in between, to check that the card hides and
 * shows again.
 */
package com.peldeno.cc.modules.work;

import static com.peldeno.cc.modules.login.LaunchToMainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity;
import com.peldeno.cc.modules.work.adapter.HomeWorkListAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * The work tab's work-item card lists the server's work items (sub-tasks left out, two shown); a
 * tap opens the item's project page, with the login token fetched over IM, in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkItemCardTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the API server once before the test logs in.
        TestApiServer.start();
    }

    @Test
    public void workItemsListedAndOneOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_work));
        View card = main.findViewById(R.id.wc_work);
        RecyclerView rows = card.findViewById(R.id.rv_question_content);
        // Both the adapter size and the bound child count must be 2, so the rows exist before
        // `getChildAt(0)` is used.
        await("work items not listed", () -> ((HomeWorkListAdapter) rows.getAdapter()).getData().size() == 2
                && rows.getChildCount() == 2);
        // The title is the formatted string with the item count, here 2.
        assertEquals(main.getString(R.string.todo_question_list_title, 2),
                ((TextView) card.findViewById(R.id.tv_work_question_title)).getText().toString());
        assertEquals("登录页适配平板", ((TextView) rows.getChildAt(0).findViewById(R.id.question_sub_title)).getText().toString());

        rows.getChildAt(0).findViewById(R.id.cv_work_item).performClick();
        Intent toPage = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(HtmlCordovaWebActivity.class.getName(), toPage.getComponent().getClassName());
        String url = toPage.getStringExtra("launch_url");
        // The URL must start at the project page, carry issue 9001 and carry the token obtained
        // over IM.
        assertTrue(url, url.startsWith(UrlConst.MAGE_URL + "?type=project") && url.contains("&paramIssueId=9001&")
                && url.contains("&ccToken=ccToken"));
        // The URL is fetched over HTTP; try-with-resources closes the response and its body.
        try (Response page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            String body = page.body().string();
            // The page names only the tapped item CC-1, never CC-2.
            assertTrue(body, body.contains("CC-1 登录页适配平板") && !body.contains("CC-2"));
        }

        // With no items the card hides; it shows again when items arrive.
        List<JsonObject> items;
        // The list is copied and cleared under the state object's lock, so the running server
        // never sees it half changed, and the copy is kept for the restore.
        synchronized (TestApiServer.state()) {
            items = new ArrayList<>(TestApiServer.state().workItems);
            TestApiServer.state().workItems.clear();
        }
        // Leaving the work tab and opening it again makes it fetch its items again.
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_message));
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_work));
        await("work card not hidden for no items", () -> card.getVisibility() == View.GONE);
        // The saved items are restored under the same lock before the next reload.
        synchronized (TestApiServer.state()) {
            TestApiServer.state().workItems.addAll(items);
        }
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_message));
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_work));
        // After the second round trip the card must be visible again.
        await("work card stays hidden after items arrived", () -> card.getVisibility() == View.VISIBLE);
    }
}
