/*
 * Holds nested single-method callback interfaces for the contact screen; ContactPresenter and
 * SearchDeptPresenter take an IShowDeptUser and call it with a department's listed sub-departments
 * followed by its users, or with the top-level departments when the id is 0.
 */
package com.peldeno.cc.modules.contact.callback;

import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.bean.SearchContentBean;

import java.util.List;

public class ContactFragmentCallback {
    public interface IOpenDeptUser {
        void openUser(ContactItemBean item);
    }

    public interface IOpenDeptSearchUser {
        void openUser(SearchContentBean searchUser);
    }

    public interface IShowDeptUser {
        void showDeptUser(List<ContactItemBean> contactItemBeanList);
    }

    public interface IShowDeptDir {
        void showDeptDir(int depId);
    }

    public interface IOpenDeptList {
        void openDeptList();
    }

    public interface IOpenDeptContent {
        void openDeptContent(int depId);
    }
}
