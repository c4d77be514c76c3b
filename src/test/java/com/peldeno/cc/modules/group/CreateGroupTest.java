/*
 * Walks the group creation flow from the contacts tab, then checks the result from three sides.
 * The test opens the groups page and starts AddGroupActivity. It ticks two candidates with pick
 * and names the group in the bottom dialog. It then waits for the stub server to hold the group,
 * for the screen to close, and for the group's row in my groups, whose tap must start a group
 * chat. The group search must find the group as well. dialog, groupPage and group are
 * package-visible lookups that GroupNoticesMuteAndLeaveTest reuses, and each returns null while
 * its target does not exist yet.
 */
package com.peldeno.cc.modules.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.modules.contact.ContactUi;
import com.peldeno.cc.modules.contact.ui.AddGroupActivity;
import com.peldeno.cc.modules.contact.ui.ContactFragment;
import com.peldeno.cc.modules.contact.ui.SearchGroupActivity;
import com.peldeno.cc.modules.contact.ui.fragment.GroupContactFragment;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.shehuan.nicedialog.BaseNiceDialog;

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
 * On the groups page the user creates a group with two colleagues picked by search (IM 4/1029):
 * the group reaches the IM server with its three members, shows in "my groups", is found by the
 * group search and opens as a group chat.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateGroupTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void createdGroupIsListedAndOpensItsChat() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        ContactFragment contacts = ContactUi.openContactsTab(main);
        contacts.getView().findViewById(R.id.tv_group).performClick();
        // The wait covers both the page's view and its rvGroup list, since either can still be
        // missing right after the tap.
        ContactUi.waitFor("the groups page", () -> groupPage(main) != null && groupPage(main).rvGroup != null);
        ContactUi.pause();
        contacts.getView().findViewById(R.id.iv_add_group).performClick();

        // The add screen is built from the intent the main activity started, so it receives
        // whatever extras the contacts tab passed.
        AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView candidates = add.findViewById(R.id.rv_member);
        // The first candidate is searched by login name and ticked by display name; the second is
        // searched and ticked by display name.
        pick(add, candidates, "lina", "李娜");
        pick(add, candidates, "王芳", "王芳");
        ContactUi.pause();
        add.findViewById(R.id.btn_finish).performClick();
        // The dialog fragment can exist before its view does, so both are awaited before the name
        // field is filled.
        ContactUi.waitFor("the name dialog", () -> dialog(add) != null && dialog(add).getView() != null);
        ((EditText) dialog(add).getView().findViewById(R.id.edt_bottom_up_dialog_input)).setText("项目群");
        dialog(add).getView().findViewById(R.id.tv_bottom_up_dialog_input_finish).performClick();

        ContactUi.waitFor("the group on the IM server", () -> group("项目群") != null);
        // The list is compared in order, so the server must hold exactly 101, 102 and 103 in that
        // sequence.
        assertEquals(Arrays.asList(101, 102, 103), group("项目群").memberIds);
        ContactUi.waitFor("the screen to close", add::isFinishing);
        ContactUi.comeBackTo(main);
        RecyclerView myGroups = groupPage(main).rvGroup;
        ContactUi.waitFor("the group in my groups", () -> row(myGroups, "项目群") >= 0);
        ContactUi.tapRow(myGroups, row(myGroups, "项目群"), R.id.cl_main);
        Intent toChat = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(ConversationActivity.class.getName(), toChat.getComponent().getClassName());
        // The chat must open for the server's group id, with session type 2 rather than the 1 used
        // to start one-to-one chats.
        assertEquals(group("项目群").groupId, toChat.getIntExtra(ConversationActivity.SESSION_ID, 0));
        assertEquals(2, toChat.getIntExtra(ConversationActivity.SESSION_TYPE, 0));

        ContactUi.pause();
        contacts.getView().findViewById(R.id.iv_search).performClick();
        SearchGroupActivity search = Robolectric.buildActivity(SearchGroupActivity.class, LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView found = search.findViewById(R.id.rv_org_search_list);
        EditText query = search.findViewById(R.id.et_query);
        // The query is only part of the group's name, so the search must match on part of a name.
        query.setText("项目");
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ContactUi.waitFor("the group found", () -> row(found, "项目群") >= 0);
        ContactUi.tapRow(found, row(found, "项目群"), R.id.cl_main);
        // The search result must open the same group id as the row in my groups.
        assertEquals(group("项目群").groupId, LaunchToMainTest.nextStartedActivity(app).getIntExtra(ConversationActivity.SESSION_ID, 0));
    }

    /** Searches the candidates by key and ticks the one with the given name. */
    private static void pick(AddGroupActivity add, RecyclerView candidates, String key, String name) {
        EditText query = add.findViewById(R.id.et_content);
        query.setText(key);
        query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ContactUi.waitFor(name + " among the candidates", () -> ContactUi.<ContactItemBean>rowOf(candidates, ContactItemBean::getName, name) >= 0);
        // The tap goes to the row's iv_selected view, the tick box, rather than to the whole row.
        ContactUi.tapRow(candidates, ContactUi.<ContactItemBean>rowOf(candidates, ContactItemBean::getName, name), R.id.iv_selected);
    }

    static BaseNiceDialog dialog(androidx.fragment.app.FragmentActivity screen) {
        // Takes the first BaseNiceDialog among the activity's fragments; returns null while none
        // has been added.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseNiceDialog) {
                return (BaseNiceDialog) f;
            }
        }
        return null;
    }

    static GroupContactFragment groupPage(MainActivity main) {
        for (Fragment f : ContactUi.contactPages(main)) {
            // A page whose view is not created yet is skipped, so a returned page has a view,
            // though its rvGroup may still be null, which callers check.
            if (f instanceof GroupContactFragment && f.getView() != null) {
                return (GroupContactFragment) f;
            }
        }
        return null;
    }

    static State.Group group(String name) {
        // Locked on the server's state because the stub server's threads change its groups map.
        synchronized (TestApiServer.state()) {
            for (State.Group g : TestApiServer.state().groups.values()) {
                // The first group with the name is returned; the result stays null until the
                // server has created one.
                if (g.name.equals(name)) {
                    return g;
                }
            }
        }
        return null;
    }

    private static int row(RecyclerView list, String name) {
        // Gives the adapter index of the group with that name, or a negative value when it is
        // absent, which the waits above rely on.
        return ContactUi.<GroupBean>rowOf(list, GroupBean::getName, name);
    }
}
