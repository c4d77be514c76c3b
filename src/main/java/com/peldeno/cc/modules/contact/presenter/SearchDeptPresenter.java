/*
 * Serves department browsing and keyword search over the local department store, tagging top-level
 * departments type -1, other departments 0 and users 1. getDeptContent lists a department's
 * sub-departments synchronously and appends its users when the IM user query emits. getDeptDir
 * walks parent ids up to id 0 to build a root-first path. queryDeptList and getDepPathName turn
 * search hits into items whose path name reads from the department upward, joined by '<'.
 */
package com.peldeno.cc.modules.contact.presenter;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.db.DeptDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;
import com.peldeno.common.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class SearchDeptPresenter extends BasePresenter {

    private static final int ROOT_ORG_ID = 0; //组织架构--根部门ID

    SearchPresenter searchPresenter = new SearchPresenter();

    public SearchDeptPresenter() {

    }

    /*
     * 全部组织
     * */
    public List<ContactItemBean> getFirstLevelDeptList() {
        // Same result as ContactPresenter.getFirstLevelDeptList(0): id and name only, type -1.
        List<DeptBean> deptBeanList = DeptDaoHelper
                .instance().getDeptList(0);
        List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        for (DeptBean deptBean : deptBeanList) {
            ContactItemBean contactItemBean = new ContactItemBean();
            contactItemBean.setType(-1);
            contactItemBean.setDepId(deptBean.getDeptId());
            contactItemBean.setName(deptBean.getName());
            contactItemBeanList.add(contactItemBean);
        }
        return contactItemBeanList;
    }

    public void getDeptContent(int deptId, ContactFragmentCallback.IShowDeptUser iShowDeptUser) {
        List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        // Id 0 answers synchronously with the top-level departments and skips the user query.
        if (deptId == 0) {
            List<ContactItemBean> rootContactItemBeanList = getFirstLevelDeptList();
            iShowDeptUser.showDeptUser(rootContactItemBeanList);
            return;
        }
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().getDeptList(deptId);
        if (deptBeanList != null && deptBeanList.size() > 0) {
            for (DeptBean deptBean : deptBeanList) {
                ContactItemBean contactItemBean = new ContactItemBean();
                contactItemBean.setName(deptBean.getName());
                contactItemBean.setDepId(deptBean.getDeptId());
                // The path name here is just the department's own name, unlike queryDeptList,
                // which stores the full '<' path.
                contactItemBean.setPathName(deptBean.getName());
                contactItemBean.setType(0);
                contactItemBeanList.add(contactItemBean);
            }
        }
        // Users are appended as type 1 to the list already holding the type 0 departments, and the
        // callback receives that same list on the main thread; a non-numeric user id makes
        // Integer.valueOf throw inside map, so the callback is not reached.
        IMUserManager.instance().getUserByDept(String.valueOf(deptId))
                .map(new Function<List<UserBean>, List<ContactItemBean>>() {
                    @Override
                    public List<ContactItemBean> apply(List<UserBean> userBeanList) {
                        for (UserBean userBean : userBeanList) {
                            ContactItemBean contactItemBean = new ContactItemBean();
                            contactItemBean.setName(userBean.getUserName());
                            contactItemBean.setUserId(Integer.valueOf(userBean.getUserId()));
                            contactItemBean.setType(1);
                            contactItemBean.setDepId(userBean.getDeptId());
                            contactItemBean.setAvatarUrl(userBean.getAvatarUrl());
                            contactItemBeanList.add(contactItemBean);
                        }
                        return contactItemBeanList;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle()).
                subscribe(new CCApiObserver<List<ContactItemBean>>() {

                    @Override
                    public void onNext(List<ContactItemBean> contactItemBeans) {
                        iShowDeptUser.showDeptUser(contactItemBeanList);
                    }
                });
    }

    public List<DeptBean> getDeptDir(int deptId) {
        List<DeptBean> deptDirList = new ArrayList<>();
        DeptBean deptBean = DeptDaoHelper.instance().getDept(deptId);
        if (deptBean == null) {
            return deptDirList;
        }
        if (deptBean.getName().contains("<")) {
            String deptName = deptBean.getName();
            deptBean.setName(deptName.substring(0, deptName.indexOf("<")));
        }
        deptDirList.add(deptBean);
        int parentId = deptBean.getParentId();
        // Unlike ContactPresenter.getDeptDir, there is no configurable limit: the walk ends only
        // at ROOT_ORG_ID or at a missing ancestor. For example, 7→5→0 gives [head, 5, 7].
        while (parentId != ROOT_ORG_ID) {

            deptBean = DeptDaoHelper.instance().getDept(parentId);
            // A missing ancestor returns the partial path without the synthetic head.
            if (deptBean == null) {
                return deptDirList;
            }

            deptDirList.add(0, deptBean);
            parentId = deptBean.getParentId();
        }
        // The head node mirrors the one in ContactPresenter: id 0, parent -1, type -1, name from
        // contact_organization_page_head.
        DeptBean deptRoot = new DeptBean();
        deptRoot.setName(CCApplication.getContext().getString(R.string.contact_organization_page_head));
        deptRoot.setParentId(-1);
        deptRoot.setType(-1);
        deptRoot.setDeptId(0);
        deptDirList.add(0, deptRoot);

        return deptDirList;
    }

    /*
     * 搜索组织架构内容
     *
     * */
    public List<ContactItemBean> queryDeptList(String key) {
        // An empty key falls back to the top-level department list instead of searching.
        if (StringUtil.isEmpty(key)) {
            return getFirstLevelDeptList();
        }
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().queryDeptList(key);
        List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        for (DeptBean deptBean : deptBeanList) {
            ContactItemBean contactItemBean = new ContactItemBean();
            // Search hits whose parent is 0 are tagged -1 like first-level items; all others are
            // tagged 0.
            if (deptBean.getParentId() == 0) {
                contactItemBean.setType(-1);
            } else {
                contactItemBean.setType(0);
            }

            contactItemBean.setDepId(deptBean.getDeptId());
            contactItemBean.setPathName(getDepPathName(deptBean.getDeptId()));
            contactItemBean.setName(deptBean.getName());

            contactItemBeanList.add(contactItemBean);
        }
        return contactItemBeanList;
    }

    /**
     * Builds the path recursively from the department up through its ancestors. For 7 'Team' under
     * 5 'Sales' under 0, it returns 'Team' + '<' + 'Sales' = 'Team<Sales'. The separator is added
     * only when the parent is not 0, and an ancestor missing from the store ends the path with a
     * trailing '<'.
     */
    public String getDepPathName(int depId) {
        if (depId == 0) {
            return "";
        }
        DeptBean deptBean = DeptDaoHelper.instance().getDept(depId);
        if (deptBean == null) { //客户端错误数据
            return "";
        }
        String splitStr = "";
        if (deptBean.getParentId() != 0) {
            splitStr = "<";
        }
        return deptBean.getName().concat(splitStr).concat(getDepPathName(deptBean.getParentId()));
    }
}
