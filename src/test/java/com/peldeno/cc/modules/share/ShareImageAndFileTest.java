/*
 * Drives the share flow twice against the test API server. The test writes a real PNG and then a
 * random 300 KB file to public storage and hands each one to share(). share() resolves the intent
 * through the package manager, runs ShareRouteActivity, follows it to ForwardPageActivity and
 * sends to the chat picked there. sent() then polls stored() until the server state holds a
 * message of the expected type from user 101 to user 102. That message's decrypted text must
 * contain the view path of a fully uploaded file with the expected name, and the test compares
 * that file's bytes with the source file.
 */
package com.peldeno.cc.modules.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.forward.ForwardToTwoChatsTest;
import com.peldeno.cc.modules.forward.ui.ForwardPageActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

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
 * A picture and then a file shared from another app reach the forward screen; the chat picked there
 * gets a picture message and a file message, and the file server holds the uploaded bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareImageAndFileTest {

    /**
     * Runs once for the class, before any test logs in against the server.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void sharedPictureAndFileAreSentToPickedChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");

        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "beach.png");
        // Creates the public directory first so that ImageIO.write has a parent to write the file
        // into.
        picture.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        image.getGraphics().setColor(Color.BLUE);
        image.getGraphics().fillRect(0, 0, 320, 120);
        // These PNG bytes on disk are the reference for the upload, so any re-encoding of the
        // picture before upload would fail the byte comparison below.
        ImageIO.write(image, "png", picture);
        share(app, new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture)));
        // The picture is looked up as a type 3 message, and the stored file must also be marked
        // complete, so a partly uploaded file is never matched.
        State.StoredFile sentPicture = sent(3, "beach.png");
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(sentPicture.file.toPath()));

        // 300 * 1024 = 307,200 bytes. Seed 13 makes them the same on every run, and random content
        // keeps compression or truncation from passing the byte comparison.
        byte[] bytes = new byte[300 * 1024];
        new Random(13).nextBytes(bytes);
        File document = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "minutes.pdf");
        document.getParentFile().mkdirs();
        Files.write(document.toPath(), bytes);
        Uri uri = Uri.fromFile(document);
        // The system copies EXTRA_STREAM into the ClipData when the other app starts the share; buildActivity does not.
        Intent fileShare = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, uri);
        fileShare.setClipData(ClipData.newRawUri("", uri));
        share(app, fileShare);
        // The file is looked up as a type 4 message and must match the written bytes exactly.
        assertArrayEquals(bytes, Files.readAllBytes(sent(4, "minutes.pdf").file.toPath()));
    }

    /** Opens the share as the system does and sends it to Li Na from the forward screen. */
    static void share(Application app, Intent share) {
        // queryIntentActivities matches the intent against the manifest's filters, so the next
        // assertion checks that ShareRouteActivity is the first activity registered for this
        // action and MIME type.
        List<ResolveInfo> targets = app.getPackageManager().queryIntentActivities(share, 0);
        assertEquals(ShareRouteActivity.class.getName(), targets.get(0).activityInfo.name);
        // setClassName makes the intent explicit, as a pick in the chooser would. setup() runs the
        // activity through create, start and resume, so the route activity starts the next screen.
        Robolectric.buildActivity(ShareRouteActivity.class, share.setClassName(app, targets.get(0).activityInfo.name)).setup();
        Intent toForward = LaunchToMainTest.nextStartedActivity(app);
        // While logged in, the route activity is expected to start the forward screen directly.
        assertEquals(ForwardPageActivity.class.getName(), toForward.getComponent().getClassName());
        // The forward screen is built from the exact intent the route activity started, so it
        // receives whatever extras the route put there.
        ForwardPageActivity forward = Robolectric.buildActivity(ForwardPageActivity.class, toForward).setup().get();

        // Picks the peer chat by its shown title and sends the share to it.
        ForwardToTwoChatsTest.sendTo(forward, "李娜");
    }

    /** Waits for a message of the given type from Zhang Wei to Li Na that names the complete stored file. */
    private static State.StoredFile sent(int messageType, String name) {
        // A one-element array lets the lambda store the match, because a lambda may only capture
        // effectively final locals.
        State.StoredFile[] found = new State.StoredFile[1];
        // Every poll runs stored() again, so found[0] holds the result of the last check.
        Steps.waitFor(() -> (found[0] = stored(messageType, name)) != null);
        // The result of waitFor is ignored here. A null after it means the wait gave up, and this
        // assertion reports which file name never arrived.
        assertNotNull(name + " not sent", found[0]);
        return found[0];
    }

    private static State.StoredFile stored(int messageType, String name) {
        State state = TestApiServer.state();
        // Iterates under the state's monitor. Server code that changes these collections while
        // holding the same lock cannot change them in the middle of the loop.
        synchronized (state) {
            for (State.Message m : state.messages) {
                // Only messages from user 101 to user 102 with the requested type are considered.
                if (m.fromId != 101 || m.toId != 102 || m.messageType != messageType) {
                    continue;
                }
                // Message content is stored encrypted, so it is decrypted with the app's Security
                // instance and read as UTF-8 before the file's view path is searched for in it.
                String content = new String(Security.getInstance().DecryptMsg(m.content), StandardCharsets.UTF_8);
                for (State.StoredFile f : state.files.values()) {
                    // For example, the picture matches only a complete entry named beach.png whose
                    // viewPath() appears in a type 3 message. With two such entries, the first one
                    // in the map's iteration order wins.
                    if (f.complete && name.equals(f.name) && content.contains(f.viewPath())) {
                        return f;
                    }
                }
            }
        }
        // Null means the file is not sent yet, and sent() keeps polling.
        return null;
    }
}
