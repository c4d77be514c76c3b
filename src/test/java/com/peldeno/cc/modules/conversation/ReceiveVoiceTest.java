package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.imservice.support.audio.SpeexAudioConstant;
import com.peldeno.cc.imservice.support.audio.SpeexEncoder;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * Li Na sends a one-second voice clip: it shows in Zhang Wei's chat, unheard, and a tap plays it
 * through the app's player to its end and marks it heard. A clip she sent before he logged in
 * comes with the chat's HTTP history.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveVoiceTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void receivedClipPlaysOnTap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            lina.sendVoice(102, 101, 2, clip(app, 2));
        }
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Li Na's clip: a second of a 440 Hz tone.
        byte[] bytes = clip(app, 1);
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            lina.sendVoice(102, 101, 1, bytes);
        }

        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        await("clip not shown", () -> row(messages, R.id.tv_time, "1″") != null);
        await("clip from history not shown", () -> row(messages, R.id.tv_time, "2″") != null);
        assertEquals(View.VISIBLE, row(messages, R.id.tv_time, "1″").findViewById(R.id.iv_red_dot).getVisibility());

        // The player's reports, as a screen that hands it a handler gets them: PLAY_STOP comes once
        // the decoder has read the clip's Speex header and played it to its end.
        List<Integer> reports = new CopyOnWriteArrayList<>();
        AudioManager.instance().setUiHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                reports.add(msg.what);
            }
        });
        row(messages, R.id.tv_time, "1″").findViewById(R.id.cl_msg_content).performClick();
        await("clip not played", () -> reports.contains(SpeexAudioConstant.PLAY_STOP));
        assertArrayEquals(bytes, Files.readAllBytes(new File(AudioManager.instance().getPlayPath()).toPath()));
        await("clip still marked unheard", () -> row(messages, R.id.tv_time, "1″").findViewById(R.id.iv_red_dot).getVisibility() != View.VISIBLE);
    }

    /** A clip of a 440 Hz tone, written by the app's own encoder. */
    public static byte[] clip(Application app, int seconds) throws Exception {
        File clip = new File(app.getCacheDir(), "lina.spx");
        SpeexEncoder encoder = new SpeexEncoder(clip.getPath());
        encoder.setRecording(true);
        Thread encoding = new Thread(encoder);
        encoding.start();
        short[] tone = new short[8000 * seconds];
        for (int i = 0; i < tone.length; i++) {
            tone[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
        }
        encoder.putData(tone, tone.length);
        encoder.setRecording(false);
        encoding.join();
        return Files.readAllBytes(clip.toPath());
    }
}
