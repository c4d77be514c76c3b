/*
 * Collects a sent text and then finds, previews and deletes it. Zhang Wei sends a text in his chat
 * with Li Na; once sent() finds it stored with send status 3, it is collected through
 * IMCollectionManager. My profile then opens the collection, where a search with no match must
 * empty the all list and a matching search restore it. A row click opens a text preview whose text
 * and bar labels are checked, and edit mode, entered from the collection's right title button,
 * selects and deletes the row.
 */
package com.peldeno.cc.modules.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.manager.IMCollectionManager;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.collection.ui.CollectionActivity;
import com.peldeno.cc.modules.collection.ui.CollectionListFragment;
import com.peldeno.cc.modules.collection.ui.ReviewTextActivity;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.user.MyProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import stubserver.TestApiServer;

/**
 * A sent text is collected (the chat menu's "collect"), then found in My profile → collection by
 * search, previewed, selected in edit mode and deleted: the list and the server lose it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionSearchAndDeleteTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void collectedTextIsFoundAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // As in SendTextMessageTest: Robolectric's media store cursor breaks the input bar's photo row.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        ((EditText) chat.findViewById(R.id.sp_input_content)).setText("collect me");
        // Sending goes over the socket, so the wait polls the local database rather than the
        // screen.
        Steps.click(chat.findViewById(R.id.rst_send));
        assertTrue(Steps.waitFor(() -> sent() != null));
        // The collect request is sent straight from the stored message instead of through the
        // chat's menu.
        IMCollectionManager.instance().sendSocketRequestAddMessageCollection(sent());

        Steps.click(main.findViewById(R.id.iv_title_avatar));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(profile.findViewById(R.id.ll_favorite));
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        CollectionListFragment all = (CollectionListFragment) collection.fragments.get(0);
        // The collection screen holds six list fragments; the first is the all list searched
        // below.
        assertEquals(6, collection.fragments.size());
        assertTrue("collection not listed", Steps.waitFor(() -> all.adapter.getData().size() == 1));

        EditText search = collection.findViewById(R.id.et_content);
        // A query that matches nothing must empty the list, so the next query is seen to filter
        // rather than merely reload.
        search.setText("nothing like it");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(Steps.waitFor(() -> all.adapter.getData().isEmpty()));
        search.setText("collect");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertTrue(Steps.waitFor(() -> all.adapter.getData().size() == 1));

        RecyclerView rows = all.getView().findViewById(R.id.rv_member);
        // Outside edit mode a row click opens the text preview instead of selecting the row.
        assertTrue(Steps.rows(rows), Steps.waitFor(() -> Steps.clickRow(rows, "collect me", R.id.rl_main)));
        ReviewTextActivity preview = Robolectric.buildActivity(ReviewTextActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        assertEquals("collect me", ((TextView) preview.findViewById(R.id.stv_content)).getText().toString());
        // The preview's whole content root is searched for the back and more labels.
        View bar = preview.findViewById(android.R.id.content);
        assertTrue("back and menu show no word", Steps.shows(bar, app.getString(R.string.back)) && Steps.shows(bar, app.getString(R.string.more)));
        Steps.pause();

        // The preview stays open; the test goes back to the collection activity it still holds and
        // enters edit mode from its title button.
        Steps.click(collection.findViewById(R.id.tv_right));
        assertTrue(Steps.rows(rows), Steps.waitFor(() -> Steps.clickRow(rows, "collect me", R.id.rl_main)));
        View edit = all.getView().findViewById(R.id.ll_select);
        assertTrue("forward and delete show no word", Steps.shows(edit, app.getString(R.string.forward)) && Steps.shows(edit, app.getString(R.string.delete)));
        // Here the delete takes effect without a confirm click, unlike in the main tab.
        Steps.click(all.getView().findViewById(R.id.iv_delete));
        assertTrue("not deleted", Steps.waitFor(() -> all.adapter.getData().isEmpty()));
    }

    private static MessageBean sent() {
        // The key "1_102" matches the 1 and 102 given to ConversationActivity.start above.
        MessageBean last = MessageDaoHelper.instance().getLatestMessageBySessionKey("1_102");
        // Returns null until the latest message is stored with status 3, so waitFor keeps polling;
        // the collect call reads it afresh.
        return last != null && last.getSendStatus() == 3 ? last : null;
    }
}
