/*
 * Walks the contacts tab's department tree down to a colleague, opens her profile and then her
 * chat, checking each screen's starting intent. Each level is reached by tapping a row found by
 * name and then waiting until the next level's rows have loaded. The test checks both a department
 * and a person at a level wherever it has both. The department screen is built from the intent the
 * tab started, and its single content list is read again after each tap. Finally the tab is handed
 * a result as the contact search would return it, and the organisation page must open that
 * department.
 */
package com.peldeno.cc.modules.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.MainActivity;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.contact.ui.ContactFragment;
import com.peldeno.cc.modules.contact.ui.OrgContactActivity;
import com.peldeno.cc.modules.contact.ui.fragment.OrgContactFragment;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.user.UserProfileActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.TestApiServer;

/**
 * On the contacts tab the user walks the department tree down to a colleague (departments from the
 * local DB, users from sessionData/getUserByDept), opens her profile and from there her chat.
 */
@RunWith(RobolectricTestRunner.class)
public class OrgTreeOpenChatTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void treeLeadsToColleaguesChat() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // openContactsTab returns only once the top department is listed, so root already has a
        // row to tap.
        ContactFragment contacts = ContactUi.openContactsTab(main);
        RecyclerView root = ContactUi.orgPage(main).rvOrgContent;

        // Tapping the top department's name starts a separate department screen, whose intent is
        // read next.
        ContactUi.tapRow(root, row(root, "总部"), R.id.tv_item_name);
        Intent toDept = LaunchToMainTest.nextStartedActivity(app);
        OrgContactActivity dept = Robolectric.buildActivity(OrgContactActivity.class, toDept).setup().get();
        // Deeper levels replace this list's rows rather than starting new screens, so row
        // positions are looked up again before each tap.
        RecyclerView content = dept.rvOrgContent;
        // The header's search box must show the search hint text.
        assertTrue("search shows no word", Steps.shows(dept.findViewById(R.id.tb_header), app.getString(R.string.search_hint)));
        // Waits for a sub-department and a person together, so that the level has fully loaded
        // before the next tap.
        ContactUi.waitFor("研发中心", () -> row(content, "研发中心") >= 0 && row(content, "赵磊") >= 0);
        ContactUi.tapRow(content, row(content, "研发中心"), R.id.tv_org_item_content_name);
        ContactUi.waitFor("移动开发部", () -> row(content, "移动开发部") >= 0 && row(content, "王芳") >= 0);
        ContactUi.tapRow(content, row(content, "移动开发部"), R.id.tv_org_item_content_name);
        ContactUi.waitFor("李娜", () -> row(content, "李娜") >= 0);
        // People rows are tapped on tv_item_name and department rows on tv_org_item_content_name.
        ContactUi.tapRow(content, row(content, "李娜"), R.id.tv_item_name);

        Intent toProfile = LaunchToMainTest.nextStartedActivity(app);
        // The profile intent carries the colleague's id under UserId; 0 is the default, so a
        // missing extra fails here.
        assertEquals(102, toProfile.getIntExtra("UserId", 0));
        UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, toProfile).setup().get();
        // The test waits until the send button is enabled before tapping it.
        ContactUi.waitFor("the profile", () -> profile.findViewById(R.id.tv_send_msg).isEnabled());
        profile.findViewById(R.id.tv_send_msg).performClick();
        Intent toChat = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(ConversationActivity.class.getName(), toChat.getComponent().getClassName());
        // The chat is opened with the colleague's id as its session id.
        assertEquals(102, toChat.getIntExtra(ConversationActivity.SESSION_ID, 0));

        // The contact search hands back the first-level department the user opened there (总部).
        contacts.onActivityResult(0, ContactFragment.RESULT_CODE_OPEN_DEPT,
                new Intent().putExtra(ContactFragment.RESULT_DEPT_ID, 1));
        // After the result, the page's path list rvOrgDir must name the top department, and its
        // content list must show that department's children.
        OrgContactFragment org = ContactUi.orgPage(main);
        assertTrue("总部 not in the path", ContactUi.<DeptBean>rowOf(org.rvOrgDir, DeptBean::getName, "总部") >= 0);
        ContactUi.waitFor("研发中心", () -> row(org.rvOrgContent, "研发中心") >= 0);
    }

    /**
     * Matches rows by ContactItemBean name; the explicit type argument is what lets rowOf read the
     * adapter's data as that bean.
     */
    private static int row(RecyclerView list, String name) {
        return ContactUi.<ContactItemBean>rowOf(list, ContactItemBean::getName, name);
    }
}
