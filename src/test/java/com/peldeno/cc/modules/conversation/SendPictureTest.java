package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.common.matisse.ui.MatisseActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.TestApiServer;

/**
 * A picture picked from the album in a one-to-one chat is uploaded to the file server and sent to
 * the other user as a picture message.
 */
@RunWith(RobolectricTestRunner.class)
public class SendPictureTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void pickedPictureIsUploadedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = new File(app.getCacheDir(), "sunset.png");
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(Color.ORANGE);
        image.getGraphics().fillRect(0, 0, 320, 120);
        ImageIO.write(image, "png", picture);

        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        chat.findViewById(R.id.iv_select_picture).performClick();
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MatisseActivity.class.getName(), album.getComponent().getClassName());
        // The user's pick in the album, as the album returns it.
        ArrayList<Uri> picked = new ArrayList<>();
        picked.add(Uri.fromFile(picture));
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, picked));

        await("picture not uploaded and sent", () -> pictureMessage() != null);
    }

    /** The message from Zhang Wei to Li Na that names the uploaded picture's stored file, or null. */
    private static State.Message pictureMessage() {
        State state = TestApiServer.state();
        synchronized (state) {
            for (State.Message m : state.messages) {
                String content = new String(Security.getInstance().DecryptMsg(m.content), StandardCharsets.UTF_8);
                if (m.fromId == 101 && m.toId == 102) {
                    for (State.StoredFile f : state.files.values()) {
                        if (f.complete && "sunset.png".equals(f.name) && content.contains(f.viewPath())) {
                            return m;
                        }
                    }
                }
            }
        }
        return null;
    }
}
