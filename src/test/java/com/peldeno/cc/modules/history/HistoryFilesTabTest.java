package com.peldeno.cc.modules.history;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.user.UserProfileActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.State;
import stubserver.TestApiServer;

/** The history's files tab lists the chat's stored file by its name. */
@RunWith(RobolectricTestRunner.class)
public class HistoryFilesTabTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        File report = new File(Files.createTempDirectory("files").toFile(), "report.pdf");
        Files.write(report.toPath(), new byte[1024]);
        String viewPath = ImTestClient.upload(report, "file", 102);
        store(1, "季度报告发你了");
        store(4, "&$#@~^@[{:" + viewPath + "|report.pdf|1024:}]&$~@#@");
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
    public void filesTabListsTheFile() {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        Intent toProfile = new Intent(app, UserProfileActivity.class).putExtra("UserId", 102);
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, toProfile).setup().get();
        Steps.pause();
        Steps.click(profile.findViewById(R.id.rl_user_history));
        HistoryMessageActivity history = Robolectric.buildActivity(HistoryMessageActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        LaunchToMainTest.await("the chat's messages", () -> history.findViewById(R.id.rv_history_all) != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_history_all)).getAdapter()).getData().size() >= 2);

        ((TabLayout) history.findViewById(R.id.tabs_history)).getTabAt(2).select();
        LaunchToMainTest.await("the files tab", () -> history.findViewById(R.id.rv_history_file) != null
                && ((RecyclerView) history.findViewById(R.id.rv_history_file)).getAdapter() != null
                && ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_history_file)).getAdapter()).getData().size() == 1);
        MessageBean file = (MessageBean) ((BaseQuickAdapter<?, ?>) ((RecyclerView) history.findViewById(R.id.rv_history_file)).getAdapter()).getData().get(0);
        assertEquals("report.pdf", FileMessageBean.parseMsgContent(file).getName());
    }
}
