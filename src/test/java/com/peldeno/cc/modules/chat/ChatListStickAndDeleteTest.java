/*
 * Seeds chats through two other clients before the app logs in, then drives the chat list in
 * MainActivity. It taps the message tab again, then pins, unpins and deletes chats through the
 * long-press popup. Message times are whole seconds, so sleeps of 1.1 s separate any texts whose
 * order matters. The delete check reads readMsgIds while holding the server state's lock, because
 * the server updates that state on its own threads.
 */
package com.peldeno.cc.modules.chat;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static com.peldeno.cc.modules.chat.ChatScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.TestApiServer;

/**
 * The chat tab tapped again moves the list to the next chat with unread messages. The chat list's
 * long-press menu: a pinned chat stays above a newer one, unpinning drops its mark, and a deleted
 * chat leaves the list and is marked read on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatListStickAndDeleteTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void pinUnpinAndDeleteChats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 14 chats: Liu Yang's unread text comes a second after Zhang Wei's own (read) texts to 7 groups, sent from
        // another phone, and a second before those to 6 more groups.
        try (ImTestClient me = new ImTestClient("zhangwei", "123456"); ImTestClient liu = new ImTestClient("liuyang", "123456")) {
            for (int i = 0; i < 13; i++) {
                if (i == 7) {
                    Thread.sleep(1100);
                    liu.sendText(104, 1, 101, "unread");
                    Thread.sleep(1100);
                }
                // Each pass creates a group and sends a text into it as session type 2. The 6
                // passes after the unread text make 6 chats newer than it.
                me.sendText(101, 2, me.createGroup(101, "组" + i, 104), "read");
            }
        }
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        RecyclerView list = ChatScreens.chatList(main);
        // Waits for the 14 seeded chats plus the one extra item the adapter counts, and a tab
        // badge of "1" for the single unread chat.
        await("chats not listed", () -> list.getAdapter().getItemCount() == 15
                && "1".equals(text(main.findViewById(R.id.bottom_bar), R.id.tv_main_tab_unread)));
        // Newest first, the 6 later group chats come above the unread chat, so tapping the open
        // tab again must scroll until that chat is the first visible row.
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_message));
        await("not moved to the next unread chat", () -> ChatScreens.shows(list.getChildAt(0), "刘洋"));
        assertEquals("unread", text(list.getChildAt(0), R.id.tv_item_msg_content)); // sent before login, shown as plain text
        try (ImTestClient wang = new ImTestClient("wangfang", "123456");
             ImTestClient lina = new ImTestClient("lina", "123456")) {
            wang.sendText(103, 1, 101, "report ready");
            Thread.sleep(1100); // message times are whole seconds: the second chat is newer
            lina.sendText(102, 1, 101, "lunch?");
            await("both chats not listed", () -> row(list, R.id.tv_item_msg_name, "王芳") != null
                    && row(list, R.id.tv_item_msg_name, "李娜") != null);
            // The later text from 102 puts that chat first among the chats.
            assertEquals(0, position(list, "李娜"));

            // Pinned, 103's chat must stay at 0 even after a newer text from 102 arrives.
            choose(app, list, "王芳", R.string.sticky_top);
            Thread.sleep(1100);
            int last = lina.sendText(102, 1, 101, "see you at noon");
            await("Li Na's new text not listed", () -> "see you at noon".equals(text(row(list, R.id.tv_item_msg_name, "李娜"), R.id.tv_item_msg_content)));
            assertEquals(0, position(list, "王芳"));
            assertEquals(View.VISIBLE, row(list, R.id.tv_item_msg_name, "王芳").findViewById(R.id.iv_top_session).getVisibility());

            choose(app, list, "王芳", R.string.cancel_sticky_top);
            // Unpinned, the mark is INVISIBLE rather than GONE.
            assertEquals(View.INVISIBLE, row(list, R.id.tv_item_msg_name, "王芳").findViewById(R.id.iv_top_session).getVisibility());

            choose(app, list, "李娜", R.string.delete);
            assertNull(row(list, R.id.tv_item_msg_name, "李娜"));
            // The key "101:1_102" names reader 101 and session "1_102". The value must be the id
            // of 102's last text.
            await("deleted chat not read on the server", () -> {
                synchronized (TestApiServer.state()) {
                    return Integer.valueOf(last).equals(TestApiServer.state().readMsgIds.get("101:1_102"));
                }
            });
        }
    }

    /**
     * Adapter position minus the header count gives the index among chats, so 0 is the first chat
     * below any headers.
     */
    private static int position(RecyclerView list, String name) {
        return list.getChildAdapterPosition(row(list, R.id.tv_item_msg_name, name))
                - ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
    }

    /** Long-presses the chat's row and taps the menu entry. */
    private static void choose(Application app, RecyclerView list, String name, int entry) throws InterruptedException {
        // The long press opens a PopupWindow. The entry is awaited, and so is the menu's closing,
        // so the action has run before the caller asserts.
        row(list, R.id.tv_item_msg_name, name).performLongClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        String label = app.getString(entry);
        await("no menu entry " + label, () -> find(menu, label) != null);
        find(menu, label).performClick();
        await("menu still open", () -> !shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /**
     * Depth-first search for a TextView whose text equals the label. contentEquals compares
     * against the CharSequence as it is. The first match in child order is returned, or null when
     * there is none.
     */
    private static View find(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
