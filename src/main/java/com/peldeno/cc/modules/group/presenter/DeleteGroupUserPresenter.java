/*
 * Builds the member lists used when removing people from a group, and sends the removal request.
 * The lists come from UserDaoHelper: getGroupUserBeans moves the logged-in user to the front,
 * while queryGroupUserBeans drops that user. removeGroupUser passes the chosen ids to
 * IMGroupManager over the socket and maps the reply onto the IFinishRemoveUser callbacks. The
 * presenter holds no state of its own.
 */
package com.peldeno.cc.modules.group.presenter;

import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMGroupManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.group.callback.GroupCallBack;
import com.peldeno.cc.protobuf.IMGroup;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.List;
import java.util.Set;

public class DeleteGroupUserPresenter extends BasePresenter {

    /**
     * Returns the list from getValidGroupUsers reordered in place. If the logged-in user is not a
     * member, the order is left unchanged.
     */
    public List<UserBean> getGroupUserBeans(GroupBean groupBean) {
        List<UserBean> userBeans = UserDaoHelper.instance().getValidGroupUsers(groupBean);
        //如果包含自己，把自己放在第一位
        for (UserBean userBean : userBeans) {
            // The login id is numeric while getUserId is a String, hence String.valueOf; a login
            // id of 42 matches the user id "42".
            if (userBean.getUserId().equals(String.valueOf(IMLoginManager.instance().getLoginId()))) {
                userBeans.remove(userBean);
                userBeans.add(0, userBean);
                // Leaving the loop right after changing the list stops iteration over a list that
                // was modified mid-loop, and acts only on the first match.
                break;
            }
        }
        return userBeans;
    }

    /**
     * Requests the group's members over HTTP by their ids, then ignores the fetched list. It emits
     * the result of getGroupUserBeans' local query instead, so the same self-first ordering
     * applies.
     */
    public Observable<List<UserBean>> getGroupUserBeansByHttp(final GroupBean groupBean) {
        return IMUserManager.instance().httpGetUserById(groupBean.getGroupUserIds())
            .map(new Function<List<UserBean>, List<UserBean>>() {
                @Override
                public List<UserBean> apply(List<UserBean> userBeans) throws Exception {
                    return getGroupUserBeans(groupBean);
                }
            });
    }

    /**
     * Filters members by chars through queryGroupUsers. Unlike getGroupUserBeans, the logged-in
     * user is removed, so search results do not offer oneself.
     */
    public List<UserBean> queryGroupUserBeans(GroupBean groupBean, String chars) {
        List<UserBean> userBeans = UserDaoHelper.instance().queryGroupUsers(groupBean, chars);
        //去除自己
        for (UserBean userBean : userBeans) {
            if (userBean.getUserId().equals(String.valueOf(IMLoginManager.instance().getLoginId()))) {
                userBeans.remove(userBean);
                break;
            }
        }
        return userBeans;
    }

    /**
     * 移除群成员
     */
    public void removeGroupUser(final GroupBean groupBean, Set<Integer> userlist, final GroupCallBack.IFinishRemoveUser iFinishRemoveUser) {
        IMGroupManager.instance().sendSocketRequestRemoveGroupMembers(groupBean.getGroupId(), userlist,
                new BasePacketListener() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            // The listener passes back an untyped response; here it is cast to a
                            // CodedInputStream and parsed as an IMGroupChangeMemberRsp.
                            IMGroup.IMGroupChangeMemberRsp groupChangeMemberRsp = IMGroup.IMGroupChangeMemberRsp.parseFrom((CodedInputStream) response);
                            // A result code of 1 shows the delete-failed toast and returns without
                            // calling any callback, so the caller's finish, failure and timeout
                            // handlers all stay silent.
                            if (groupChangeMemberRsp.getResultCode() == 1) {
                                ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_delete_failed));
                                return;
                            }
                            // Any result code other than 1 is treated as success.
                            iFinishRemoveUser.finishRemoveUser();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        iFinishRemoveUser.failureDelete();
                    }

                    @Override
                    public void onTimeout() {
                        iFinishRemoveUser.timeOutDelete();
                    }
                });
    }
}
