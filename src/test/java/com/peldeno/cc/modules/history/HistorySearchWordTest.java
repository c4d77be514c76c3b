/*
 * Seeds three stored texts between users 101 and 102, then opens their chat's history from 102's
 * profile card. The history's all-messages tab must list the texts. Its search screen, given a
 * word, must show exactly one hit, and that hit must lay its text beside the avatar.
 * openLinasHistory is shared with the other history tests, each of which logs in first and then
 * calls it to reach the same screen.
 */
package com.peldeno.cc.modules.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.contact.ContactUi;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.user.UserProfileActivity;

import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.TestApiServer;

/**
 * From a colleague's profile the user opens the history of their chat: the all-messages tab lists
 * the chat's messages, and the search finds the one with a word.
 */
@RunWith(RobolectricTestRunner.class)
public class HistorySearchWordTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        // an earlier chat of zhangwei (101) and lina (102), as the IM server stored it
        text(102, 101, "早上好");
        text(101, 102, "周五下午开会");
        text(102, 101, "收到");
    }

    private static void text(int from, int to, String words) {
        State.Message m = new State.Message();
        m.sessionType = 1;
        m.fromId = from;
        m.toId = to;
        m.msgType = 1;
        // Stored encrypted by Security, as the server keeps it, and decrypted by the client when
        // it loads the history.
        m.content = new String(Security.getInstance().EncryptMsg(words), StandardCharsets.UTF_8);
        TestApiServer.state().addMessage(m);
    }

    /** Li Na's card (as the organisation tree opens it) → the history of the chat with her. */
    static HistoryMessageActivity openLinasHistory() {
        Application app = RuntimeEnvironment.getApplication();
        // The profile is opened with only the user id 102, as the organisation tree opens it.
        Intent toProfile = new Intent(app, UserProfileActivity.class).putExtra("UserId", 102);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, toProfile).setup().get();
        ContactUi.pause();
        profile.findViewById(R.id.rl_user_history).performClick();
        // The history is built from the intent that the rl_user_history tap started, and it is
        // returned after setup.
        return Robolectric.buildActivity(HistoryMessageActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
    }

    @Test
    public void historyListsTheChatAndFindsAWord() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        HistoryMessageActivity history = openLinasHistory();
        // The wait needs >= 3 rows, so all three seeded texts have loaded before the search.
        ContactUi.waitFor("the chat's messages", () -> history.findViewById(R.id.rv_history_all) != null
                && rows(history.findViewById(R.id.rv_history_all)) >= 3);

        history.findViewById(R.id.tv_title_search).performClick();
        // The title's search button starts the search screen, which is built from that started
        // intent.
        HistorySearchActivity search = Robolectric.buildActivity(HistorySearchActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        ((EditText) search.findViewById(R.id.et_history_search)).setText("周五");
        RecyclerView found = search.findViewById(R.id.rv_history_search);
        // getChildCount counts laid-out rows, so exactly one means only the matching message is
        // shown.
        ContactUi.waitFor("the message with the word", () -> found.getChildCount() == 1);
        View hit = found.getChildAt(0);
        // Both positions are in the row's own coordinates. The text's left edge must not fall
        // before the avatar's right edge.
        assertTrue("the text is not beside the avatar", hit.findViewById(R.id.tv_item_history_text_content).getLeft() >= hit.findViewById(R.id.iv_item_history_text_avatar).getRight());
        // The hit's data is checked against the full seeded text, not just the word.
        assertEquals("周五下午开会", ((MessageBean) ((BaseQuickAdapter<?, ?>) found.getAdapter()).getData().get(0)).getMsgContent());
    }

    private static int rows(RecyclerView list) {
        // A list with no adapter yet counts as zero rows, so the wait can poll before the adapter
        // is set.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
