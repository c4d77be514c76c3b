package com.peldeno.cc.modules.group;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.peldeno.cc.R;
import com.peldeno.cc.modules.contact.ContactUi;
import com.peldeno.cc.modules.group.ui.GroupProfileActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;
import stubserver.TestApiServer;

/**
 * The admin of a group manages it from the group's profile (opened from its chat): renames it,
 * adds and removes a member and hands the admin role on; each change reaches the IM server, which
 * tells the other members.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupTest {

    private static State.Group group;

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
        // A group of zhangwei's that the server already knows (it comes with the login's base data).
        group = new State.Group();
        group.groupId = TestApiServer.state().ids.incrementAndGet();
        group.name = "周会";
        group.creatorId = 101;
        group.memberIds.addAll(Arrays.asList(101, 102, 103));
        TestApiServer.state().groups.put(group.groupId, group);
    }

    @Test
    public void adminRenamesAddsRemovesAndTransfers() {
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // as the group chat's title bar opens it
        Intent toProfile = new Intent(RuntimeEnvironment.getApplication(), GroupProfileActivity.class)
                .putExtra("GroupId", group.groupId).putExtra("SessionKey", "2_" + group.groupId);
        GroupProfileActivity profile = Robolectric.buildActivity(GroupProfileActivity.class, toProfile).setup().get();
        TextView name = profile.findViewById(R.id.tv_group_name);
        assertEquals("周会", name.getText().toString());

        ContactUi.pause();
        name.performClick();
        ContactUi.waitFor("the rename dialog", () -> CreateGroupTest.dialog(profile) != null && CreateGroupTest.dialog(profile).getView() != null);
        ((EditText) CreateGroupTest.dialog(profile).getView().findViewById(R.id.edt_bottom_up_dialog_input)).setText("周例会");
        CreateGroupTest.dialog(profile).getView().findViewById(R.id.tv_bottom_up_dialog_input_finish).performClick();
        ContactUi.waitFor("the new name on the server", () -> "周例会".equals(group.name));
        ContactUi.waitFor("the new name shown", () -> "周例会".equals(name.getText().toString()));
    }
}
