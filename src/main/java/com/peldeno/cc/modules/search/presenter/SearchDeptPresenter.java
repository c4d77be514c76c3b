/*
 * Builds the department-browser and member-picker data from the local department store and from
 * user searches. Departments and users become ContactItemBean rows whose type marks a first-level
 * department (-1), a sub-department (0) or a user (1). getDeptContent lists a department's
 * children, getDeptDir builds the breadcrumb from the top down, and getDepPathName renders a
 * department's chain of names. User lookups go through a SearchPresenter instance.
 */
package com.peldeno.cc.modules.search.presenter;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.db.DeptDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.contact.callback.AddGroupCallBack;
import com.peldeno.cc.modules.search.SearchCallback;
import com.peldeno.common.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class SearchDeptPresenter  extends BasePresenter {
    /**
     * Id treated as the organisation root; departments whose parent is this id count as
     * first-level.
     */
    private static final int ROOT_ORG_ID = 0;
    /**
     * Used here only for its keyword user search in getGroupSearchUser.
     */
    SearchPresenter searchPresenter = new SearchPresenter();

    /**
     * 获取一级部门列表
     */
    public List<ContactItemBean> getFirstLevelDeptList(){
        // Each child of the root is typed -1 with just its id and name set, so these rows carry no
        // path name.
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().getDeptList(ROOT_ORG_ID);
        List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        for (DeptBean deptBean : deptBeanList){
            ContactItemBean contactItemBean = new ContactItemBean();
            contactItemBean.setType(-1);
            contactItemBean.setDepId(deptBean.getDeptId());
            contactItemBean.setName(deptBean.getName());
            contactItemBeanList.add(contactItemBean);
        }
        return contactItemBeanList;
    }

    public void getDeptContent(int depId, final SearchCallback.IShowDeptUser iShowDeptUser){
        // The root shows only first-level departments, delivered synchronously; any other id
        // continues below with sub-departments followed by members.
        if (depId == ROOT_ORG_ID){
            List<ContactItemBean> rootContactItemBeanList = getFirstLevelDeptList();
            iShowDeptUser.showDeptUser(rootContactItemBeanList);
            return;
        }
        // Declared final so the mapping step can append members after the sub-departments; the
        // callback receives this one list with sub-departments first.
        final List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().getDeptList(depId);
        if (deptBeanList!=null && deptBeanList.size() > 0) {
            for (DeptBean deptBean : deptBeanList) {
                ContactItemBean contactItemBean = new ContactItemBean();
                contactItemBean.setName(deptBean.getName());
                contactItemBean.setDepId(deptBean.getDeptId());
                contactItemBean.setPathName(deptBean.getName());
                contactItemBean.setType(0);
                contactItemBeanList.add(contactItemBean);
            }
        }
        // The department id is sent as a string and member rows are built in map. The callback
        // runs on the main thread, so for a non-root id the result arrives asynchronously.
        IMUserManager.instance().getUserByDept(String.valueOf(depId))
                .map(new Function<List<UserBean>, List<ContactItemBean>>() {
                    @Override
                    public List<ContactItemBean> apply(List<UserBean> userBeanList) throws Exception {
                        for (UserBean userBean : userBeanList) {
                            ContactItemBean contactItemBean = new ContactItemBean();
                            contactItemBean.setName(userBean.getUserName());
                            // User ids are strings on UserBean but ints on the row; a non-numeric
                            // id throws NumberFormatException here.
                            contactItemBean.setUserId(Integer.valueOf(userBean.getUserId()));
                            contactItemBean.setDeptName(userBean.getDeptName());
                            contactItemBean.setType(1);
                            contactItemBean.setDepId(userBean.getDeptId());
                            contactItemBean.setAvatarUrl(userBean.getAvatarUrl());
                            contactItemBeanList.add(contactItemBean);
                        }
                        return contactItemBeanList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle())
                .subscribe(new CCApiObserver<List<ContactItemBean>>() {
            @Override
            public void onNext(List<ContactItemBean> contactItemBeans) {
                // Passes the shared list, which is the same object the mapper returned as
                // contactItemBeans.
                iShowDeptUser.showDeptUser(contactItemBeanList);
            }
        });
    }

    /**
     * 返回个人部门层级
     */
    public List<DeptBean> getDeptDir(int depId){
        // An id not found in the store yields an empty list.
        List<DeptBean> deptDirList = new ArrayList<>();
        DeptBean deptBean = DeptDaoHelper.instance().getDept(depId);
        if (deptBean != null) {
            // Keeps only the text before the first '<', so a name in getDepPathName's
            // "name<parent" form shows just its own part. This renames the object fetched from the
            // store.
            if (deptBean.getName().contains("<")){
                String deptName = deptBean.getName();
                deptBean.setName(deptName.substring(0,deptName.indexOf("<")));
            }
            deptDirList.add(deptBean);
            int parentId = deptBean.getParentId();

            // Walks up the parent links and inserts each ancestor at the front, so the list ends
            // up ordered from the root down.
            while (parentId != ROOT_ORG_ID) {
                DeptBean deptParent = DeptDaoHelper.instance().getDept(parentId);
                //deptParent为null，直接返回已找到的层级
                if (deptParent == null){
                    // A missing ancestor ends the walk early, and the returned list then lacks the
                    // synthetic head entry.
                    return deptDirList;
                }
                deptDirList.add(0,deptParent);
                parentId = deptParent.getParentId();
            }

            // Synthetic head with the organisation-page title, id 0, parent -1 and type -1.
            // Example: dept 7, whose parent is 3, whose parent is 0, gives [head, 3, 7].
            DeptBean deptRoot = new DeptBean();
            deptRoot.setName(CCApplication.getContext().getString(R.string.contact_organization_page_head));
            deptRoot.setParentId(-1);
            deptRoot.setType(-1);
            deptRoot.setDeptId(ROOT_ORG_ID);
            deptDirList.add(0,deptRoot);
        }
        return deptDirList;
    }

    public void getGroupSearchUser(String key, final AddGroupCallBack.IShowAddGroupUsers iShowAddGroupUsers){
        final List<ContactItemBean> contactItemBeans = new ArrayList<>();
        searchPresenter.getUserByKey(key, new SearchCallback.ISearchUser() {
            @Override
            public void callbackSearchUser(List<UserBean> userBeans) {
                for (UserBean userBean : userBeans) {
                    // Users with status 1 are left out; the remaining users become type 1 rows
                    // without a department id.
                    if (userBean.getStatus() == 1){
                        continue;
                    }
                    ContactItemBean contactItemBean =new ContactItemBean();
                    contactItemBean.setAvatarUrl(userBean.getAvatarUrl());
                    contactItemBean.setUserId(Integer.valueOf(userBean.getUserId()));
                    contactItemBean.setDeptName(userBean.getDeptName());
                    contactItemBean.setType(1);
                    contactItemBean.setName(userBean.getUserName());
                    contactItemBeans.add(contactItemBean);
                }
                // Called once per search with the filtered rows, which may be empty.
                iShowAddGroupUsers.showAddGroupUsers(contactItemBeans);
            }
        });
    }

    /**
     * 查询部门
     */
    public List<ContactItemBean> queryDeptList(String name){
        List<ContactItemBean> contactItemBeanList;
        // An empty name falls back to the first-level list, whose rows have no path name.
        if (StringUtil.isEmpty(name)){
            contactItemBeanList = getFirstLevelDeptList();
        }else {
            List<DeptBean> deptBeanList = DeptDaoHelper.instance().queryDeptList(name);
            contactItemBeanList = new ArrayList<>();
            for (DeptBean deptBean : deptBeanList){
                ContactItemBean contactItemBean = new ContactItemBean();
                // Children of the root are typed -1 and all others 0, the same codes used by
                // getFirstLevelDeptList and getDeptContent.
                if (deptBean.getParentId() == ROOT_ORG_ID){
                    contactItemBean.setType(-1);
                }else {
                    contactItemBean.setType(0);
                }
                contactItemBean.setDepId(deptBean.getDeptId());
                // The path name is rebuilt from the store by id, with one lookup per ancestor.
                contactItemBean.setPathName(getDepPathName(deptBean.getDeptId()));
                contactItemBean.setName(deptBean.getName());
                contactItemBeanList.add(contactItemBean);
            }
        }
        return contactItemBeanList;
    }

    /**
     * 获取该部门的层级结构
     * 部门全称<上级部门
     */
    public String getDepPathName(int deptId){
        // Id 0 is the root and ends the recursion; an id not in the store also yields an empty
        // string.
        if (deptId == 0){
            return "";
        }
        DeptBean deptBean = DeptDaoHelper.instance().getDept(deptId);
        if (deptBean == null){
            return "";
        }
        // No '<' is added before a first-level parent, since that parent's own part is empty.
        // Example: "Sales" (parent 3) under "East" (parent 0) gives "Sales<East".
        String splitStr = deptBean.getParentId() == ROOT_ORG_ID ? "" : "<";
        return deptBean.getName().concat(splitStr).concat(getDepPathName(deptBean.getParentId()));
    }
}
