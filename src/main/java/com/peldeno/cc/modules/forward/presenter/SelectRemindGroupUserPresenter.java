/*
 * Prepares the member list for picking someone to mention in a group. It loads the group's valid
 * users, drops the logged-in account and puts a synthetic entry with user id "0" first. The query
 * method filters that prepared list by name, pinyin, account or pinyin initials.
 */
package com.peldeno.cc.modules.forward.presenter;

import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

public class SelectRemindGroupUserPresenter extends BasePresenter {
    public List<UserBean> getGroupUserBeans(GroupBean groupBean) {
        List<UserBean> userBeans = UserDaoHelper.instance().getValidGroupUsers(groupBean);
        for (UserBean userBean : userBeans) {
            // The logged-in user's numeric id is compared as a string against each member id.
            if (userBean.getUserId().equals(String.valueOf(IMLoginManager.instance().getLoginId()))) {
                // Removal inside the for-each is followed immediately by break, so iteration never
                // resumes on the modified list.
                userBeans.remove(userBean);
                break;
            }
        }
        UserBean userBeanAll = new UserBean();
        userBeanAll.setUserName("\u6240\u6709\u4eba");
        userBeanAll.setUserId("0");
        userBeanAll.setPinyinFirstChars("SYR");
        userBeanAll.setPinyinName("SUOYOUREN");
        // Inserted at index 0 after the removal, so the synthetic entry always heads the list.
        userBeans.add(0, userBeanAll);
        return userBeans;
    }

    public List<UserBean> queryGroupUserBeans(GroupBean groupBean, String key) {
        List<UserBean> userBeansQry = new ArrayList<>();
        List<UserBean> userBeans = getGroupUserBeans(groupBean);
        for (UserBean userBean : userBeans) {
            // Names match case-sensitively, while pinyin, account and pinyin initials match
            // ignoring case. For example, key "syr" matches the synthetic entry through its
            // initials "SYR".
            if (userBean.getUserName().contains(key)
                    || (!StringUtil.isEmpty(userBean.getPinyinName()) && userBean.getPinyinName().toLowerCase().contains(key.toLowerCase()))
                    || (!StringUtil.isEmpty(userBean.getAccount()) && userBean.getAccount().toUpperCase().contains(key.toUpperCase()))
                    || (!StringUtil.isEmpty(userBean.getPinyinFirstChars()) && userBean.getPinyinFirstChars().toUpperCase().contains(key.toUpperCase()))) {
                userBeansQry.add(userBean);
            }
        }
        return userBeansQry;
    }
}
