/*
 * Runs the edit-then-delete flow end to end: log in, open the day view, create an event, open its
 * detail, and edit it to add a reminder picked in SelectReminderActivity. After saving, the event
 * is deleted from the detail screen. Each activity the app starts is built by hand from the next
 * started intent. Because the reminder picker is built separately, its result is handed back to
 * the editor through Robolectric's shadow. openEvent and shown locate an event by its title text
 * in the calendar view, and every server or database change is polled with LaunchToMainTest.await.
 */
package com.peldeno.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.calendar.R;
import com.peldeno.calendar.ext.ContextKt;
import com.peldeno.calendar.ui.home.HomeScheduleActivity;
import com.peldeno.calendar.ui.phone.EditEventActivity;
import com.peldeno.calendar.ui.phone.SelectReminderActivity;
import com.peldeno.calendar.ui.phone.ViewEventActivity;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import org.joda.time.DateTime;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TestApiServer;

/**
 * A user opens an event from the day view, edits it, picks a 30-minute reminder and saves: the
 * server and the local copy carry the reminder. Then the user deletes it from its detail screen:
 * it leaves the server, the local database and the day view.
 */
@RunWith(RobolectricTestRunner.class)
public class EditReminderAndDeleteEventTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void reminderIsSavedThenEventIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(com.peldeno.cc.R.string.main_page_work));
        Steps.click(main.findViewById(R.id.calendar_to_list));
        HomeScheduleActivity schedule = Robolectric.buildActivity(HomeScheduleActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(schedule.findViewById(R.id.iv_day));
        EditEventActivity create = CreateEventTest.openEditor(schedule);
        ((EditText) create.findViewById(R.id.et_title)).setText("需求评审");
        Steps.click(create.findViewById(R.id.iv_save));
        LaunchToMainTest.await("event not on the server", () -> CreateEventTest.serverEvent("zhangwei", "需求评审") != null);
        // The server id is the key for every local lookup below.
        String remoteId = CreateEventTest.serverEvent("zhangwei", "需求评审").get("id").getAsString();

        // openEvent waits until the day view shows the title, taps the event and returns the
        // loaded detail screen.
        ViewEventActivity detail = openEvent(schedule, "需求评审");
        Steps.click(detail.findViewById(R.id.iv_edit));
        EditEventActivity edit = Robolectric.buildActivity(EditEventActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // Waits until the editor built from the detail's intent has loaded the event, shown by its
        // title field.
        LaunchToMainTest.await("editor not filled", () -> ((TextView) edit.findViewById(R.id.et_title)).getText().toString().equals("需求评审"));
        Steps.click(edit.findViewById(R.id.tv_event_remind));
        // The intent is kept so receiveResult below can match the picker's result to this request.
        Intent toReminder = LaunchToMainTest.nextStartedActivity(app);
        SelectReminderActivity reminder = Robolectric.buildActivity(SelectReminderActivity.class, toReminder).setup().get();
        RecyclerView choices = reminder.findViewById(R.id.list);
        // Lets pending layout run so the list has bound its view holders; before that,
        // findViewHolderForAdapterPosition can return null.
        Steps.idle();
        Steps.click(choices.findViewHolderForAdapterPosition(3).itemView); // -1, 5, 15, 30 minutes
        // Delivers the picker's result code and data to the editor the way onActivityResult would,
        // which updates the editor's reminder label.
        shadowOf(edit).receiveResult(toReminder, shadowOf(reminder).getResultCode(), shadowOf(reminder).getResultIntent());
        // The expected label comes from the app's own formatter, so the check does not depend on
        // the label's wording or language.
        assertEquals(ContextKt.getFormattedMinutes(app, 30, true), ((TextView) edit.findViewById(R.id.tv_event_remind)).getText().toString());
        Steps.click(edit.findViewById(R.id.iv_save));

        // The edit changes only the reminder, so the local start is still the created event's
        // start.
        long start = CreateEventTest.local(remoteId).getStartTS();
        // warnTime is 30 minutes, or 1800 seconds, before the start. A start of 1 000 000 seconds
        // gives 998 200 seconds, times 1000 for DateTime, formatted as the server returns it.
        String warnTime = new DateTime((start - 30 * 60) * 1000).toString("yyyy-MM-dd HH:mm:ss");
        // Each condition guards the next, so a missing event or a missing warnTime field makes the
        // poll retry instead of throwing.
        LaunchToMainTest.await("reminder not on the server", () -> CreateEventTest.serverEvent("zhangwei", "需求评审") != null
                && CreateEventTest.serverEvent("zhangwei", "需求评审").has("warnTime")
                && warnTime.equals(CreateEventTest.serverEvent("zhangwei", "需求评审").get("warnTime").getAsString()));
        LaunchToMainTest.await("editor not closed", edit::isFinishing);
        // The local row must hold the same 30 minutes as its first reminder.
        assertEquals(30, CreateEventTest.local(remoteId).getReminder1Minutes());

        detail = openEvent(schedule, "需求评审");
        Steps.click(detail.findViewById(R.id.iv_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LaunchToMainTest.await("event still on the server", () -> CreateEventTest.serverEvent("zhangwei", "需求评审") == null);
        LaunchToMainTest.await("detail not closed", detail::isFinishing);
        // Checked after the detail screen closes; the local row must be gone by then.
        assertNull("event still in the local database", CreateEventTest.local(remoteId));
        LaunchToMainTest.await("day view still shows the event",
                () -> !Steps.shows(schedule.findViewById(R.id.fragments_holder), "需求评审"));
    }

    /** Taps the event with this title in the calendar's view and opens the detail screen it starts. */
    private static ViewEventActivity openEvent(HomeScheduleActivity schedule, String title) {
        // The one-element array lets the await lambda hand the found view out, since a lambda can
        // capture only effectively final locals.
        View[] found = new View[1];
        LaunchToMainTest.await("calendar does not show " + title,
                () -> (found[0] = shown(schedule.findViewById(R.id.fragments_holder), title)) != null);
        View target = found[0];
        // Climbs from the title text to the nearest ancestor with a click listener, the view that
        // opens the event.
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        Steps.click(target);
        // Built from the intent that the click started.
        ViewEventActivity detail = Robolectric.buildActivity(ViewEventActivity.class,
                LaunchToMainTest.nextStartedActivity(schedule.getApplication())).setup().get();
        // Waits until the title field carries the title, so the returned screen has loaded its
        // event.
        LaunchToMainTest.await("detail not filled",
                () -> title.contentEquals(((TextView) detail.findViewById(R.id.tv_event_title)).getText()));
        return detail;
    }

    /**
     * Depth-first in child order for a TextView whose text equals text. The first match wins, and
     * null means the subtree has none.
     */
    private static View shown(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = shown(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
