/*
 * Seeds two events on the schedule server before login and checks that the work tab's schedule
 * card lists them by day, with a header row before each day. Both events lie far past the current
 * date. Once both rows appear, the test checks each row's time range, the row order, and that
 * tapping a row opens ViewEventActivity for that event. addOnServer is a package-visible static
 * helper that converts a local Event and adds it to the server.
 */
package com.peldeno.calendar.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.calendar.R;
import com.peldeno.calendar.api.RetrofitApi;
import com.peldeno.calendar.api.pojo.CalendarEvent;
import com.peldeno.calendar.api.pojo.CalendarEventExtKt;
import com.peldeno.calendar.model.Event;
import com.peldeno.calendar.ui.phone.ViewEventActivity;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.chat.ChatScreens;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * The work tab's schedule card lists the user's coming events from the schedule server, each day
 * under its own header, and a tapped event opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleCardTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void cardListsComingEventsByDay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Added later date first, so the card's order cannot come from insertion order.
        addOnServer("新年规划", new DateTime(2099, 1, 6, 14, 0), new DateTime(2099, 1, 6, 15, 30));
        addOnServer("年度总结会", new DateTime(2099, 1, 5, 9, 0), new DateTime(2099, 1, 5, 10, 0));
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(com.peldeno.cc.R.string.main_page_work));

        RecyclerView card = main.findViewById(R.id.rv_schedule_list);
        // Four items are expected: two day headers and two events. The rows are put in the failure
        // message to show what was listed.
        LaunchToMainTest.await("card does not list the events: " + Steps.rows(card),
                () -> ChatScreens.row(card, R.id.tv_name, "新年规划") != null && card.getAdapter().getItemCount() == 4);
        // Each time reads start-end as HH:mm; the event on 5 January runs from 9:00 to 10:00.
        assertEquals("09:00-10:00", ChatScreens.text(ChatScreens.row(card, R.id.tv_name, "年度总结会"), R.id.tv_time));
        assertEquals("14:00-15:30", ChatScreens.text(ChatScreens.row(card, R.id.tv_name, "新年规划"), R.id.tv_time));
        // header, 5 January's event, header, 6 January's event
        assertEquals("年度总结会", ((TextView) card.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // getChildAt follows the laid-out child order, so indexes 1 and 3 hold the events after
        // the headers at 0 and 2.
        assertEquals("新年规划", ((TextView) card.getChildAt(3).findViewById(R.id.tv_name)).getText().toString());

        // The click goes to the row's ll_schedule container, the view that opens the detail.
        Steps.click(ChatScreens.row(card, R.id.tv_name, "年度总结会").findViewById(R.id.ll_schedule));
        ViewEventActivity detail = Robolectric.buildActivity(ViewEventActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        LaunchToMainTest.await("detail does not show the event",
                () -> "年度总结会".contentEquals(((TextView) detail.findViewById(R.id.tv_event_title)).getText()));
    }

    /** Adds an event of zhangwei on the schedule server, as his other device would. */
    static CalendarEvent addOnServer(String title, DateTime start, DateTime end) {
        // DateTime milliseconds become epoch seconds. The event is then converted to the server's
        // form and given the account and display name before it is added.
        Event event = new Event();
        event.setTitle(title);
        event.setStartTS(start.getMillis() / 1000);
        event.setEndTS(end.getMillis() / 1000);
        CalendarEvent remote = CalendarEventExtKt.toRemoteEvent(event);
        remote.setAccount("zhangwei");
        remote.setName("张伟");
        // Returns the row the server saved, including its server id.
        return RetrofitApi.getApiService().add(remote).blockingFirst().getRows();
    }
}
