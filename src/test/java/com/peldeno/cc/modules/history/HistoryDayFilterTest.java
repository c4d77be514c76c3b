/*
 * Seeds three stored texts from 102 to 101: one three days old and two from the last minute. It
 * then opens that chat's history and picks today in the calendar screen. The all-messages list
 * must narrow to the two recent texts, and the date label must show today. The calendar is started
 * for a result, so the test builds it from the captured intent and hands its result back to the
 * history itself.
 */
package com.peldeno.cc.modules.history;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.history.calendar.CalendarSelectionActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.State;
import stubserver.TestApiServer;

/** The history's calendar: picking today leaves only today's messages in the all-messages tab, under today's date. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDayFilterTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        // createTime is kept in seconds. 3 * 24 * 3600 = 259200 s puts the first text three days
        // back, on a different day from the other two, which sit 60 and 30 s ago.
        long now = System.currentTimeMillis() / 1000;
        text("上周的方案", now - 3 * 24 * 3600);
        text("今天开会", now - 60);
        text("好的", now - 30);
    }

    private static void text(String words, long time) {
        State.Message m = new State.Message();
        m.sessionType = 1;
        m.fromId = 102;
        m.toId = 101;
        m.msgType = 1;
        m.createTime = time;
        // The content is stored as Security encrypts it, and the client decrypts it back to these
        // words when it loads the history.
        m.content = new String(Security.getInstance().EncryptMsg(words), StandardCharsets.UTF_8);
        TestApiServer.state().addMessage(m);
    }

    @Test
    public void todayPickedShowsTodaysMessages() {
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        HistoryMessageActivity history = HistorySearchWordTest.openLinasHistory();
        // The wait needs >= 3 rows, so all three seeded texts are loaded before any filtering.
        LaunchToMainTest.await("the chat's messages", () -> history.findViewById(R.id.rv_history_all) != null
                && texts(history).size() >= 3);

        ShadowActivity shadow = shadowOf(history);
        // Empties the queue of activities started for a result, so the next entry read belongs to
        // the calendar and not to an earlier screen.
        while (shadow.getNextStartedActivityForResult() != null) {
            // the list also holds the screens started before
        }
        Steps.click(history.findViewById(R.id.iv_history_calendar));
        // peek leaves the entry in the queue for the get on the next line.
        LaunchToMainTest.await("no calendar", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult toCalendar = shadow.getNextStartedActivityForResult();
        // only the days that have messages can be picked
        assertEquals(2, toCalendar.intent.getStringArrayListExtra("enableDate").size());
        CalendarSelectionActivity calendar = Robolectric.buildActivity(CalendarSelectionActivity.class, toCalendar.intent).setup().get();
        Steps.click(calendar.findViewById(R.id.tv_calendar_current_day));
        Steps.click(calendar.findViewById(R.id.btn_calendar_sure));
        // receiveResult passes the calendar's result intent back to the history, as the framework
        // would on return.
        shadow.receiveResult(toCalendar.intent, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());

        List<String> expected = new ArrayList<>();
        expected.add("今天开会");
        expected.add("好的");
        // The expected list also fixes the order: the text from 60 s ago comes before the one from
        // 30 s ago.
        LaunchToMainTest.await("filtered: " + texts(history), () -> expected.equals(texts(history)));
        // the day picked shows above the list
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) history.findViewById(R.id.tv_quick_search_single_date)).getText().toString());
    }

    private static List<String> texts(HistoryMessageActivity history) {
        List<String> texts = new ArrayList<>();
        // Reads the adapter's data rather than the views, so rows that are off screen count too.
        // Each item is cast to MessageBean.
        for (Object item : ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_history_all)).getAdapter()).getData()) {
            texts.add(((MessageBean) item).getMsgContent());
        }
        return texts;
    }
}
