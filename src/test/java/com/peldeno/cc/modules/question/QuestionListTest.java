/*
 * Logs in through the shared launch helper, opens the work tab, taps the questions card and builds
 * the question list screen from the intent that tap started. It then waits until the list adapter
 * holds exactly as many items as the stub server's state and at least one row is laid out. Finally
 * it compares the title with the formatted title string. The server is started once for the class,
 * before any login.
 */
package com.peldeno.cc.modules.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.work.WorkTabNoticeTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/** Work tab → questions card: the question list shows the server's work items and counts them in the title. */
@RunWith(RobolectricTestRunner.class)
public class QuestionListTest {

    /**
     * Runs once for the class, and every login below talks to this server, so it has to be up
     * before the test method runs.
     */
    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void listsWorkItems() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        WorkTabNoticeTest.openTab(main, main.getString(R.string.main_page_work));
        // The "more" text is looked for in the icon's parent view, not in the icon itself.
        assertTrue("the questions button shows no word", Steps.shows((View) main.findViewById(R.id.iv_questions).getParent(), app.getString(R.string.more)));
        Steps.click(main.findViewById(R.id.iv_questions));
        // Robolectric only records the start the click asked for, so the screen is built from the
        // next started intent, and setup carries it through create, start and resume.
        QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView list = questions.findViewById(R.id.rv_work_list);
        // The expected count is read from the server's live state, so the test follows whatever
        // the seed holds instead of a fixed number. For example, 5 work items give a title
        // formatted with 4.
        int items = TestApiServer.state().workItems.size();
        // Both conditions are needed, because the adapter's data size says nothing about laid-out
        // rows, and getChildCount turns positive only once rows are bound. Steps.rows goes into
        // the message, so a timeout shows what was listed.
        LaunchToMainTest.await("work items not listed: " + Steps.rows(list),
                () -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == items && list.getChildCount() > 0);
        // the title leaves out the seed's one sub-task
        assertEquals(questions.getString(R.string.todo_question_list_title, items - 1),
                ((TextView) questions.findViewById(R.id.tv_title)).getText().toString());
    }
}
