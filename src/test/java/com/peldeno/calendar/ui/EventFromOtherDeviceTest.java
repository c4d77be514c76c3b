/*
 * Builds a 10:00 to 11:00 event for today, converts it with toRemoteEvent and adds it directly to
 * the schedule server. A second IM client, logged in as the same user, then broadcasts a schedule
 * message that carries the saved event. The phone, already on the day view, must write the event
 * into its local database under the server's id and draw it. The wait for the local row sits
 * inside the try block, so the client stays open until the row appears.
 */
package com.peldeno.calendar.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.peldeno.calendar.R;
import com.peldeno.calendar.api.RetrofitApi;
import com.peldeno.calendar.api.pojo.CalendarEvent;
import com.peldeno.calendar.api.pojo.CalendarEventExtKt;
import com.peldeno.calendar.api.pojo.CalendarSyncData;
import com.peldeno.calendar.model.Event;
import com.peldeno.calendar.ui.home.HomeScheduleActivity;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;
import com.peldeno.cc.protobuf.IMApp;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * The same user, on a second device (a PC client), adds an event on the schedule server and
 * broadcasts it over IM as the app's own editor does: the phone stores it and its day view shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class EventFromOtherDeviceTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void pushedEventIsStoredAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(com.peldeno.cc.R.string.main_page_work));
        Steps.click(main.findViewById(R.id.calendar_to_list));
        HomeScheduleActivity schedule = Robolectric.buildActivity(HomeScheduleActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(schedule.findViewById(R.id.iv_day));

        Event event = new Event();
        event.setTitle("客户拜访");
        // Start of today plus 10 hours, in epoch seconds; the end is 3600 seconds later.
        event.setStartTS(new DateTime().withTimeAtStartOfDay().plusHours(10).getMillis() / 1000);
        event.setEndTS(event.getStartTS() + 3600);
        CalendarEvent remote = CalendarEventExtKt.toRemoteEvent(event);
        remote.setAccount("zhangwei");
        remote.setName("张伟");
        // blockingFirst waits for the server's answer. getRows is the saved event, whose id is the
        // key the phone stores and local looks up.
        CalendarEvent saved = RetrofitApi.getApiService().add(remote).blockingFirst().getRows();
        try (ImTestClient pc = new ImTestClient("zhangwei", "123456", 2)) {
            // The payload is the Gson JSON of a CalendarSyncData with ACTION_ADD and the saved
            // event.
            pc.broadcast(IMApp.BusinessType.BT_BROADCAST_SCHEDULE, new Gson().toJson(new CalendarSyncData(CalendarSyncData.ACTION_ADD, saved)));
            LaunchToMainTest.await("pushed event not in the local database", () -> {
                try {
                    return CreateEventTest.local(saved.getId()) != null;
                } catch (Exception e) {
                    // The checked exception from local is rethrown as an AssertionError because
                    // the lambda cannot throw it.
                    throw new AssertionError(e);
                }
            });
        }
        // Checked only after the row exists, so the title comes from the pushed event.
        assertEquals("客户拜访", CreateEventTest.local(saved.getId()).getTitle());
        LaunchToMainTest.await("day view does not show the pushed event",
                () -> Steps.shows(schedule.findViewById(R.id.fragments_holder), "客户拜访"));
    }
}
