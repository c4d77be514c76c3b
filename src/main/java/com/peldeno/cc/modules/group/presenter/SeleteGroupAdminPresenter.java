/*
 * Supplies the candidate lists and the server call behind handing group ownership to another
 * member. getGroupUserBeans and queryGroupUserBeans both read users from the local user store and
 * leave out the logged-in user. The first starts from all valid members of the group. The second
 * walks the group's normal member ids and keeps only users matching a search key.
 * TransferGroupOwner sends the transfer request over the socket and changes local state only when
 * the server answers with result code 0.
 */
package com.peldeno.cc.modules.group.presenter;

import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMGroupManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.group.callback.GroupCallBack;
import com.peldeno.cc.protobuf.IMGroup;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.toast.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 选择群组管理员逻辑实现类
 */
public class SeleteGroupAdminPresenter extends BasePresenter {
    public List<UserBean> getGroupUserBeans(GroupBean groupBean) {
        List<UserBean> groupUserBeans ;
        groupUserBeans = UserDaoHelper.instance().getValidGroupUsers(groupBean);



        // The login id is turned into a String because user ids are compared as strings here. The
        // break right after remove ends the loop before the iterator moves on, so at most one
        // entry is removed.
        for (UserBean userBean : groupUserBeans) {
            if (userBean.getUserId().equals(String.valueOf(IMLoginManager.instance().getLoginId()))) {
                groupUserBeans.remove(userBean);
                break;
            }
        }
        return groupUserBeans;
    }

    public List<UserBean> queryGroupUserBeans(GroupBean groupBean, String key) {
        List<UserBean> userBeans = new ArrayList<>();

        List<Integer> userIds = groupBean.getNormalUserIds();
        for (Integer userId : userIds) {

            if (userId == IMLoginManager.instance().getLoginId()) continue;

            UserBean userBean = UserDaoHelper.instance().getUserById(userId.toString());
            // The display name is matched case-sensitively, while full pinyin and pinyin initials
            // ignore case; for example, key "ZS" matches a user whose initials are "zs".
            if (userBean.getUserName().contains(key) || userBean.getPinyinName().toLowerCase().contains(key.toLowerCase())
                    || userBean.getPinyinFirstChars().toLowerCase().contains(key.toLowerCase())) {
                userBeans.add(userBean);
            }
        }

        return userBeans;
    }

    public void TransferGroupOwner(GroupBean groupBean, int userId, GroupCallBack.IFinishSelectAdmin finishSelectAdmin) {
        IMGroupManager.instance().sendSocketRequestTransferGroupOwnership(groupBean.getGroupId(), userId, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    CodedInputStream in = (CodedInputStream) response;
                    IMGroup.IMGroupTransferRes groupTransferRes = IMGroup.IMGroupTransferRes.parseFrom(in);
                    // Result code 0 is the only success case. Any other code, a parse error, a
                    // failure or a timeout shows the same toast, and the caller's callback is not
                    // run.
                    if (groupTransferRes.getResultCode() == 0) {
                        groupBean.setAdminId(userId);
                        // The new admin id is written both to the database and to the manager's
                        // in-memory group map, so stored and cached copies agree before the caller
                        // is told to finish.
                        GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
                        IMGroupManager.instance().getGroupMap().put(groupBean.getGroupId(),groupBean);
                        finishSelectAdmin.finishSelectAdmin();
                    } else {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_change_admin_fail));
                    }

                } catch (IOException e) {
                    ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_change_admin_fail));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_change_admin_fail));
            }

            @Override
            public void onTimeout() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_change_admin_fail));
            }
        });
    }
}
