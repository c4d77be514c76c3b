/*
 * Binds DbManager to login 1001, then writes users, departments, a group, a session and two
 * messages through the DAO helpers. It resets the helpers and reads everything back. The reset
 * before writing drops any DAOs that the static helpers still hold from an earlier test. The reset
 * before reading makes each read bind anew instead of using what the write phase left. Writing
 * user 1002 a second time checks that batchInsertOrUpdateUser replaces by user id.
 */
package com.peldeno.cc.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.data.entity.UserBean;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * A login's base data (users, departments, groups, sessions, messages) written to the per-user
 * database through the DAO helpers and read back after the helpers are rebuilt.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDataDbTest {

    @Test
    public void loginDataRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        // init must come before any helper's instance() call, because the helpers bind on first
        // use to the database opened here.
        DbManager.instance().init(context, 1001);
        resetHelpers();

        UserDaoHelper.instance().batchInsertOrUpdateUser(Arrays.asList(
                user("1001", "Ann", 10, 0), user("1002", "Bob", 10, 0), user("1003", "Cid", 11, 1)));
        // Inserted as Sales then Dev. The read below expects Dev first, the reverse of the
        // insertion order, and Dev's sort value 1 is lower than Sales's 2.
        DeptDaoHelper.instance().batchInsertOrUpdateDept(Arrays.asList(dept(10, 1, "Sales", 2), dept(11, 1, "Dev", 1)));
        GroupBean group = new GroupBean();
        group.setGroupId(500);
        group.setName("Team");
        group.setType(1);
        group.setAdminId(1002);
        // Member 1004 has no stored user and carries flag 1. The read expects the stored id list
        // to be "1001,1002,1003".
        group.setUsers("1001,0|1002,0|1003,0|1004,1");
        GroupDaoHelper.instance().insertOrUpdateGroup(group);
        SessionBean session = new SessionBean();
        session.setType(2);
        session.setSessionId("500");
        // The key is built from type 2 and id 500; the read expects "2_500".
        session.buildSessionKey();
        session.setLatestMsgId(2);
        SessionDaoHelper.instance().batchInsertOrUpdateSession(Arrays.asList(session));
        // Both messages carry SESSION_KEY "2_500", which is the key getMessagesBySessionKey is
        // later queried with.
        MessageDaoHelper.instance().batchInsertOrUpdateSession(Arrays.asList(message(1, "hi"), message(2, "hello")));
        // The next sync sends Bob again with a new name: he is replaced, not added twice.
        UserDaoHelper.instance().batchInsertOrUpdateUser(Arrays.asList(user("1002", "Bobby", 10, 0)));

        resetHelpers();

        // Three rows, not four: the second write of 1002 replaced the first.
        assertEquals(3, UserDaoHelper.instance().loadAllUser().size());
        assertEquals("Bobby", UserDaoHelper.instance().getUserNameById("1002"));
        // 1004 exists only in the group's member string, so no user row was ever written for it.
        assertNull(UserDaoHelper.instance().getUserById("1004"));

        List<DeptBean> depts = DeptDaoHelper.instance().getDeptList(1);
        assertEquals("Dev", depts.get(0).getName());
        assertEquals("Sales", depts.get(1).getName());

        GroupBean stored = GroupDaoHelper.instance().getGroupBean(500);
        assertEquals("1001,1002,1003", stored.getGroupUserIds());
        // Valid members: the admin first, the resigned user 1003 left out.
        List<UserBean> members = UserDaoHelper.instance().getValidGroupUsers(stored);
        assertEquals(Arrays.asList("1002", "1001"), Arrays.asList(members.get(0).getUserId(), members.get(1).getUserId()));
        // Queried with the group's name "Team", the one stored group is found.
        assertEquals(1, GroupDaoHelper.instance().getUserNormalGroupList("Team").size());

        List<SessionBean> sessions = SessionDaoHelper.instance().getAllSessionList();
        assertEquals(1, sessions.size());
        assertEquals("2_500", sessions.get(0).getSessionKey());
        assertEquals(2, sessions.get(0).getLatestMsgId());

        List<MessageBean> messages = MessageDaoHelper.instance().getMessagesBySessionKey("2_500", 0, 0);
        // Message 1 has time 1700000001 and message 2 has 1700000002; the read expects them in
        // that ascending order.
        assertEquals(Arrays.asList("hi", "hello"), Arrays.asList(messages.get(0).getMsgContent(), messages.get(1).getMsgContent()));
    }

    /** As at logout: the helpers drop their DAOs and bind again on next use. */
    private static void resetHelpers() {
        UserDaoHelper.reset();
        DeptDaoHelper.reset();
        GroupDaoHelper.reset();
        SessionDaoHelper.reset();
        MessageDaoHelper.reset();
    }

    /**
     * The pinyin field is just the upper-cased name, so "Bob" gets "BOB". Status 1 is given only
     * to 1003.
     */
    private static UserBean user(String id, String name, int deptId, int status) {
        UserBean user = new UserBean();
        user.setUserId(id);
        user.setUserName(name);
        user.setPinyinName(name.toUpperCase());
        user.setDeptId(deptId);
        user.setStatus(status);
        return user;
    }

    /**
     * The sort value decides nothing here beyond what the read in the test expects.
     */
    private static DeptBean dept(int id, int parentId, String name, int sort) {
        DeptBean dept = new DeptBean();
        dept.setDeptId(id);
        dept.setParentId(parentId);
        dept.setName(name);
        dept.setSort(sort);
        return dept;
    }

    /**
     * msgTime is 1700000000 + msgId, so each message is one second newer than the one before.
     * sessionKeyId appends the id to the key, so message 2 gets "2_5002".
     */
    private static MessageBean message(int msgId, String text) {
        MessageBean message = new MessageBean();
        message.setFromId(1002);
        message.setToId(500);
        message.setSessionType(2);
        message.setSessionId(500);
        message.setSessionKey("2_500");
        message.setMsgId(msgId);
        message.setSessionKeyId("2_500" + msgId);
        message.setMsgTime(1700000000L + msgId);
        message.setMsgContent(text);
        message.setSendStatus(3);
        return message;
    }
}
