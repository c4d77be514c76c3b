/*
 * Seeds the stub server before login with two groups, one created by 101 and one by 102, plus 25
 * notices for the first. The test then works through GroupProfileActivity in a fixed order: the
 * notices and their paging, the do-not-disturb box, dismissing 101's own group, then leaving the
 * other. Each destructive step goes through confirm. A second IM client, logged in as lina,
 * collects the server's pushes so that the dismiss and member-change notices can be parsed after
 * each step. The static groups are the same objects held in the server's map, so waits on their
 * fields see what the server changes.
 */
package com.peldeno.cc.modules.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.contact.ContactUi;
import com.peldeno.cc.modules.group.ui.GroupNoticeListActivity;
import com.peldeno.cc.modules.group.ui.GroupProfileActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMGroup;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ImTestClient;
import stubserver.State;
import stubserver.TestApiServer;

/**
 * From a group's profile the user reads its notices (paged), mutes it, dismisses the group he
 * administers and leaves one of 李娜's: both groups leave his list and 李娜's client is told.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNoticesMuteAndLeaveTest {

    /**
     * Set in startServers and read by the test, each holds the object stored in the server's group
     * map.
     */
    private static State.Group mine;
    private static State.Group linas;

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        // 101 creates the first group and 102 the second; the creator decides which profile offers
        // dismissal, as the visibility check later shows.
        mine = group("周会", 101);
        linas = group("读书会", 102);
        // 25 notices of zhangwei's group, the newest last: more than one page of 20
        for (int i = 1; i <= 25; i++) {
            JsonObject n = new JsonObject();
            // Ids run from 1001 to 1025 and names from 公告1 to 公告25. Each later notice gets an
            // updated value 60,000 higher, so 公告25 is the newest.
            n.addProperty("noticeId", 1000 + i);
            n.addProperty("groupId", mine.groupId);
            n.addProperty("name", "公告" + i);
            n.addProperty("content", "第" + i + "条");
            n.addProperty("status", 1);
            n.addProperty("updated", 1730000000000L + i * 60_000L);
            // With 25 notices, the list's first page holds 20 and the remaining 5 arrive only with
            // the second page.
            TestApiServer.state().notices.add(n);
        }
    }

    @Test
    public void noticesMuteDismissAndExit() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // The client is logged in before any action so that it receives the pushes for the dismiss
        // and the exit; it is closed only after the second push is read.
        ImTestClient lina = new ImTestClient("lina", "123456");
        ContactUi.openContactsTab(main).getView().findViewById(R.id.tv_group).performClick();
        ContactUi.waitFor("both groups listed", () -> CreateGroupTest.groupPage(main) != null && CreateGroupTest.groupPage(main).rvGroup != null
                && row(CreateGroupTest.groupPage(main).rvGroup, "周会") >= 0 && row(CreateGroupTest.groupPage(main).rvGroup, "读书会") >= 0);

        GroupProfileActivity profile = open(mine);
        TextView newest = profile.findViewById(R.id.tv_newest_notice);
        // The profile must show the notice with the highest updated value, 公告25.
        ContactUi.waitFor("the newest notice", () -> "公告25".equals(newest.getText().toString()));
        ContactUi.pause();
        profile.findViewById(R.id.ll_notice).performClick();
        GroupNoticeListActivity notices = Robolectric.buildActivity(GroupNoticeListActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView list = notices.findViewById(R.id.rv_content);
        BaseQuickAdapter<?, ?> rows = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The adapter's data size, not the visible rows, counts the notices loaded so far.
        ContactUi.waitFor("the first page", () -> rows.getData().size() == 20);
        // To the end of the list, as often as the laid-out rows need: the next page loads.
        ContactUi.waitFor("the second page", () -> {
            // Example: with 20 loaded, the scroll reaches the end, the second page adds 5, and the
            // size becomes 25; until then the wait scrolls again.
            list.scrollBy(0, 100_000);
            return rows.getData().size() == 25;
        });

        ContactUi.pause();
        CheckBox mute = profile.findViewById(R.id.ckb_do_not_disturb);
        Steps.click(mute);
        // The setting is read back from the local database under the group id and session type 2.
        ContactUi.waitFor("the group muted", () -> UserSettingDaoHelper.instance().isMute(mine.groupId, 2));
        assertTrue(mute.isChecked());

        ContactUi.pause();
        Steps.click(profile.findViewById(R.id.btn_delete));
        confirm();
        // The server drops a dismissed group from its map, so the key's absence marks the
        // dismissal.
        ContactUi.waitFor("the group dismissed on the server", () -> !TestApiServer.state().groups.containsKey(mine.groupId));
        ContactUi.waitFor("the profile to close", profile::isFinishing);
        // The push for command 1039 on lina's client must parse as a dismiss notice carrying the
        // dismissed group's id.
        assertEquals(mine.groupId, IMGroup.IMGroupDismissNotify.parseFrom(lina.push(1039)).getGroupId());

        GroupProfileActivity other = open(linas);
        // The second group was created by 102, so its profile shows no delete button to 101.
        assertEquals(View.GONE, other.findViewById(R.id.btn_delete).getVisibility());
        ContactUi.pause();
        Steps.click(other.findViewById(R.id.btn_exit));
        confirm();
        // The wait reads the member list of the object held in the server's map.
        ContactUi.waitFor("zhangwei out of the group on the server", () -> !linas.memberIds.contains(101));
        ContactUi.waitFor("the profile to close", other::isFinishing);
        // The push for command 1041 must report exactly user 101 as the changed member.
        IMGroup.IMGroupChangeMemberNotifypc left = IMGroup.IMGroupChangeMemberNotifypc.parseFrom(lina.push(1041));
        assertEquals(Collections.singletonList(101), left.getChgUserIdListList());
        lina.close();

        // The local group table must lose the group that was left; the dismissed one is checked
        // right after, since its removal came earlier.
        ContactUi.waitFor("the group gone locally", () -> GroupDaoHelper.instance().getGroupBean(linas.groupId) == null);
        assertNull(GroupDaoHelper.instance().getGroupBean(mine.groupId));
        ContactUi.comeBackTo(main);
        RecyclerView groups = CreateGroupTest.groupPage(main).rvGroup;
        // Once main is back in front, both names must be gone from the groups list.
        ContactUi.waitFor("both groups out of the list", () -> row(groups, "周会") < 0 && row(groups, "读书会") < 0);
    }

    /** A group the server knows before the login (it comes with the base data). */
    private static State.Group group(String name, int creatorId) {
        State.Group g = new State.Group();
        // Each group takes a fresh id from the state's counter, so the two groups never share one.
        g.groupId = TestApiServer.state().ids.incrementAndGet();
        g.name = name;
        g.creatorId = creatorId;
        // Both groups have the same three members, 101 among them, so dismissing and leaving both
        // concern the logged-in user.
        g.memberIds.addAll(Arrays.asList(101, 102, 103));
        TestApiServer.state().groups.put(g.groupId, g);
        return g;
    }

    /** The group's profile, opened as the group chat's title bar opens it. */
    private static GroupProfileActivity open(State.Group g) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class)
                .putExtra("GroupId", g.groupId).putExtra("SessionKey", "2_" + g.groupId);
        return Robolectric.buildActivity(GroupProfileActivity.class, intent).setup().get();
    }

    /** Taps the confirm button of the question shown. */
    private static void confirm() {
        // The latest dialog must be showing before its button is looked up.
        ContactUi.waitFor("the question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ContactUi.pause();
        Dialog question = ShadowDialog.getLatestDialog();
        // Only the tv_confirm button is tapped; the question's text is not checked.
        question.findViewById(R.id.tv_confirm).performClick();
    }

    private static int row(RecyclerView list, String name) {
        return ContactUi.<GroupBean>rowOf(list, GroupBean::getName, name);
    }
}
