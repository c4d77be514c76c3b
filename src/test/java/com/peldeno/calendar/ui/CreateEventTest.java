package com.peldeno.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.peldeno.calendar.R;
import com.peldeno.calendar.ext.ContextKt;
import com.peldeno.calendar.model.Event;
import com.peldeno.calendar.ui.home.HomeScheduleActivity;
import com.peldeno.calendar.ui.phone.EditEventActivity;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import java.util.concurrent.Executors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * From the work tab's schedule card a user opens the calendar, adds an event with its button and
 * saves it: the schedule server holds it, the local database stores it with the server's id, and
 * the day, week and month views show it.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateEventTest {

    @BeforeClass
    public static void startServers() throws Exception {
        midday();
        TestApiServer.start();
    }

    /**
     * Puts this JVM in a zone at or west of UTC where it is now no later than 12:59, so the editor's
     * next full hour is on today's page at any run time.
     */
    static void midday() {
        java.util.TimeZone zone = java.util.TimeZone.getTimeZone(String.format("GMT-%02d:00",
                java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour() / 2));
        java.util.TimeZone.setDefault(zone);
        org.joda.time.DateTimeZone.setDefault(org.joda.time.DateTimeZone.forTimeZone(zone));
    }

    @Test
    public void newEventReachesServerDatabaseAndViews() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(com.peldeno.cc.R.string.main_page_work));

        Steps.click(main.findViewById(R.id.calendar_to_list));
        HomeScheduleActivity schedule = Robolectric.buildActivity(HomeScheduleActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        EditEventActivity edit = openEditor(schedule);
        ((EditText) edit.findViewById(R.id.et_title)).setText("项目周会");
        Steps.click(edit.findViewById(R.id.iv_save));

        LaunchToMainTest.await("event not on the server", () -> serverEvent("zhangwei", "项目周会") != null);
        String remoteId = serverEvent("zhangwei", "项目周会").get("id").getAsString();
        LaunchToMainTest.await("editor not closed", edit::isFinishing);
        Event local = local(remoteId);
        assertNotNull("event not in the local database", local);
        assertEquals("项目周会", local.getTitle());

        for (int view : new int[]{R.id.iv_day, R.id.iv_week, R.id.iv_month}) {
            Steps.click(schedule.findViewById(view));
            LaunchToMainTest.await("view " + schedule.getResources().getResourceEntryName(view) + " does not show the event",
                    () -> Steps.shows(schedule.findViewById(R.id.fragments_holder), "项目周会"));
        }
    }

    /** Taps the calendar's add button and opens the editor it starts, once it shows the new event's start. */
    static EditEventActivity openEditor(HomeScheduleActivity schedule) {
        Steps.click(schedule.findViewById(R.id.calendar_fab));
        EditEventActivity edit = Robolectric.buildActivity(EditEventActivity.class,
                LaunchToMainTest.nextStartedActivity(schedule.getApplication())).setup().get();
        LaunchToMainTest.await("editor not ready",
                () -> ((TextView) edit.findViewById(R.id.tv_start_date)).length() > 0);
        return edit;
    }

    /** The local database's copy of the server's event (Room refuses queries on the main thread). */
    static Event local(String remoteId) throws Exception {
        return Executors.newSingleThreadExecutor().submit(() ->
                ContextKt.getEventsDB(RuntimeEnvironment.getApplication()).getEventWithRemoteId(remoteId)).get();
    }

    /** The account's event with this title on the stand-in schedule server. */
    static JsonObject serverEvent(String account, String title) {
        synchronized (TestApiServer.state()) {
            for (JsonObject e : TestApiServer.state().schedules.getOrDefault(account, java.util.Collections.emptyList())) {
                if (title.equals(e.get("title").getAsString())) {
                    return e;
                }
            }
        }
        return null;
    }
}
