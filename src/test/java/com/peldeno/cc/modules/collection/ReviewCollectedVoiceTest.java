/*
 * Checks, under Robolectric against the stub server, that a voice clip collected from a second
 * login of the same account reaches the collection's voice tab and plays in its preview. A peer
 * client sends the clip and a client logged in as the phone's own account collects it, so the
 * phone learns of it only through a push. The test waits until that push lands in the local
 * collection table, then opens the collection twice from the profile screen, because only the
 * second opening's voice tab lists the item. Finally it taps the row, checks the preview's length
 * and sender text, and plays the clip.
 */
package com.peldeno.cc.modules.collection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.db.CollectionDaoHelper;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.collection.ui.CollectionActivity;
import com.peldeno.cc.modules.collection.ui.CollectionListFragment;
import com.peldeno.cc.modules.collection.ui.ReviewVoiceActivity;
import com.peldeno.cc.modules.conversation.ReceiveVoiceTest;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.user.MyProfileActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * A voice clip from Li Na, collected on Zhang Wei's other device, is in the collection's voice tab;
 * once the collection has listed it, its preview plays it through the app's player, the wave following the playback.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewCollectedVoiceTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Starts the stub server that the login, message and collection steps below all talk to;
        // this is done once for the whole class.
        TestApiServer.start();
    }

    @Test
    public void collectedClipPlaysInItsPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The clip bytes are kept so that the file the player opens can be compared with them byte
        // for byte at the end.
        byte[] bytes = ReceiveVoiceTest.clip(app, 2);
        int msgId;
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            // sendVoice returns the server's message id, which the collecting client needs to name
            // the message; the try block closes the peer's connection once the clip is sent.
            msgId = lina.sendVoice(102, 101, 2, bytes);
        }
        try (ImTestClient pc = new ImTestClient("zhangwei", "123456", 2)) {
            // The collect call is given 101 and the message id returned above; this client is
            // closed before the phone is checked.
            pc.collect(101, msgId);
        }
        // The phone stores the collection made on the PC when it is pushed to it.
        LaunchToMainTest.await("collection not pushed to the phone", () -> !CollectionDaoHelper.instance().getAllCollectionList().isEmpty());

        // Tapping the title avatar only records a started intent under Robolectric, so the test
        // builds the profile activity from that intent itself.
        Steps.click(main.findViewById(R.id.iv_title_avatar));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(profile.findViewById(R.id.ll_favorite));
        CollectionActivity first = Robolectric.buildActivity(CollectionActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // The push stores the clip untyped; the all tab's list from the server stores it as voice,
        // which the voice tab reads the next time the collection opens.
        CollectionListFragment all = (CollectionListFragment) first.fragments.get(0);
        // Waiting on the all tab is the step that gets the item stored as voice; the voice tab of
        // this same screen would not list it.
        assertTrue("not in the all tab", Steps.waitFor(() -> all.adapter.getData().size() == 1));
        // Closing this screen lets the next tap on the same favourites button start a fresh
        // collection screen, whose tabs read the stored type; Steps.pause spaces the two taps
        // apart.
        first.finish();
        Steps.pause();
        Steps.click(profile.findViewById(R.id.ll_favorite));
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // The fragment at index 4 is the voice tab; the pager is moved to it so that its page is
        // set up and loads.
        CollectionListFragment voices = (CollectionListFragment) collection.fragments.get(4);
        ((ViewPager) collection.findViewById(R.id.vp_content_collection)).setCurrentItem(4);
        // The adapter can still be null until the page moved to has been set up, so it is checked
        // for null before its data is read.
        assertTrue("not in the voice tab", Steps.waitFor(() -> voices.adapter != null && voices.adapter.getData().size() == 1));
        RecyclerView rows = voices.getView().findViewById(R.id.rv_member);
        // The adapter holding one item does not mean a row view exists yet; Steps.rows describes
        // the rows for the failure message.
        assertTrue(Steps.rows(rows), Steps.waitFor(() -> rows.getChildCount() == 1));
        Steps.pause();
        Steps.click(rows.getChildAt(0).findViewById(R.id.rl_main));
        ReviewVoiceActivity preview = Robolectric.buildActivity(ReviewVoiceActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        // The clip was built and sent with length 2, so the preview should show 2 followed by the
        // double-prime sign.
        assertEquals("2\u2033", ((TextView) preview.findViewById(R.id.tv_time)).getText().toString());
        // The preview's time line is expected to carry the sender's display name as well.
        assertTrue(((TextView) preview.findViewById(R.id.tv_item_text_time)).getText().toString().contains("李娜"));

        preview.findViewById(R.id.rcl_bg).performClick();
        // The player's current path must hold exactly the sent bytes, which shows that the preview
        // plays the collected clip itself.
        assertArrayEquals(bytes, Files.readAllBytes(new File(AudioManager.instance().getPlayPath()).toPath()));
        Object wave = preview.findViewById(R.id.awv_voice);
        // progress is a private float read by reflection; any value above zero means the wave view
        // has started following the playback.
        assertTrue("wave does not follow the playback",
                Steps.waitFor(() -> (float) ReflectionHelpers.getField(wave, "progress") > 0));
    }
}
