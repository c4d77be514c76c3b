/*
 * Checks the receiving side of a picture message against the test servers. A PNG is uploaded to
 * the file server, and a second client sends a message that names its view path. The logged-in
 * user's chat must then show a picture row. Tapping that row must start the image viewer, which
 * must finish loading with the full image's address, cached under that path, pointing at the test
 * API server.
 */
package com.peldeno.cc.modules.conversation;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.rowWith;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.data.mmkv.ImageMmkv;
import com.peldeno.cc.modules.image.BrowserImagesActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMBaseDefine;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * Li Na sends a picture (uploaded to the file server): it shows as a picture row in the chat, and
 * tapping it opens the image viewer, which fetches the full image's address from the file server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivePictureTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // Started once for the class, before any test runs; every later step talks to this server.
        TestApiServer.start();
    }

    @Test
    public void receivedPictureOpensInViewer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The input bar's photo row stays empty: Robolectric's media store cursor has read-only extras.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // A 400 by 300 RGB image with nothing drawn on it, so every pixel stays zero (black); only
        // its upload path matters below.
        File picture = File.createTempFile("whiteboard", ".png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The returned view path is the key the rest of the test follows: it goes into the message
        // body and later into the image URL cache lookup.
        String viewPath = ImTestClient.upload(picture, "image", 102);
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            // The body puts the view path twice between fixed delimiters, and the sending client
            // is closed as soon as the message is sent.
            lina.send(102, 1, 101, IMBaseDefine.MessageType.MESSAGE_TYPE_IMAGE, "&$#@~^@[{:" + viewPath + ">>" + viewPath + ":}]&$~@#@");
        }

        // The start call only queues an intent; the activity is built from that intent and taken
        // through its lifecycle by setup.
        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        // Rows arrive asynchronously, so the test polls until some row holds the picture view.
        await("picture row not shown", () -> rowWith(messages, R.id.iv_chat_pic) != null);

        rowWith(messages, R.id.iv_chat_pic).findViewById(R.id.cl_msg_content).performClick();
        // The intent the tap started is taken from the application's queue of started activities.
        Intent toViewer = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(BrowserImagesActivity.class.getName(), toViewer.getComponent().getClassName());
        BrowserImagesActivity viewer = Robolectric.buildActivity(BrowserImagesActivity.class, toViewer).setup().get();
        // Loading counts as done when the progress bar is gone and the URL cached under the view
        // path starts with the test server's base URL, which ties the fetched address to this
        // server.
        await("full image not loaded", () -> viewer.findViewById(R.id.pb_image_loading) != null
                && viewer.findViewById(R.id.pb_image_loading).getVisibility() == View.GONE
                && ImageMmkv.instance().getImageUrlInfo(viewPath).getUrl().startsWith(TestApiServer.state().baseUrl));
    }
}
