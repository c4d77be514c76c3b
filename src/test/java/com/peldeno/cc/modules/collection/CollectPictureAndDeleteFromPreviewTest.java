/*
 * Collects a picture message from the chat and deletes it from its preview. A real PNG is sent by
 * Li Na's client as an image message, then Zhang Wei's screens are walked by hand: the bubble's
 * long-press menu collects it, My profile opens the collection, and the picture tab's row opens a
 * preview whose menu deletes it. Each activity is built from the intent the previous click
 * started. The "all" and picture fragments are held across the preview so their adapters can be
 * checked after it finishes. The toast, rows and lists are polled because socket and HTTP work
 * runs off the main thread.
 */
package com.peldeno.cc.modules.collection;

import static com.peldeno.cc.modules.chat.ChatScreens.pickFromMenu;
import static com.peldeno.cc.modules.chat.ChatScreens.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.collection.ui.CollectionActivity;
import com.peldeno.cc.modules.collection.ui.CollectionListFragment;
import com.peldeno.cc.modules.collection.ui.ReviewImageActivity;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.user.MyProfileActivity;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * A picture from Li Na is collected from its long-press menu in the chat, shown in the collection's
 * picture tab, and deleted from its preview: the tab and the "all" list that opened it lose it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectPictureAndDeleteFromPreviewTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void collectedPictureIsDeletedFromItsPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // As in SendTextMessageTest: Robolectric's media store cursor breaks the input bar's photo row.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File picture = File.createTempFile("whiteboard", ".png");
        // A blank 400×300 RGB image written to a temp file as PNG gives the message real picture
        // bytes.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The image message's content string is made from the file before her client connects; the
        // send below carries it unchanged.
        String content = ImTestClient.picture(picture, 102);
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            // Her client is closed by the try block right after this send; nothing later needs her
            // side.
            lina.send(102, 1, 101, IMBaseDefine.MessageType.MESSAGE_TYPE_IMAGE, content);
        }

        // Opening the chat with her directly skips the chat list; start() only issues the intent
        // that the next line builds into an activity.
        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        assertTrue("picture row not shown", Steps.waitFor(() -> rowWith(messages, R.id.iv_chat_pic) != null));
        // The long press goes to the bubble's content view, and the collect item is chosen from
        // the popup that opens at that touch.
        pickFromMenu(chat, rowWith(messages, R.id.iv_chat_pic).findViewById(R.id.cl_msg_content), R.id.ll_collect);
        String collected = app.getString(R.string.collection_toast_collect_success);
        // The latest toast's view is read as a TextView and compared with the app's own success
        // string.
        assertTrue("not collected", Steps.waitFor(() -> ShadowToast.getLatestToast() != null
                && collected.equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString())));

        Steps.click(main.findViewById(R.id.iv_title_avatar));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(profile.findViewById(R.id.ll_favorite));
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        CollectionListFragment all = (CollectionListFragment) collection.fragments.get(0);
        // Fragment 0 is the all list and fragment 2 the picture list, the page the pager is
        // switched to below.
        CollectionListFragment pictures = (CollectionListFragment) collection.fragments.get(2);
        assertTrue("collection not listed", Steps.waitFor(() -> all.adapter.getData().size() == 1));
        ((ViewPager) collection.findViewById(R.id.vp_content_collection)).setCurrentItem(2);
        // The picture page may have no adapter until it is shown, so the null check comes before
        // the size check.
        assertTrue("not in the picture tab", Steps.waitFor(() -> pictures.adapter != null && pictures.adapter.getData().size() == 1));
        assertEquals(3, pictures.adapter.getData().get(0).getContentType());

        RecyclerView rows = pictures.getView().findViewById(R.id.rv_member);
        assertTrue(Steps.rows(rows), Steps.waitFor(() -> rows.getChildCount() == 1));
        ImageView thumb = rows.getChildAt(0).findViewById(R.id.iv_item_collection_img);
        // Robolectric reports -1 for a drawable not created from a resource, so this waits for a
        // loaded picture rather than a placeholder.
        assertTrue("row shows no picture", Steps.waitFor(() -> thumb.getDrawable() != null
                && shadowOf(thumb.getDrawable()).getCreatedFromResId() == -1));
        Steps.pause();
        Steps.click(rows.getChildAt(0).findViewById(R.id.rl_main));
        ReviewImageActivity preview = Robolectric.buildActivity(ReviewImageActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        assertTrue("the menu control shows nothing", ((ImageView) preview.findViewById(R.id.civ_menu)).getDrawable() != null);
        Steps.click(preview.findViewById(R.id.civ_menu));
        // The delete item sits in the preview menu's dialog; dialogView is fetched again for the
        // confirm because another dialog has opened.
        Steps.click(Steps.dialogView(preview).findViewById(R.id.tv_delete));
        Steps.click(Steps.dialogView(preview).findViewById(R.id.tv_dialog_common_content_blue_confirm));

        // Confirming finishes the preview, after which both fragments held from before must be
        // empty.
        assertTrue(preview.isFinishing());
        assertTrue("list not updated", Steps.waitFor(() -> pictures.adapter.getData().isEmpty() && all.adapter.getData().isEmpty()));
    }
}
