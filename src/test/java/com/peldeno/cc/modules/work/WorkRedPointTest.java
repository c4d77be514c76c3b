package com.peldeno.cc.modules.work;

import static com.peldeno.cc.modules.login.LaunchToMainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.adapter.HomeNewsListAdapter;
import com.peldeno.cc.modules.todo.TodoActivity;
import com.peldeno.cc.modules.todo.TodoAdapter;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * Li Na has nothing new on the work tab; a to-do she makes on her PC reaches the phone as an IM
 * red-point push and the work tab shows its red point; she marks the to-do done (its red point
 * cleared over IM) and, back on the main screen, the red point is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkRedPointTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void newTodoShowsRedPointAndDoneClearsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("lina", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_work));
        View redPoint = workTab(main).findViewById(R.id.v_main_tab_red_point);
        RecyclerView news = main.findViewById(R.id.rv_news_content);
        await("work tab not loaded", () -> ((HomeNewsListAdapter) news.getAdapter()).getData().size() == 4);
        long settled = System.currentTimeMillis() + 1500;
        await("counts not settled", () -> System.currentTimeMillis() > settled);
        assertEquals(View.GONE, redPoint.getVisibility());

        // What the to-do action of Li Na's PC client sends for Zhang Wei's message.
        HashMap<String, String> params = new HashMap<>();
        params.put("chatTime", String.valueOf(System.currentTimeMillis()));
        params.put("content", "周五前交周报");
        params.put("fromId", "101");
        params.put("messageId", "9101");
        params.put("messageType", "1");
        params.put("sessionType", "1");
        params.put("toId", "102");
        params.put("userId", "102");
        assertEquals(200, RetrofitManager.builder(10).apiService.remindAdd(params).blockingFirst().getCode());
        await("red point not shown", () -> redPoint.getVisibility() == View.VISIBLE);

        main.findViewById(R.id.ll_todo).performClick();
        TodoActivity todo = Robolectric.buildActivity(TodoActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView rows = todo.findViewById(R.id.rv_content);
        TodoAdapter adapter = (TodoAdapter) rows.getAdapter();
        await("to-do not listed", () -> adapter.getData().size() == 1 && rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.iv_mark).performClick();
        await("to-do not done and its red point not cleared", () -> {
            JsonObject r = reminder();
            return r.get("status").getAsInt() == 2 && r.has("redPointRead");
        });
        // The done row leaves the list once the answer reaches the screen; only then is back a refresh.
        await("done to-do still listed", () -> adapter.getData().isEmpty());
        todo.onBackPressed();
        await("red point not cleared", () -> redPoint.getVisibility() == View.GONE);
    }

    private static View workTab(MainActivity main) {
        ViewGroup bar = main.findViewById(R.id.bottom_bar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View tab = bar.getChildAt(i);
            if (main.getString(R.string.main_page_work).contentEquals(((TextView) tab.findViewById(R.id.tv_main_tab_title)).getText())) {
                return tab;
            }
        }
        throw new AssertionError("no work tab");
    }

    private static JsonObject reminder() {
        synchronized (TestApiServer.state()) {
            assertTrue(TestApiServer.state().reminders.size() == 1);
            return TestApiServer.state().reminders.get(0).deepCopy();
        }
    }
}
