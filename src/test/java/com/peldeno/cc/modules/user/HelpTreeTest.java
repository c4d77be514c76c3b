/*
 * From the title avatar the test opens My profile and then the help screen, waits until the topic
 * list has more than one entry from the server, and clicks the first topic. The next screen must
 * list two entries, and the entry at position 1 must read "Change password". Clicking that entry
 * must start AndroidWebViewActivity with a webView_url ending in the help page path with menuId
 * 12.
 */
package com.peldeno.cc.modules.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.AndroidWebViewActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** My profile → help: the topic tree from the server, a topic's questions, one answer's page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTreeTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void helpTopicLeadsToAnswerPage() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        Steps.click(main.findViewById(R.id.iv_title_avatar));
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        Steps.click(profile.findViewById(R.id.ll_help));
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView topics = help.findViewById(R.id.rv_help);
        assertTrue("no help topics", Steps.waitFor(() -> topics.getAdapter().getItemCount() > 1));
        Steps.pause();
        // findViewHolderForAdapterPosition returns a holder only for a row that is laid out, and
        // the click goes to that row's rv_item_help view.
        Steps.click(topics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_item_help));

        HelpNextActivity next = Robolectric.buildActivity(HelpNextActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView questions = next.findViewById(R.id.rv_help_next);
        Steps.idle();
        // Checked right after Steps.idle(), without polling, so the question list must be filled
        // by then.
        assertEquals(2, questions.getAdapter().getItemCount());
        TextView first = questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_item_help_title);
        // Robolectric's locale is English: the server answers with the English labels.
        assertEquals("Change password", first.getText().toString());
        Steps.pause();
        Steps.click(questions.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_item_help));

        Intent toPage = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(AndroidWebViewActivity.class.getName(), toPage.getComponent().getClassName());
        // Only the end of the URL is checked, so the host part may follow whatever server address
        // is configured.
        assertTrue(toPage.getStringExtra("webView_url").endsWith("cc-help/?menuId=12&tenantCode=PELDENO"));
    }
}
