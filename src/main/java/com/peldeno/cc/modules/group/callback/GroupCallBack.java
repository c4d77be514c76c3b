/*
 * Holds the listener interfaces that group-management code calls back when an operation ends,
 * nested in one class that keeps no state. Most of them only signal success. IFinishAppendUser and
 * IFinishRemoveUser also report failure, and the search and notice interfaces hand back their
 * results.
 */
package com.peldeno.cc.modules.group.callback;

import com.peldeno.cc.data.bean.GroupNoticeBean;
import com.peldeno.cc.data.bean.UserHeadBean;
import com.peldeno.cc.data.entity.UserBean;

import java.util.List;

public class GroupCallBack {

    /**
     * 修改群名称回调
     */
    public interface IFinishModifyName {
        /**
         * 完成修改
         *
         * @param groupName 修改后的群名称
         */
        public void finishModifyName(String groupName);
    }

    /**
     * 解散群回调
     */
    public interface IFinishDismissGroup {
        /**
         * 完成解散群
         */
        public void finishDismissGroup();
    }

    /**
     * 添加群成员回调
     */
    public interface IFinishAppendUser {
        /**
         * 完成添加用户
         */
        public void finishAppendUser();

        /**
         * Failure counterpart of finishAppendUser. It takes no reason, so the implementer only
         * learns that the add did not complete.
         */
        public void failAppendUser();
    }

    /**
     * 选择管理员回调
     */
    public interface IFinishSelectAdmin {
        /**
         * 完成选择管理员
         */
        public void finishSelectAdmin();
    }

    /**
     * 删除群成员回调
     */
    public interface IFinishRemoveUser {
        /**
         * 完成删除用户
         */
        public void finishRemoveUser();

        /**
         * DeleteGroupUserPresenter calls this when the remove request fails outright. A server
         * reply with a failed result code does not reach it.
         */
        public void failureDelete();

        /**
         * Called when the remove request gets no reply in time. It is kept apart from
         * failureDelete so the two cases can be handled differently.
         */
        public void timeOutDelete();
    }

    /**
     * 设置群禁言
     */
    public interface ISaveMute {
        public void onSuccess();
    }

    /**
     * 根据关键字查询好友
     */
    public interface ISearchUser {
        public void callbackSearchUser(List<UserBean> result);
    }

    /**
     * 根据关键字获取群成员 
     */
    public interface IGetGroupUserHead {
        /**
         * Shares its method name with ISearchUser, but it delivers UserHeadBean items instead of
         * UserBean.
         */
        public void callbackSearchUser(List<UserHeadBean> result);
    }

    /**
     * 查询最新的一条公告
     */
    public interface ISearchNewestNotice {
        /**
         * Receives a single bean rather than a list, since only the latest notice is asked for.
         */
        public void callbackNewestNotice(GroupNoticeBean bean);
    }
}
