/*
 * Checks the news path from the work tab. The news card first fills with the server's four items;
 * then a tap opens the news list, whose tab bar and rows are checked; finally a row tap opens a
 * news detail in the web page. Each new screen is built from the intent recorded by
 * `nextStartedActivity`, and the private `waitFor` drives the main looper until each asynchronous
 * load reaches the views.
 */
package com.peldeno.cc.modules.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.NewsItemBean;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.adapter.HomeNewsListAdapter;
import com.peldeno.cc.modules.work.adapter.NewsListAdapter;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * The work tab's news card shows the server's news; the user opens the news list (a tab per
 * category, "all" first, pinned news on top) and a news item, whose detail opens in the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the API server once before the test logs in.
        TestApiServer.start();
    }

    @Test
    public void newsCardAndListShowServerNewsAndOpenDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_work));
        RecyclerView card = main.findViewById(R.id.rv_news_content);
        // The card's adapter data, not its visible rows, is counted, so the check passes once the
        // four items are loaded.
        waitFor(() -> ((HomeNewsListAdapter) card.getAdapter()).getData().size() == 4);

        main.findViewById(R.id.ll_news).performClick();
        Intent toList = LaunchToMainTest.nextStartedActivity(app);
        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class, toList).setup().get();
        TabLayout tabs = list.findViewById(R.id.pst_tab_bar_page_title);
        // The tabs come from the server's categories, so the count is polled; three tabs means
        // "all" plus two categories.
        waitFor(() -> tabs.getTabCount() == 3);
        // Index 1 is the first category tab, since "all" occupies index 0.
        assertEquals("Company", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_title)).getText().toString());

        RecyclerView rows = list.findViewById(R.id.rv_content);
        // Waits until at least one row is bound, so the adapter holds the first category's data.
        waitFor(() -> rows.getChildCount() > 0);
        List<NewsItemBean> news = ((NewsListAdapter) rows.getAdapter()).getData();
        assertEquals(4, news.size());
        // The first item's name checks the order, with the server's pinned news expected on top.
        assertEquals("公司荣获年度创新奖", news.get(0).getName());

        rows.getChildAt(0).performClick();
        Intent toDetail = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(NewsViewActivity.class.getName(), toDetail.getComponent().getClassName());
        String url = toDetail.getStringExtra("launch_url");
        // Tapping the first row must open the detail for news id 1.
        assertTrue(url, url.endsWith("/web/news/detail?newsId=1"));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Allows up to 20 seconds before giving up.
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each turn advances the main looper by 100 ms and sleeps 50 ms so the server threads
            // can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The condition is checked again after the loop, so a timeout fails the test.
        assertTrue("timed out", done.getAsBoolean());
    }
}
