/*
 * Reads a group's members from local storage through UserDaoHelper: one method returns the group's
 * valid users, and the other queries its users by a keyword. Both return the DAO's list unchanged.
 */
package com.peldeno.cc.modules.group.presenter;

import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.common.base.BasePresenter;

import java.util.List;

/**
 * 搜索研讨小组的成员的功能类
 */

public class SearchGroupUserPresenter extends BasePresenter {

    /**
     * 获取研讨小组用户列表
     *
     */
    public List<UserBean> getGroupUserBeans(GroupBean groupBean) {
        List<UserBean> userBeans = UserDaoHelper.instance().getValidGroupUsers(groupBean);
        return userBeans;
    }

    /**
     * 按关键字查询研讨小组用户列表
     *
     */
    public List<UserBean> queryGroupUserBeans(GroupBean groupBean, String key) {
        List<UserBean> userBeans = UserDaoHelper.instance().queryGroupUsers(groupBean, key);
        return userBeans;
    }
}
