/*
 * Holds nested callback interfaces for building a group: a caller implements one and hands it
 * over, then receives found users, chosen contacts, a group name, or a success or failure signal
 * through it. IShowAddGroupUsers and IFinishAppendUser declare two methods each; every other
 * interface here declares one.
 */
package com.peldeno.cc.modules.contact.callback;

import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.entity.UserBean;

import java.util.List;

public class AddGroupCallBack {
    /**
     * This has the same signature as SearchCallback.ISearchUser but is a separate type, so an
     * implementation of one cannot be passed where the other is expected.
     */
    public interface ISearchUser {
        void callbackSearchUser(List<UserBean> lst);
    }

    public interface ISeacherAddGroupUsers {
        void resultGroupUsers(List<ContactItemBean> groupUsers);
    }

    public interface IAddSelectUser {
        void addSelectUser(ContactItemBean contact);
    }

    public interface IRemoveSelectUser {
        void removeSelectUser(ContactItemBean contact);
    }

    public interface IIsSelectedUser {
        boolean isSelectedUser(ContactItemBean contact);
    }

    public interface IShowAddGroupUsers {
        void showAddGroupUsers(List<ContactItemBean> groupUsers);
        void finishSelectUsers(List<ContactItemBean> groupUsers);
    }

    public interface IAddGroupName {
        void addGroupName(String curGroupName);
    }

    public interface IAddGroupUsers {
        void onSuccess();
    }

    public interface IRemoveAddGroupUsers {
        void callbackRemove();
    }

    public interface IRemoveAddGroupUsersPad {
        void callbackRemove(int id);
    }

    public interface IFinishAppendUser {
        void finishAppendUser();
        void failAppendUser();
    }
}
