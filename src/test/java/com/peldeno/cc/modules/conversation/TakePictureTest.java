package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GradientPaint;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.State;
import stubserver.TestApiServer;

/**
 * The camera button of a one-to-one chat hands the camera a file of the app's FileProvider; the
 * photo taken there is compressed, uploaded and sent to the other user as a picture message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TakePictureTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void takenPictureIsCompressedUploadedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);

        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        chat.findViewById(R.id.iv_camera).performClick();
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".provider", output.getAuthority());

        // The camera writes its photo through the uri it was given, then returns OK.
        BufferedImage photo = new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setPaint(new GradientPaint(0, 0, Color.ORANGE, 2400, 1800, Color.BLUE));
        g.fillRect(0, 0, 2400, 1800);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(photo, "jpg", jpeg);
        try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
            out.write(jpeg.toByteArray());
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);

        await("picture not compressed, uploaded and sent", () -> pictureMessage(jpeg.size()) != null);
    }

    /** The message from Zhang Wei to Li Na that names a stored picture compressed from the photo, or null. */
    private static State.Message pictureMessage(int photoSize) {
        State state = TestApiServer.state();
        synchronized (state) {
            for (State.Message m : state.messages) {
                String content = new String(Security.getInstance().DecryptMsg(m.content), StandardCharsets.UTF_8);
                if (m.fromId == 101 && m.toId == 102) {
                    for (State.StoredFile f : state.files.values()) {
                        if (f.complete && f.name.startsWith("compress_") && f.size < photoSize && content.contains(f.viewPath())) {
                            return m;
                        }
                    }
                }
            }
        }
        return null;
    }
}
