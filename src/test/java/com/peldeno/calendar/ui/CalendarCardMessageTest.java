/*
 * Drives the app end to end against a local API server and an IM test client. An event is created
 * on the server, the user logs in and opens the work tab, and the test waits until the event's
 * remote id is in the local database. A second account then sends a calendar card as a notice. The
 * test opens the conversation, taps the card, and checks the title and time span on the detail
 * screen.
 */
package com.peldeno.calendar.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.calendar.R;
import com.peldeno.calendar.api.pojo.CalendarEvent;
import com.peldeno.calendar.ui.phone.ViewEventActivity;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.modules.chat.ChatScreens;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;
import com.peldeno.cc.protobuf.IMBaseDefine;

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
 * A two-day event of Zhang Wei reaches his phone through the work tab's sync; a calendar card
 * about it arrives in a chat, and tapping the card opens the event's detail with both days shown.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarCardMessageTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the whole class, before any test logs in.
        TestApiServer.start();
    }

    @Test
    public void calendarCardOpensTheEvent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CalendarEvent event = ScheduleCardTest.addOnServer("年度战略研讨会",
                new DateTime(2099, 1, 5, 9, 0), new DateTime(2099, 1, 6, 18, 0));
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        WorkTabNoticeTest.openTab(main, main.getString(com.peldeno.cc.R.string.main_page_work));
        LaunchToMainTest.await("event not synced to the phone", () -> {
            try {
                // Wrapped in AssertionError because the polled lambda cannot throw the checked
                // exception of the database lookup.
                return CreateEventTest.local(event.getId()) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // params.id carries the server's event id, and the detail check below shows that the tap
        // leads to that event.
        String card = "{\"version\":1,\"type\":1,\"data\":{\"title\":\"日程邀请：年度战略研讨会\","
                + "\"msg\":\"2099-01-05 09:00:00\",\"params\":{\"id\":\"" + event.getId() + "\"}}}";
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            lina.send(102, 1, 101, IMBaseDefine.MessageType.MESSAGE_TYPE_NOTICE, card);
        }
        ConversationActivity.start(1, 102, "李娜");
        // Robolectric only records started activities, so each screen is built from the next
        // recorded intent.
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView messages = chat.findViewById(com.peldeno.cc.R.id.rv_content);
        // The card row is found by its title text in the message list once the message has
        // arrived.
        LaunchToMainTest.await("calendar card not shown",
                () -> ChatScreens.row(messages, R.id.tv_title, "日程邀请：年度战略研讨会") != null);

        ChatScreens.row(messages, R.id.tv_title, "日程邀请：年度战略研讨会").findViewById(R.id.rl_open_detail).performClick();
        ViewEventActivity detail = Robolectric.buildActivity(ViewEventActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        LaunchToMainTest.await("detail does not show the event",
                () -> "年度战略研讨会".contentEquals(((TextView) detail.findViewById(R.id.tv_event_title)).getText()));
        // Start and end are shown as a date plus hours and minutes, joined by a dash and spanning
        // both days.
        assertEquals("2099-01-05 09:00-2099-01-06 18:00",
                ((TextView) detail.findViewById(R.id.tv_event_time)).getText().toString());
    }
}
