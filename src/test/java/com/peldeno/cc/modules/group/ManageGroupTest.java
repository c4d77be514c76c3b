/*
 * Drives a group's profile screen as the logged-in user 101 through four changes in a fixed order:
 * rename, add a member, remove a member and hand over the admin role. After each change the test
 * waits on the group record that the stub server holds, then on the screen. The static group is
 * seeded before the test, and the test reads that same object afterwards, so every wait polls the
 * server's live copy. Each sub-screen is built by Robolectric from the intent that the previous
 * tap started. A second IM client, logged in as member 103, is checked at the end for one notify
 * per change, in the order the changes were sent.
 */
package com.peldeno.cc.modules.group;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.bean.UserHeadBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.contact.ContactUi;
import com.peldeno.cc.modules.group.ui.AppendGroupUserActivity;
import com.peldeno.cc.modules.group.ui.DeleteGroupUserActivity;
import com.peldeno.cc.modules.group.ui.GroupProfileActivity;
import com.peldeno.cc.modules.group.ui.SelectGroupAdminActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMGroup;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ImTestClient;
import stubserver.State;
import stubserver.TestApiServer;

/**
 * The admin of a group manages it from the group's profile (opened from its chat): renames it,
 * adds and removes a member and hands the admin role on; each change reaches the IM server, which
 * tells the other members (王芳's client reads the notifies).
 */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupTest {

    /**
     * The group record that was put into the server state. The server's changes show up on this
     * object, which is what the waits below read.
     */
    private static State.Group group;

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        // A group of zhangwei's that the server already knows (it comes with the login's base data).
        group = new State.Group();
        // The id is taken from the server state's own counter, so it cannot clash with ids the
        // server hands out later.
        group.groupId = TestApiServer.state().ids.incrementAndGet();
        group.name = "周会";
        // 101 starts as creator and admin, and the handover later replaces it. 102 is removed
        // later, and 103 is the member whose client reads the notifies.
        group.creatorId = 101;
        group.memberIds.addAll(Arrays.asList(101, 102, 103));
        // The group must be in the server state before the login below, so that the login's base
        // data carries it.
        TestApiServer.state().groups.put(group.groupId, group);
    }

    @Test
    public void adminRenamesAddsRemovesAndTransfers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Logging in as 101 loads the seeded group into the client, so the profile screen can show
        // it.
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // This separate IM connection is opened before any change, so its queue can hold the
        // notify for each one.
        ImTestClient wangfang = new ImTestClient("wangfang", "123456");
        // as the group chat's title bar opens it
        Intent toProfile = new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class)
                .putExtra("GroupId", group.groupId).putExtra("SessionKey", "2_" + group.groupId);
        // setup() runs create, start and resume, so the profile has bound the group by the time
        // its name is read.
        GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, toProfile).setup().get();
        TextView name = profile.findViewById(R.id.tv_group_name);
        assertEquals("周会", name.getText().toString());

        ContactUi.pause();
        name.performClick();
        // The rename dialog appears after the click. Typing waits until the dialog fragment exists
        // and its view is inflated.
        ContactUi.waitFor("the rename dialog", () -> CreateGroupTest.dialog(profile) != null && CreateGroupTest.dialog(profile).getView() != null);
        ((EditText) CreateGroupTest.dialog(profile).getView().findViewById(R.id.edt_bottom_up_dialog_input)).setText("周例会");
        CreateGroupTest.dialog(profile).getView().findViewById(R.id.tv_bottom_up_dialog_input_finish).performClick();
        // Both waits are needed. The server's name proves the request arrived, and the label
        // proves the screen refreshed from it.
        ContactUi.waitFor("the new name on the server", () -> "周例会".equals(group.name));
        ContactUi.waitFor("the new name shown", () -> "周例会".equals(name.getText().toString()));

        // add 刘洋 through the "+" cell of the member heads
        RecyclerView heads = profile.findViewById(R.id.rv_user_head);
        // rowOf finds the head cell whose getDataType() reads "2". Tapping its head view starts
        // the add screen, whose intent is picked up on the next line.
        ContactUi.tapRow(heads, ContactUi.<UserHeadBean>rowOf(heads, h -> String.valueOf(h.getDataType()), "2"), R.id.civ_group_item_head);
        // nextStartedActivity returns the intent the tap started, so the add screen runs with the
        // extras the profile gave it.
        AppendGroupUserActivity append = Robolectric.buildActivity(AppendGroupUserActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView candidates = append.findViewById(R.id.rv_member);
        EditText query = append.findViewById(R.id.et_content);
        query.setText("liuyang");
        // Only an ACTION_UP Enter key is dispatched after the text is set. The wait below covers
        // the search's round trip.
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // rowOf gives a negative index while no row matches, hence the >= 0 check.
        ContactUi.waitFor("刘洋 among the candidates", () -> ContactUi.<ContactItemBean>rowOf(candidates, ContactItemBean::getName, "刘洋") >= 0);
        ContactUi.tapRow(candidates, ContactUi.<ContactItemBean>rowOf(candidates, ContactItemBean::getName, "刘洋"), R.id.iv_selected);
        ContactUi.pause();
        append.findViewById(R.id.btn_finish).performClick();
        // The candidate found by the query has id 104, so the server's member list must gain 104.
        ContactUi.waitFor("刘洋 in the group on the server", () -> group.memberIds.contains(104));
        // isFinishing shows that the add screen closed itself once the add went through.
        ContactUi.waitFor("the add screen to close", append::isFinishing);

        // remove 李娜 in the member list's edit mode
        ContactUi.pause();
        profile.findViewById(R.id.rl_group_member).performClick();
        DeleteGroupUserActivity members = Robolectric.buildActivity(DeleteGroupUserActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView list = members.findViewById(R.id.rv_user_list);
        ContactUi.waitFor("李娜 among the members", () -> ContactUi.<UserBean>rowOf(list, UserBean::getUserName, "李娜") >= 0);
        ContactUi.pause();
        // Edit mode reveals the delete marks on the rows. Tapping the mark on 102's row picks that
        // member, and finish raises a confirm question.
        members.findViewById(R.id.tv_edit).performClick();
        ContactUi.tapRow(list, ContactUi.<UserBean>rowOf(list, UserBean::getUserName, "李娜"), R.id.iv_item_delete);
        ContactUi.pause();
        members.findViewById(R.id.tv_finish).performClick();
        confirm(members);
        // The removal is checked on the server by id 102 leaving the member list.
        ContactUi.waitFor("李娜 out of the group on the server", () -> !group.memberIds.contains(102));
        ContactUi.waitFor("the member list to close", members::isFinishing);

        // hand the admin role to 王芳
        ContactUi.pause();
        profile.findViewById(R.id.rl_change_manager).performClick();
        SelectGroupAdminActivity admin = Robolectric.buildActivity(SelectGroupAdminActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView candidatesForAdmin = admin.findViewById(R.id.rv_group_user_list);
        // Tapping cl_main on a row picks that member as the new admin. Confirming raises a
        // question, which confirm() answers.
        ContactUi.tapRow(candidatesForAdmin, ContactUi.<UserBean>rowOf(candidatesForAdmin, UserBean::getUserName, "王芳"), R.id.cl_main);
        admin.findViewById(R.id.tv_confirm).performClick();
        confirm(admin);
        // The server stores the admin as the group's creatorId, so the handover shows up as
        // creatorId becoming 103.
        ContactUi.waitFor("王芳 as the admin on the server", () -> group.creatorId == 103);
        ContactUi.waitFor("the admin screen to close", admin::isFinishing);
        // 101 stays a member after giving up the role. 102 is gone and 104 was appended. The list
        // comparison also checks that order.
        assertEquals(Arrays.asList(101, 103, 104), group.memberIds);

        // what 王芳's client was told, change by change
        assertEquals("周例会", IMGroup.IMGroupChangeNameNotify.parseFrom(wangfang.push(1050)).getNewGroupName());
        IMGroup.IMGroupChangeMemberNotifypc added = IMGroup.IMGroupChangeMemberNotifypc.parseFrom(wangfang.push(1041));
        assertEquals(Arrays.asList(104), added.getChgUserIdListList());
        IMGroup.IMGroupChangeMemberNotifypc removed = IMGroup.IMGroupChangeMemberNotifypc.parseFrom(wangfang.push(1041));
        assertEquals(Arrays.asList(102), removed.getChgUserIdListList());
        // curUserIdList carries the whole membership after the change, so it matches the server's
        // list checked above.
        assertEquals(Arrays.asList(101, 103, 104), removed.getCurUserIdListList());
        assertEquals(103, IMGroup.IMGroupTransferNotify.parseFrom(wangfang.push(1047)).getCreator());
        // Closes the extra IM connection so it does not outlive the test.
        wangfang.close();
    }

    /** Taps the confirm button of the question the screen shows. */
    private static void confirm(FragmentActivity screen) {
        // The question shows after the tapped action. The click waits until the dialog fragment
        // and its view both exist.
        ContactUi.waitFor("the question", () -> CreateGroupTest.dialog(screen) != null && CreateGroupTest.dialog(screen).getView() != null);
        ContactUi.pause();
        CreateGroupTest.dialog(screen).getView().findViewById(R.id.tv_dialog_common_content_blue_confirm).performClick();
    }
}
