/*
 * Gathers the callback interfaces used when choosing members for a group. The content providers
 * hold the add, remove and query interfaces as fields; the query is asked on each bind and decides
 * the row's selected flag. The remaining interfaces pass removals, chosen contacts and search
 * results as single beans or lists.
 */
package com.peldeno.cc.modules.group.callback;

import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.entity.UserBean;

import java.util.List;

public class AddGroupCallBack {



    public interface IAddSelectUser{

        void addSelectUser(ContactItemBean selectUser);
    }


    public interface IRemoveSelectUser{

        void removeSelectUser(ContactItemBean selectUser);
    }


    /**
     * GroupAddUserContentProvider writes this result into the bean's selected flag every time it
     * binds a row.
     */
    public interface IIsSelectedUser {

        boolean isSelectedUser(ContactItemBean selectUser);
    }


    public interface IRemoveAddGroupUsers{

        void RemoveUser(ContactItemBean contentUser);

    }

    public interface IShowAddGroupUsers{

        void showAddGroupUsers(List<ContactItemBean> selectUsers);

        void finishSelectUsers(List<ContactItemBean> selectUsers);
    }

    public interface ISearchUser{

        void callbackSearchUser(List<UserBean> searchResults);

    }

    public interface ISeacherAddGroupUsers {

        void resultGroupUsers(List<ContactItemBean> contactItemBeans);
    }
}
