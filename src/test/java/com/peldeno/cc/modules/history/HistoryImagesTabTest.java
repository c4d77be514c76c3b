/*
 * Uploads a real PNG as user 102 and stores a text and a picture message from 102 to 101, then
 * opens that chat's history on its second tab. That tab must hold a section heading for this week
 * and one picture cell. In select mode the test picks the picture and taps save. It then checks,
 * through Robolectric's content resolver shadow, that one insert went to the external images table
 * with a display name ending in the temp file's name.
 */
package com.peldeno.cc.modules.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.data.bean.ImageMsgSectionBean;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.chat.ChatScreens;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import static org.robolectric.Shadows.shadowOf;

import stubserver.ImTestClient;
import stubserver.State;
import stubserver.TestApiServer;

/**
 * The history's images tab lists the chat's stored picture under this week's heading; picked in
 * select mode, it is saved to the gallery (a MediaStore insert under Pictures).
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryImagesTabTest {
    /**
     * The test keeps the temp file so it can match the stored message and the saved entry by its
     * file name.
     */
    private static File picture;

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        picture = File.createTempFile("whiteboard", ".png");
        // A real 400x300 RGB PNG. createTempFile adds a random part to the name, which makes the
        // name checks below specific to this run.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        String viewPath = ImTestClient.upload(picture, "image", 102);
        store(1, "看下白板");
        // The picture message puts the same view path on both sides of ">>". The shown cell's
        // content is later matched on the file name that path contains.
        store(3, "&$#@~^@[{:" + viewPath + ">>" + viewPath + ":}]&$~@#@");
    }

    private static void store(int messageType, String content) {
        State.Message m = new State.Message();
        m.sessionType = 1;
        m.fromId = 102;
        m.toId = 101;
        m.msgType = 1;
        m.messageType = messageType;
        m.content = new String(Security.getInstance().EncryptMsg(content), StandardCharsets.UTF_8);
        TestApiServer.state().addMessage(m);
    }

    @Test
    public void imagesTabListsAndSavesThePicture() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        HistoryMessageActivity history = HistorySearchWordTest.openLinasHistory();
        LaunchToMainTest.await("the chat's messages", () -> history.findViewById(R.id.rv_history_all) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_history_all)).getAdapter()).getData().size() >= 2);

        ((TabLayout) history.findViewById(R.id.tabs_history)).getTabAt(1).select();
        // Two items are expected: one section heading and the one picture. The text message has no
        // place in this tab.
        LaunchToMainTest.await("the images tab", () -> history.findViewById(R.id.rv_history_image) != null
                && ((RecyclerView) history.findViewById(R.id.rv_history_image)).getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_history_image)).getAdapter()).getData().size() == 2);
        List<?> cells = ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_history_image)).getAdapter()).getData();
        ImageMsgSectionBean heading = (ImageMsgSectionBean) cells.get(0);
        ImageMsgSectionBean shown = (ImageMsgSectionBean) cells.get(1);
        // Position 0 must be the heading and position 1 the picture, which is why the click below
        // targets position 1.
        assertTrue(heading.isHeader && !shown.isHeader);
        // The heading is compared with the app's own string, so the check holds in any locale.
        assertEquals(history.getString(R.string.common_this_week), heading.header);
        assertTrue(shown.t.getMsgContent(), shown.t.getMsgContent().contains(picture.getName()));

        Steps.click(history.findViewById(R.id.tv_history_edit));
        RecyclerView grid = history.findViewById(R.id.rv_history_image);
        LaunchToMainTest.await("the picture cell", () -> grid.findViewHolderForAdapterPosition(1) != null);
        // With select mode on, tapping the picture cell adds it to the model's selection rather
        // than opening it.
        Steps.click(grid.findViewHolderForAdapterPosition(1).itemView);
        LaunchToMainTest.await("the picture picked", () -> history.getModel().getSelectMsg().getValue().size() == 1);
        // ChatScreens.shows checks that the bottom bar offers the save label once an item is
        // picked.
        assertTrue("select bar buttons have no word", ChatScreens.shows(history.findViewById(R.id.ll_history_bottom), history.getString(R.string.save)));
        Steps.click(history.findViewById(R.id.iv_history_save));
        // The shadowed content resolver records inserts instead of writing to a real gallery, so
        // the saved entry can be read back.
        ShadowContentResolver gallery = shadowOf(app.getContentResolver());
        LaunchToMainTest.await("the picture saved", () -> !gallery.getInsertStatements().isEmpty());
        // Only the first insert is read, since a single picture was picked.
        ShadowContentResolver.InsertStatement saved = gallery.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertTrue(saved.getContentValues().toString(),
                saved.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith(picture.getName()));
    }
}
