/*
 * Logs in against the test API server and waits until the login's sync has stored users 101 to
 * 106. It then checks that getGroupUsers returns them ordered by the pinyin of their names. The
 * group bean is built only in memory and never stored; just its member string is set.
 */
package com.peldeno.cc.data.db;

import static com.peldeno.cc.modules.login.LaunchToMainTest.await;
import static org.junit.Assert.assertEquals;

import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.login.LaunchToMainTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestApiServer;

/** The users that a login stores get their pinyin, and a group's members come sorted by it (not by code point). */
@RunWith(RobolectricTestRunner.class)
public class GroupMembersPinyinOrderTest {

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void groupMembersAreSortedByPinyin() throws Exception {
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        GroupBean group = new GroupBean();
        group.setUsers("101,0|102,0|103,0|104,0|105,0|106,0");
        // Polled, because the users are stored by the sync that the login starts, not by the login
        // call itself.
        await("users not stored", () -> UserDaoHelper.instance().getGroupUsers(group).size() == 6);
        List<String> names = new ArrayList<>();
        for (UserBean user : UserDaoHelper.instance().getGroupUsers(group)) {
            names.add(user.getUserName());
        }
        // The expected list follows the alphabetical order of the names' pinyin spellings, not the
        // order of their Unicode code points.
        assertEquals(Arrays.asList("陈静", "李娜", "刘洋", "王芳", "张伟", "赵磊"), names);
    }
}
