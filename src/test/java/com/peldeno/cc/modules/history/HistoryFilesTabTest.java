/*
 * Uploads a 1 KB file as user 102 and stores two messages from 102 to 101: a text, and one whose
 * content points to the upload. It then opens the history and switches to the third tab, which
 * must list only the file, by its name. In select mode the test picks the file and forwards it
 * through the forward screen. It then waits until the stub server has a message from 101 to 103
 * that names the file. The forward screen is built from the captured intent, and its result is
 * handed back to the history by the test.
 */
package com.peldeno.cc.modules.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.forward.ForwardToTwoChatsTest;
import com.peldeno.cc.modules.forward.ui.ForwardPageActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ImTestClient;
import stubserver.State;
import stubserver.TestApiServer;

/**
 * The history's files tab lists the chat's stored file by its name; picked in select mode, it is
 * forwarded through the forward screen to Wang Fang.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryFilesTabTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        File report = new File(Files.createTempDirectory("files").toFile(), "report.pdf");
        // Writes 1024 zero bytes, the same size that the file message's content states.
        Files.write(report.toPath(), new byte[1024]);
        // upload returns the server's view path for the stored file, and the message content below
        // refers to that path.
        String viewPath = ImTestClient.upload(report, "file", 102);
        store(1, "季度报告发你了");
        // The content joins the view path, the shown name and the byte count with "|" inside fixed
        // markers. The name in it is what the tab must show.
        store(4, "&$#@~^@[{:" + viewPath + "|report.pdf|1024:}]&$~@#@");
    }

    private static void store(int messageType, String content) {
        State.Message m = new State.Message();
        m.sessionType = 1;
        m.fromId = 102;
        m.toId = 101;
        m.msgType = 1;
        // Each message carries the type number passed in, so the text and the file message differ
        // only by this number and their content.
        m.messageType = messageType;
        m.content = new String(Security.getInstance().EncryptMsg(content), StandardCharsets.UTF_8);
        TestApiServer.state().addMessage(m);
    }

    @Test
    public void filesTabListsAndForwardsTheFile() {
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        HistoryMessageActivity history = HistorySearchWordTest.openLinasHistory();
        // Both stored messages must be loaded before the tab switch, hence >= 2.
        LaunchToMainTest.await("the chat's messages", () -> history.findViewById(R.id.rv_history_all) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_history_all)).getAdapter()).getData().size() >= 2);

        ((TabLayout) history.findViewById(R.id.tabs_history)).getTabAt(2).select();
        // Exactly one row in the file list shows that the text message was left out of this tab.
        LaunchToMainTest.await("the files tab", () -> history.findViewById(R.id.rv_history_file) != null
                && ((RecyclerView) history.findViewById(R.id.rv_history_file)).getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_history_file)).getAdapter()).getData().size() == 1);
        MessageBean file = (MessageBean) ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_history_file)).getAdapter()).getData().get(0);
        // parseMsgContent reads the name back out of the content stored above.
        assertEquals("report.pdf", FileMessageBean.parseMsgContent(file).getName());

        Steps.click(history.findViewById(R.id.tv_history_edit));
        RecyclerView files = history.findViewById(R.id.rv_history_file);
        LaunchToMainTest.await("the file row", () -> files.findViewHolderForAdapterPosition(0) != null);
        Steps.click(files.findViewHolderForAdapterPosition(0).itemView);
        // The picked messages are held in the screen's model, so the selection is checked there
        // rather than on a view.
        LaunchToMainTest.await("the file picked", () -> history.getModel().getSelectMsg().getValue().size() == 1);
        Steps.click(history.findViewById(R.id.iv_history_forward));
        // The forward screen is started for a result. Its intent is read here and checked to
        // target ForwardPageActivity before the screen is built.
        ShadowActivity.IntentForResult toForward = shadowOf(history).getNextStartedActivityForResult();
        assertEquals(ForwardPageActivity.class.getName(), toForward.intent.getComponent().getClassName());
        ForwardPageActivity forward = Robolectric.buildActivity(ForwardPageActivity.class, toForward.intent).setup().get();
        ForwardToTwoChatsTest.sendTo(forward, "王芳");

        // The forward screen finished itself after sending, so its result code and intent are set.
        assertTrue(forward.isFinishing());
        // Passes the forward screen's result back to the history, as the framework would.
        shadowOf(history).receiveResult(toForward.intent, shadowOf(forward).getResultCode(), shadowOf(forward).getResultIntent());
        // Steps.waitFor returns a boolean, so assertTrue turns a timeout into a failure with this
        // message.
        assertTrue("not forwarded to 王芳", Steps.waitFor(() -> Steps.received(101, 103, "report.pdf")));
    }
}
