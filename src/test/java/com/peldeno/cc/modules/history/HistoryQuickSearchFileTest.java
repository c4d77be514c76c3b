/*
 * Uploads two files as user 102, a 4096-byte report and a 100-byte text file, and stores a file
 * message for each from 102 to 101. It then sends a third file from 101 through the chat. The
 * history's files tab must list all three. From that tab's search bar, the quick search screen is
 * opened and given a word that matches two of the file names. Tapping the report's row must
 * download it into the app's file cache with exactly the uploaded bytes.
 */
package com.peldeno.cc.modules.history;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.mmkv.FileCacheMmkv;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.conversation.SendFileTest;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.ImTestClient;
import stubserver.State;
import stubserver.TestApiServer;

/**
 * The files tab's search bar opens the quick search; a word finds a file of Li Na's and one sent
 * from this phone, and tapping Li Na's downloads it.
 */
@RunWith(RobolectricTestRunner.class)
// Real bitmap decoding: Robolectric's legacy BitmapFactory reports any file as a picture.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryQuickSearchFileTest {
    /**
     * 4096 random bytes, filled from a Random seeded with 3. The content is the same each run, and
     * the download can be compared byte for byte.
     */
    private static final byte[] BYTES = new byte[4096];
    /**
     * The view path of the report's upload. The app's file cache is keyed by it, so the test finds
     * the download with it.
     */
    private static String reportPath;

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        new Random(3).nextBytes(BYTES);
        File dir = Files.createTempDirectory("files").toFile();
        File report = new File(dir, "report.pdf");
        Files.write(report.toPath(), BYTES);
        File minutes = new File(dir, "minutes.txt");
        Files.write(minutes.toPath(), new byte[100]);
        reportPath = ImTestClient.upload(report, "file", 102);
        String minutesPath = ImTestClient.upload(minutes, "file", 102);
        // The size in the content is BYTES.length, 4096, so it matches the uploaded file.
        store("&$#@~^@[{:" + reportPath + "|report.pdf|" + BYTES.length + ":}]&$~@#@");
        store("&$#@~^@[{:" + minutesPath + "|minutes.txt|100:}]&$~@#@");
    }

    private static void store(String content) {
        State.Message m = new State.Message();
        m.sessionType = 1;
        m.fromId = 102;
        m.toId = 101;
        m.msgType = 1;
        m.messageType = 4;
        m.content = new String(Security.getInstance().EncryptMsg(content), StandardCharsets.UTF_8);
        TestApiServer.state().addMessage(m);
    }

    @Test
    public void quickSearchFindsAndOpensAFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // Denies storage reading so that the input bar does not query the media store, as
        // HistoryResendTest explains.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File export = new File(app.getCacheDir(), "export.txt");
        Files.write(export.toPath(), new byte[200]);
        // Sends a third file from 101 to 102 through the chat. The tab then holds two files from
        // 102 and one sent from this phone.
        SendFileTest.chooseFile(export);
        LaunchToMainTest.await("the file sent", () -> Steps.received(101, 102, "export.txt"));
        HistoryMessageActivity history = HistorySearchWordTest.openLinasHistory();
        LaunchToMainTest.await("the chat's messages", () -> history.findViewById(R.id.rv_history_all) != null
                && rows(history.findViewById(R.id.rv_history_all)) >= 2);
        ((TabLayout) history.findViewById(R.id.tabs_history)).getTabAt(2).select();
        // A count of exactly 3 confirms that the sent file joined the two stored ones.
        LaunchToMainTest.await("the files tab", () -> history.findViewById(R.id.rv_history_file) != null
                && rows(history.findViewById(R.id.rv_history_file)) == 3);

        // The search bar sits in the files tab's fragment, not in the activity's own layout, hence
        // the fragment lookup.
        Steps.click(Steps.fragment(history, HistoryFileFragment.class).getView().findViewById(R.id.tv_title_search));
        HistoryQuickSearchActivity search = Robolectric.buildActivity(HistoryQuickSearchActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        ((EditText) search.findViewById(R.id.et_history_search)).setText("port");
        RecyclerView found = Steps.fragment(search, HistoryFileFragment.class).getView().findViewById(R.id.rv_history_file);
        LaunchToMainTest.await("the files with the word", () -> rows(found) == 2);
        // The test does not fix the order of the two hits. If the first row parses as report.pdf,
        // the report is at 0, otherwise at 1.
        int at = "report.pdf".equals(FileMessageBean.parseMsgContent((MessageBean) ((BaseQuickAdapter<?, ?>) found.getAdapter()).getData().get(0)).getName()) ? 0 : 1;
        // Scrolling first gives the row a view holder that can be clicked.
        found.scrollToPosition(at);
        LaunchToMainTest.await("the report's row", () -> found.findViewHolderForAdapterPosition(at) != null);
        Steps.click(found.findViewHolderForAdapterPosition(at).itemView);
        // Both conditions must hold: the cache has a path for the report, and a file exists at
        // that path.
        LaunchToMainTest.await("the file downloaded", () -> !TextUtils.isEmpty(FileCacheMmkv.instance().getPath(reportPath))
                && new File(FileCacheMmkv.instance().getPath(reportPath)).exists());
        // Byte equality with the seeded random bytes proves that the download returned the
        // uploaded report.
        assertArrayEquals(BYTES, Files.readAllBytes(new File(FileCacheMmkv.instance().getPath(reportPath)).toPath()));
    }

    private static int rows(RecyclerView list) {
        // A list with no adapter yet counts as zero rows, so the waits can poll before the
        // fragment has set one.
        return list.getAdapter() == null ? 0 : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
