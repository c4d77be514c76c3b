/*
 * Groups three callback interfaces for search pages: a finished list of SearchContentBean results,
 * a user list, and a department's contact items. The outer class has no members of its own and
 * only scopes the names.
 */
package com.peldeno.cc.modules.search;

import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.bean.SearchContentBean;
import com.peldeno.cc.data.entity.UserBean;

import java.util.List;

/**
 * 搜索结果的回调通知
 */
public class SearchCallback {
    public interface IFinishSearchUser {
        void callbackFinishSearchUser(List<SearchContentBean> searchContentBeans);
    }

    public interface ISearchUser {
        void callbackSearchUser(List<UserBean> userList);
    }

    public interface IShowDeptUser {
        void showDeptUser(List<ContactItemBean> contactItemBeanList);
    }
}
