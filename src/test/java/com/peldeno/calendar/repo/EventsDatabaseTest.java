/*
 * Runs a remote schedule through toLocalEvent, the events DAO and toRemoteEvent, and checks both
 * the fields Room stores and those converted back. Set-up initialises CCUtils with the Robolectric
 * application before each test. Tear-down calls destroyInstance on the database's companion after
 * each test.
 */
package com.peldeno.calendar.repo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.peldeno.calendar.api.pojo.CalendarEvent;
import com.peldeno.calendar.api.pojo.CalendarEventExtKt;
import com.peldeno.calendar.ext.ContextKt;
import com.peldeno.calendar.model.Event;
import com.peldeno.common.utils.CCUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

/**
 * A schedule from the server is converted, stored in the calendar's Room database, found again by
 * its remote id, and converted back with the same times; storing it again replaces the row.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsDatabaseTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CCUtils.init(app);
    }

    @After
    public void tearDown() {
        EventsDatabase.Companion.destroyInstance();
    }

    @Test
    public void remoteEventRoundTripsThroughTheLocalDatabase() throws Exception {
        CalendarEvent remote = new CalendarEvent();
        remote.setId("r-1");
        remote.setTitle("Review");
        remote.setColor("#09B396");
        remote.setStartTime("2024-03-05 00:00:00");
        remote.setEndTime("2024-03-05 23:30:00");
        remote.setWarnTime("2024-03-04 23:45:00");
        remote.setDay("2024-03-05 00:00:00");

        // Room refuses the main thread, which the test runs on.
        Executors.newSingleThreadExecutor().submit(() -> {
            EventsDao dao = ContextKt.getEventsDB(app);
            assertNull(dao.getEventWithRemoteId("r-1"));
            // insertOrUpdate returns the new row id, which must match the id read back by remote
            // id.
            long id = dao.insertOrUpdate(CalendarEventExtKt.toLocalEvent(remote));

            Event stored = dao.getEventWithRemoteId("r-1");
            assertEquals(Long.valueOf(id), stored.getId());
            assertEquals("Review", stored.getTitle());
            // Starting at 00:00 and ending at 23:30 on one day, the event is stored as all-day.
            assertTrue(stored.isAllDay());
            // The warning at 23:45 on the previous day is 15 minutes before the 00:00 start.
            assertEquals(15, stored.getReminder1Minutes());
            // The colour #09B396 is matched to event type 2, whose title the next line checks.
            assertEquals(2L, stored.getEventType());
            assertEquals("Green", ContextKt.getEventTypesDB(app).getEventTypeWithId(2L).getTitle());

            stored.setTitle("Review moved");
            dao.insertOrUpdate(stored);
            // Saving the row again with its own id replaces it, so the table still holds one
            // event.
            assertEquals(1, dao.getAllEventsDesc().size());

            CalendarEvent back = CalendarEventExtKt.toRemoteEvent(dao.getEventWithId(id));
            assertEquals("r-1", back.getId());
            assertEquals("Review moved", back.getTitle());
            assertEquals("2024-03-05 00:00:00", back.getStartTime());
            assertEquals("2024-03-05 23:30:00", back.getEndTime());
            assertEquals("2024-03-04 23:45:00", back.getWarnTime());
            // Returning null makes the lambda a Callable. get() then rethrows any failed assertion
            // from the worker thread, which fails the test.
            return null;
        }).get();
    }
}
