/*
 * Adds two to-dos straight through the app's Retrofit API and opens the to-do list from the work
 * tab. The test checks that the later one is listed first and that its row shows both the pin and
 * the done labels. Clicking the mark icon on that row must set its server status to 2 and drop the
 * row from the list. Clicking pin on the remaining row opens a confirm dialog, and confirming must
 * give that to-do a positive stick value while its status stays 1. status() reads the server's
 * reminder records under the state lock, and the local waitFor runs the main looper between polls
 * so UI callbacks execute.
 */
package com.peldeno.cc.modules.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import java.time.Duration;
import java.util.HashMap;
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
 * Two chat messages made to-dos (the request the chat's "to-do" action sends) show on the work
 * tab's to-do list; the user marks one done and pins the other, both saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoDoneAndPinTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void markDoneAndPinAreSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        addTodo(9001, "周五前交周报");
        Thread.sleep(20);
        // Added second, so it is expected at the top of the list, as checked below.
        addTodo(9002, "下午三点开会");

        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_work));
        main.findViewById(R.id.ll_todo).performClick();
        Intent toTodo = LaunchToMainTest.nextStartedActivity(app);
        TodoActivity todo = Robolectric.buildActivity(TodoActivity.class, toTodo).setup().get();
        RecyclerView rows = todo.findViewById(R.id.rv_content);
        TodoAdapter adapter = (TodoAdapter) rows.getAdapter();
        // The list loads asynchronously, so both rows must be present before positions are read.
        waitFor(() -> adapter.getData().size() == 2);
        List<RemindPageListBean.RowsBean> data = adapter.getData();
        assertEquals("下午三点开会", data.get(0).getContent());
        // Ids are kept because the rows shift once one of them is marked done.
        int doneId = data.get(0).getId();
        int pinId = data.get(1).getId();
        assertTrue("pin and done show no word", Steps.shows(rows.getChildAt(0), app.getString(R.string.sticky_top)) && Steps.shows(rows.getChildAt(0), app.getString(R.string.finish)));

        rows.getChildAt(0).findViewById(R.id.iv_mark).performClick();
        // Status 2 must be stored on the server, and the item count falling to 1 shows the list
        // removed the row.
        waitFor(() -> status(doneId).get("status").getAsInt() == 2 && rows.getAdapter().getItemCount() == 1);

        // With the done row gone, child 0 is the former second row, whose id is pinId.
        rows.getChildAt(0).findViewById(R.id.iv_top).performClick();
        // Idling the main looper lets the confirm dialog fragment be added, and its dialog
        // created, before confirmDialog looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        confirmDialog(todo.getSupportFragmentManager().getFragments());
        waitFor(() -> status(pinId).get("stick").getAsLong() > 0);
        // Pinning alone must not change the status, which stays at 1.
        assertEquals(1, status(pinId).get("status").getAsInt());
    }

    /** What the chat's to-do action sends for a text message from Li Na. */
    private static void addTodo(int messageId, String text) {
        HashMap<String, String> params = new HashMap<>();
        // The time is sent in whole seconds: a clock of 12,345 ms gives "12".
        params.put("chatTime", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("content", text);
        // The message comes from user 102 to user 101, and the to-do belongs to user 101, the
        // logged-in account.
        params.put("fromId", "102");
        params.put("messageId", String.valueOf(messageId));
        params.put("messageType", "1");
        params.put("sessionType", "1");
        params.put("toId", "101");
        params.put("userId", "101");
        // blockingFirst waits for the response on the test thread, so the to-do exists on the
        // server before the list opens. A code other than 200 fails the test here.
        assertEquals(200, RetrofitManager.builder(10).apiService.remindAdd(params).blockingFirst().getCode());
    }

    /**
     * Clicks the blue confirm button of the first showing dialog fragment that has one. Dialog
     * fragments without that button are skipped, and if none is found the test fails.
     */
    private static void confirmDialog(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View confirm = ((DialogFragment) f).getDialog().findViewById(R.id.tv_dialog_common_content_blue_confirm);
                if (confirm != null) {
                    confirm.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no confirm dialog");
    }

    /**
     * Returns a deep copy, so the caller reads the record outside the lock and does not see later
     * server changes. An unknown id fails with an AssertionError rather than returning null.
     */
    private static JsonObject status(int remindId) {
        synchronized (TestApiServer.state()) {
            for (JsonObject r : TestApiServer.state().reminders) {
                if (r.get("id").getAsInt() == remindId) {
                    return r.deepCopy();
                }
            }
        }
        throw new AssertionError("no to-do " + remindId);
    }

    /**
     * Polls for up to 20 seconds. Each round runs 100 ms of main-looper tasks and then sleeps 50
     * ms so that server threads can make progress.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so one that becomes true right at the
        // deadline still passes.
        assertTrue("timed out", done.getAsBoolean());
    }
}
