/*
 * The parsed start-up data answer; it has no setters and is filled from the response. The four
 * lists start out empty, so a list the answer leaves unset reads as empty, not null. The lists are
 * handed out as they are, not copied, so callers see the same objects.
 */
package com.peldeno.cc.data.bean;

import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.data.entity.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Start-up data of a user: users, departments, groups and sessions changed since the given times,
 * the new times, and flag 1 when the local data must be cleared first.
 */
public class BaseDataBean {
    private int flag;
    private List<UserBean> user = new ArrayList<>();
    private List<DeptBean> dept = new ArrayList<>();
    private List<GroupBean> group = new ArrayList<>();
    private List<SessionBean> session = new ArrayList<>();
    /**
     * Has no initial value, so it stays null unless the answer carries it.
     */
    private TimeBean time;

    public int getFlag() {
        return flag;
    }

    public List<UserBean> getUser() {
        return user;
    }

    public List<DeptBean> getDept() {
        return dept;
    }

    public List<GroupBean> getGroup() {
        return group;
    }

    public List<SessionBean> getSession() {
        return session;
    }

    public TimeBean getTime() {
        return time;
    }

    /**
     * One timestamp per kind of data. role_time has no matching list in this bean.
     */
    public static class TimeBean {
        private long role_time;
        private long user_time;
        private long dept_time;
        private long group_time;
        private long session_time;

        public long getRole_time() {
            return role_time;
        }

        public long getUser_time() {
            return user_time;
        }

        public long getDept_time() {
            return dept_time;
        }

        public long getGroup_time() {
            return group_time;
        }

        public long getSession_time() {
            return session_time;
        }
    }
}
