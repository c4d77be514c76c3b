/*
 * Logs in, connects the other account as a separate IM client, writes a 200x200 PNG to the cache
 * directory, and walks from the title avatar to the profile edit screen. On that screen the
 * head-image row must start the album activity for a result. The test feeds the picked file back
 * as the album's result and waits until the server's avatar URL for user 101 changes. It then
 * reads push 530 on the other client as an avatar-changed notice. That notice's URL must match the
 * server's URL and the logged-in user's URL, and when fetched over HTTP it must serve exactly the
 * PNG bytes.
 */
package com.peldeno.cc.modules.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.common.matisse.ui.MatisseActivity;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMBuddy;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * The user picks a new avatar on the profile edit screen: it is uploaded, set over IM, and 李娜's
 * client is told the new avatar URL, which serves the picked picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeAvatarTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void pickedAvatarReachesAnotherUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // Connected before the avatar changes, so that the notice can be pushed to this client.
        ImTestClient lina = new ImTestClient("lina", "123456");
        File picture = new File(app.getCacheDir(), "me.png");
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(Color.BLUE);
        image.getGraphics().fillRect(0, 0, 200, 100);
        ImageIO.write(image, "png", picture);

        Steps.click(main.findViewById(R.id.iv_title_avatar));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(profile.findViewById(R.id.rl_my_info));
        MyProfileEditActivity edit = Robolectric.buildActivity(MyProfileEditActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(edit.findViewById(R.id.rl_head_image));
        // The recorded start-for-result gives the intent that receiveResult below needs in order
        // to route the result back to the edit screen.
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), album.getComponent().getClassName());
        // The user's pick in the album, as the album returns it.
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getPath());
        // The old URL is captured first, because the wait below keys on the URL changing rather
        // than on any particular value.
        String before = TestApiServer.state().user(101).avatarUrl;
        // RESULT_OK with both lists holding one entry each, the URI and the path of the same file
        // at the same index.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, picked)
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));

        LaunchToMainTest.await("the avatar set on the server", () -> !before.equals(TestApiServer.state().user(101).avatarUrl));
        // The payload of push 530 received by the other client is parsed as the avatar-changed
        // notice.
        IMBuddy.IMAvatarChangedNotify told = IMBuddy.IMAvatarChangedNotify.parseFrom(lina.push(530));
        lina.close();
        assertEquals(101, told.getChangedUserId());
        // The notice's URL must equal the one now stored for user 101 on the server.
        assertEquals(told.getAvatarUrl(), TestApiServer.state().user(101).avatarUrl);
        LaunchToMainTest.await("the logged-in user does not hold the uploaded avatar URL",
                () -> told.getAvatarUrl().equals(IMLoginManager.instance().getLoginUser().getAvatarUrl()));
        // a picture this small is sent as it is (Luban leaves files under 200 KB alone)
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(told.getAvatarUrl()).build()).execute()) {
            // Fetched with a plain OkHttp client, so byte equality shows the stored avatar is the
            // picked file unchanged.
            assertArrayEquals(Files.readAllBytes(picture.toPath()), response.body().bytes());
        }
    }
}
