/*
 * Records a voice clip by pressing and releasing the record button through touch events, then
 * checks what a second connected client receives. The input bar is switched to recording and the
 * record layout is found in the view tree. The test presses at the microphone's center, waits
 * about 2.2 s of wall time, releases, and then waits on a background receive for the message. The
 * received data must be a voice message whose first four bytes give a length of one to three
 * seconds, followed by audio.
 */
package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.login.LaunchToMainTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.peldeno.cc.R;
import com.peldeno.cc.modules.conversation.tabbar.recordLayout.RecordLayout;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMBaseDefine;
import com.peldeno.cc.protobuf.IMMessage;

import java.nio.ByteBuffer;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * Zhang Wei holds the record button for about two seconds and lets go on it: the clip is recorded,
 * encoded and reaches Li Na as a voice message with its length in seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class SendVoiceTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void heldRecordButtonSendsAClip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The microphone permission is granted before the press, while the storage permission
        // above stays denied.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The receiving client connects before the clip is recorded and stays open until the
        // checks end.
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            ConversationActivity.start(1, 102, "李娜");
            ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                    LaunchToMainTest.nextStartedActivity(app)).setup().get();
            chat.findViewById(R.id.iv_record_x).performClick();
            // The record layout is found once, by searching the whole window's view tree from the
            // decor view.
            RecordLayout record = find(chat.getWindow().getDecorView());
            await("record panel not shown", () -> (record != null) && record.isShown());
            View mic = record.findViewById(R.id.iv_record);
            int[] at = new int[2];
            mic.getLocationOnScreen(at);
            // The touch point is the center of the microphone view: its on-screen position plus
            // half its width and height.
            float x = at[0] + mic.getWidth() / 2f;
            float y = at[1] + mic.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Waits on the wall clock so the recording really runs for about 2.2 s; the release
            // event's time is set 2200 ms after the press to match.
            long held = System.currentTimeMillis() + 2200;
            await("still holding", () -> System.currentTimeMillis() > held);
            record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2200, MotionEvent.ACTION_UP, x, y, 0));

            // The blocking receive runs on its own thread, so await can keep polling until it has
            // finished.
            Future<IMMessage.IMMsgData> received = Executors.newSingleThreadExecutor().submit(lina::receive);
            await("clip not received", received::isDone);
            IMMessage.IMMsgData clip = received.get();
            assertEquals(IMBaseDefine.MessageType.MESSAGE_TYPE_VOICE, clip.getMessageType());
            // The first four bytes, read big-endian by ByteBuffer, give the clip length; 1 to 3 s
            // leaves slack around the 2.2 s hold.
            int seconds = ByteBuffer.wrap(clip.getMsgData().toByteArray()).getInt();
            assertTrue("clip of " + seconds + " s", seconds >= 1 && seconds <= 3);
            // More than 4 bytes means audio data follows the length field.
            assertTrue("no audio after the length", clip.getMsgData().size() > 4);
        }
    }

    /**
     * Searches depth-first, taking children in index order, and returns the first RecordLayout it
     * meets, or null when the tree has none.
     */
    private static RecordLayout find(View view) {
        if (view instanceof RecordLayout) {
            return (RecordLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecordLayout hit = find(((ViewGroup) view).getChildAt(i));
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
