/*
 * Callback interfaces for moving through departments; the row providers and the path adapter pass
 * a tapped department's id to IShowDeptDir and IOpenDeptContent.
 */
package com.peldeno.cc.modules.group.callback;

import com.peldeno.cc.data.bean.ContactItemBean;

import java.util.List;

public class SearchDeptCallback {


    public interface IShowDeptDir {

        void showDeptDir(int ParentId);
    }


    public interface IOpenDeptContent {

        void OpenDeptContent(int deptId);
    }

    public interface IShowDeptUser {

        void ShowDeptUser(List<ContactItemBean> deptUsers);
    }
}
