/*
 * Checks the notice list on the work tab. A tap on the notice icon starts the list; the list is
 * built from the recorded intent and waited on until rows bind. Then the first row's detail page
 * must be started in the web container. The wait loop is inline here, advancing the main looper in
 * 100 ms steps with short real sleeps.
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

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.NoticeBean;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity;
import com.peldeno.cc.modules.work.adapter.NoticeListAdapter;

import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * From the work tab the user opens the notice list, sees the server's notices newest first and
 * opens one: its detail page is loaded in the web container.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the API server once before the test logs in.
        TestApiServer.start();
    }

    @Test
    public void noticeListShowsNoticesAndOpensDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_work));
        main.findViewById(R.id.iv_notice).performClick();
        Intent toList = LaunchToMainTest.nextStartedActivity(app);
        NoticeListActivity list = Robolectric.buildActivity(NoticeListActivity.class, toList).setup().get();

        RecyclerView rows = list.findViewById(R.id.rv_content);
        long end = System.currentTimeMillis() + 20_000;
        // Stops as soon as any row is bound, or after 20 seconds.
        while (rows.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The first row must be the newest notice, which shows that the list is sorted newest
        // first.
        assertEquals("办公系统升级", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        List<NoticeBean> notices = ((NoticeListAdapter) rows.getAdapter()).getData();
        assertEquals(3, notices.size());
        // Three notices in all; the last one, at index 2, is the oldest.
        assertEquals("国庆节放假通知", notices.get(2).getName());

        // The click goes to the row's card view, the view that handles the tap, not the row root.
        rows.getChildAt(0).findViewById(R.id.cv_notice).performClick();
        Intent toDetail = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(HtmlCordovaWebActivity.class.getName(), toDetail.getComponent().getClassName());
        String url = toDetail.getStringExtra("launch_url");
        // The first row opens notice id 3, the newest of the three.
        assertTrue(url, url.endsWith("/web/notice/detail?noticeId=3&noAccess=0"));
    }
}
