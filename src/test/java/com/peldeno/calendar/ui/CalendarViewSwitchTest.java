/*
 * Uses two server events two days apart, on Monday 16 and Wednesday 18 February 2026, to check
 * navigation in the schedule screen. After logging in and waiting for both events to sync, it
 * switches to the week view, goes to the 18th with the date dialog, and taps the bar's first cell.
 * In the month view it taps the 18th's cell and goes back, and it finally sends a new intent with
 * a day code. The helpers pick a date, read the week bar's labels, find the fragment on top, and
 * search the view tree for a day cell.
 */
package com.peldeno.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.peldeno.calendar.R;
import com.peldeno.calendar.api.pojo.CalendarEvent;
import com.peldeno.calendar.fragments.DayFragmentsHolder;
import com.peldeno.calendar.fragments.MonthFragmentsHolder;
import com.peldeno.calendar.ui.home.HomeScheduleActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.TestApiServer;

/**
 * The calendar's week view pages one day at a time under a week bar with lunar dates; the
 * go-to-date dialog moves it to the picked date under that date's week and a tapped day of the
 * bar to that day.
 * In the month view a tapped day opens on top in the day view, and back returns to the month; an
 * intent with a day code opens that day in the day view.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarViewSwitchTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void weekAndMonthViewsMoveToPickedDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        CalendarEvent eve = ScheduleCardTest.addOnServer("除夕值班", new DateTime(2026, 2, 16, 10, 0), new DateTime(2026, 2, 16, 11, 0));
        CalendarEvent party = ScheduleCardTest.addOnServer("新春团拜", new DateTime(2026, 2, 18, 10, 0), new DateTime(2026, 2, 18, 11, 0));
        WorkTabNoticeTest.openTab(main, main.getString(com.peldeno.cc.R.string.main_page_work));
        Steps.click(main.findViewById(R.id.calendar_to_list));
        // The controller is kept so the intent at the end can be delivered to this running
        // activity.
        ActivityController<HomeScheduleActivity> controller = Robolectric.buildActivity(HomeScheduleActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup();
        HomeScheduleActivity schedule = controller.get();
        LaunchToMainTest.await("events not synced", () -> {
            try {
                return CreateEventTest.local(eve.getId()) != null && CreateEventTest.local(party.getId()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        Steps.click(schedule.findViewById(R.id.iv_week));
        ViewGroup bar = schedule.findViewById(R.id.week_view_hours_divider);
        // The bar holds one cell per weekday.
        assertEquals(7, bar.getChildCount());
        pickDate(schedule, 2026, 2, 18);
        // Going to the 18th shows the week that starts on Monday the 16th, so the first label
        // begins with 16/.
        LaunchToMainTest.await("week bar not on 16-22 February: " + labels(bar), () -> labels(bar).startsWith("16/"));
        // Neighbouring cells must also carry their lunar dates, each written as day/lunar followed
        // by a space.
        assertTrue(labels(bar), labels(bar).contains("17/正月 18/初二 "));
        LaunchToMainTest.await("week view does not show 18 February's event",
                () -> Steps.shows(schedule.findViewById(R.id.fragments_holder), "新春团拜"));
        // The first cell is the 16th, so tapping it moves the view to that day's event.
        Steps.click(bar.getChildAt(0));
        LaunchToMainTest.await("week view does not show 16 February's event",
                () -> Steps.shows(schedule.findViewById(R.id.fragments_holder), "除夕值班"));

        Steps.click(schedule.findViewById(R.id.iv_month));
        // Picking the 1st puts the month view on February, where the 18th's cell holds the second
        // event.
        pickDate(schedule, 2026, 2, 1);
        // A one-slot array lets the polling lambda hand back the cell it found.
        View[] day = new View[1];
        LaunchToMainTest.await("month view does not show 18 February's event",
                () -> (day[0] = cell(schedule.findViewById(R.id.fragments_holder), "18", "新春团拜")) != null);
        Steps.click(day[0]);
        LaunchToMainTest.await("day view not opened on top", () -> top(schedule) instanceof DayFragmentsHolder);
        LaunchToMainTest.await("day view does not show the event",
                () -> Steps.shows(top(schedule).requireView(), "新春团拜"));
        // The day icon is marked selected while the day view is on top.
        assertTrue(schedule.findViewById(R.id.iv_day).isSelected());

        schedule.onBackPressed();
        Steps.idle();
        assertTrue("month view not back on top", top(schedule) instanceof MonthFragmentsHolder);
        // Back removes only the day view, and the activity stays open.
        assertFalse(schedule.isFinishing());

        // The day code is the year, month and day as eight digits, here 20260216 for the 16th.
        controller.newIntent(new Intent().putExtra("day_code", "20260216"));
        LaunchToMainTest.await("day view not opened on the intent's day", () -> top(schedule) instanceof DayFragmentsHolder
                && Steps.shows(top(schedule).requireView(), "除夕值班"));
    }

    /** Opens the calendar's go-to-date dialog, picks the date and confirms it. */
    private static void pickDate(HomeScheduleActivity schedule, int year, int month, int day) {
        schedule.showGoToDateDialog();
        // The picker's month is zero-based, hence month - 1, so February, passed as 2, becomes 1.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the work posted by the confirmation run before the caller checks the views.
        Steps.idle();
    }

    /** The week bar as "day/lunar day " per cell. */
    private static String labels(ViewGroup bar) {
        // For the 17th this appends "17/", the cell's lunar label and a space.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View cell = bar.getChildAt(i);
            b.append(((TextView) cell.findViewById(R.id.week_day_label_date)).getText()).append('/')
                    .append(((TextView) cell.findViewById(R.id.week_day_label_date_lunar)).getText()).append(' ');
        }
        return b.toString();
    }

    /** The calendar's view on top. */
    private static Fragment top(HomeScheduleActivity schedule) {
        // The last fragment in the manager's list that is added and sits in the holder counts as
        // the one on top.
        Fragment last = null;
        for (Fragment f : schedule.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && f.getId() == R.id.fragments_holder) {
                last = f;
            }
        }
        return last;
    }

    /** The clickable day cell whose first text is the day and which shows the event's title. */
    private static View cell(View view, String dayOfMonth, String title) {
        // A cell matches when it has a click listener, its first child is a TextView with the day
        // number, and the title shows inside it. Otherwise its children are searched depth first,
        // and the first hit wins.
        if (view.hasOnClickListeners() && view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof TextView
                && dayOfMonth.contentEquals(((TextView) ((ViewGroup) view).getChildAt(0)).getText()) && Steps.shows(view, title)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = cell(((ViewGroup) view).getChildAt(i), dayOfMonth, title);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
