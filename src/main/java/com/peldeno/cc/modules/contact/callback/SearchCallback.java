/*
 * Holds search callbacks: SearchPresenter delivers raw UserBean matches through ISearchUser and
 * the capped, converted SearchContentBean list through IFinishSearchUser.
 */
package com.peldeno.cc.modules.contact.callback;

import com.peldeno.cc.data.bean.SearchContentBean;
import com.peldeno.cc.data.entity.UserBean;

import java.util.List;

public class SearchCallback {
    public interface ISearchUser {
        void callbackSearchUser(List<UserBean> lst);
    }


    public interface IFinishSearchUser {
        void callbackFinishSearchUser(List<SearchContentBean> searchContentBeanList);
    }
}
