package com.peldeno.cc.modules.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.CCNoticeView;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.time.Duration;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestApiServer;

/**
 * A logged-in user opens the work tab: its notice ticker shows the notices the server holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkTabNoticeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void workTabTickerShowsServerNotices() throws Exception {
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        openTab(main, main.getString(R.string.main_page_work));

        CCNoticeView ticker = main.findViewById(R.id.mv_notice_list);
        long end = System.currentTimeMillis() + 20_000;
        while (ticker.getData().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("办公系统升级", "信息安全培训", "国庆节放假通知"), ticker.getData());
        // Robolectric does not run the switcher's in/out animations as a device does, so the
        // shown child may be either one: one of the two text views holds a notice.
        String shown = ((TextView) ticker.getChildAt(0)).getText() + "|" + ((TextView) ticker.getChildAt(1)).getText();
        assertTrue("ticker shows " + shown, shown.matches("(?s).*(办公系统升级|信息安全培训|国庆节放假通知).*"));
    }

    /** Taps the bottom-bar tab with this title. */
    public static void openTab(MainActivity main, String title) {
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            if (title.contentEquals(((TextView) tab.findViewById(R.id.tv_main_tab_title)).getText())) {
                tab.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no tab " + title);
    }
}
