/*
 * Drives the app from login through the work tab into the day view and creates an event through
 * the editor. It then drags that event's block one hour down and checks the new times on the
 * server and in the local database. The test waits for the event on the server, reads its original
 * start and end seconds from the local row, and finds its block in the day view. A long press adds
 * an EditLayoutController frame to the block's column; that frame gets a down, move and up
 * sequence, and a tap on the title bar ends the edit. Every outcome is polled with
 * LaunchToMainTest.await instead of being asserted at once.
 */
package com.peldeno.calendar.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;

import com.peldeno.calendar.R;
import com.peldeno.calendar.ui.home.HomeScheduleActivity;
import com.peldeno.calendar.ui.phone.EditEventActivity;
import com.peldeno.calendar.views.EditLayoutController;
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

import stubserver.TestApiServer;

/**
 * In the day view a user long-presses an event, drags its frame one hour down and taps outside it:
 * the schedule server and the local database hold the new start and end.
 */
@RunWith(RobolectricTestRunner.class)
public class DragEventTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // CreateEventTest.midday runs before the API server is started, and both run once before
        // the test.
        CreateEventTest.midday();
        TestApiServer.start();
    }

    @Test
    public void draggedEventIsSavedAtTheNewHour() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(com.peldeno.cc.R.string.main_page_work));
        Steps.click(main.findViewById(R.id.calendar_to_list));
        HomeScheduleActivity schedule = Robolectric.buildActivity(HomeScheduleActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(schedule.findViewById(R.id.iv_day));
        EditEventActivity create = CreateEventTest.openEditor(schedule);
        ((EditText) create.findViewById(R.id.et_title)).setText("部门例会");
        Steps.click(create.findViewById(R.id.iv_save));
        LaunchToMainTest.await("event not on the server", () -> CreateEventTest.serverEvent("zhangwei", "部门例会") != null);
        // The server's id ties the server record to the local row that CreateEventTest.local looks
        // up below.
        String remoteId = CreateEventTest.serverEvent("zhangwei", "部门例会").get("id").getAsString();
        LaunchToMainTest.await("editor not closed", create::isFinishing);
        // Read only after the editor has closed; these epoch seconds are the baseline the drag
        // must shift by 3600.
        long start = CreateEventTest.local(remoteId).getStartTS();
        long end = CreateEventTest.local(remoteId).getEndTS();

        LaunchToMainTest.await("day view does not show the event",
                () -> Steps.shows(schedule.findViewById(R.id.fragments_holder), "部门例会"));
        // marker searches the fragments holder for the title and climbs to the long-clickable
        // block; the block's parent column is where the edit frame appears after the long press.
        View marker = marker(schedule.findViewById(R.id.fragments_holder));
        ViewGroup column = (ViewGroup) marker.getParent();
        ScrollView scroll = schedule.findViewById(R.id.week_events_scrollview);
        // Scrolls so the block's top sits 20 pixels below the scroll view's top, keeping the block
        // inside the visible area before it is pressed.
        scroll.scrollTo(0, marker.getTop() - 20);
        marker.performLongClick();
        // The loop keeps the last EditLayoutController among the column's children, so frame is
        // the one added by the long press when only one exists.
        EditLayoutController frame = null;
        for (int i = 0; i < column.getChildCount(); i++) {
            if (column.getChildAt(i) instanceof EditLayoutController) {
                frame = (EditLayoutController) column.getChildAt(i);
            }
        }
        // One hour in pixels, because the column's height spans 24 hours: a 2400-pixel column
        // gives 100 pixels, so the move goes from y 100 to y 200.
        float hour = column.getHeight() / 24f;
        // All three events share the down time t. The move and the up end at the same y, so the
        // frame rests exactly one hour lower and the times should shift by 3600 seconds.
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100 + hour, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100 + hour, 0));

        int[] title = new int[2];
        schedule.findViewById(R.id.tv_title).getLocationOnScreen(title);
        // A down event one pixel inside the title bar's screen position is the tap outside the
        // frame that ends the drag in this scenario.
        schedule.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_DOWN, title[0] + 1, title[1] + 1, 0));
        // Expected server start: start plus 3600 seconds, times 1000 for DateTime's milliseconds,
        // formatted in the default time zone as the server returns it.
        String moved = new DateTime((start + 3600) * 1000).toString("yyyy-MM-dd HH:mm:ss");
        LaunchToMainTest.await("new time not on the server",
                () -> moved.equals(CreateEventTest.serverEvent("zhangwei", "部门例会").get("startTime").getAsString()));
        // Polled through localStart because CreateEventTest.local throws a checked exception that
        // a lambda cannot pass on.
        LaunchToMainTest.await("new time not in the local database",
                () -> localStart(remoteId) == start + 3600);
        // The end is checked once, after the start has moved, and must shift by the same hour.
        assertEquals(end + 3600, CreateEventTest.local(remoteId).getEndTS());
    }

    /**
     * Wraps any exception from CreateEventTest.local in a RuntimeException so the call can sit
     * inside the await condition.
     */
    private static long localStart(String remoteId) {
        try {
            return CreateEventTest.local(remoteId).getStartTS();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The event's block in the view: the nearest long-clickable parent of its title. */
    private static View marker(View view) {
        // A TextView whose text equals the event title is climbed up to its nearest long-clickable
        // ancestor. The search is depth-first in child order, so the first match wins, and a
        // subtree without the title yields null.
        if (view instanceof android.widget.TextView && "部门例会".contentEquals(((android.widget.TextView) view).getText())) {
            while (!view.isLongClickable()) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = marker(((ViewGroup) view).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
