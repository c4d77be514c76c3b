/*
 * Builds the contact browser's department listings and breadcrumb path from the local department
 * store and the IM user service. getDeptContent and getDeptContentForPad answer id 0 synchronously
 * with top-level departments. For any other id they first gather the stored sub-departments, then
 * append the department's users once the asynchronous user query emits, and hand the combined list
 * to an IShowDeptUser on the main thread. getDeptDir walks parent ids upward to assemble a
 * root-first path. The only shared state is the loading dialog field used by the pad variant.
 */
package com.peldeno.cc.modules.contact.presenter;

import androidx.fragment.app.FragmentManager;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.db.DeptDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;
import com.peldeno.common.base.BasePresenter;
import com.shehuan.nicedialog.BaseNiceDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class ContactPresenter extends BasePresenter {

    /**
     * This is kept in a field so the doFinally step of getDeptContentForPad can dismiss the dialog
     * its doOnSubscribe step showed.
     */
    private BaseNiceDialog loading;

    /**
     * 全部组织
     * @param deptId
     * @return
     */
    public List<ContactItemBean> getFirstLevelDeptList(int deptId) {
        // Each department returned for deptId becomes a type -1 item holding only id and name;
        // unlike getDeptContent, names are not cut at '<'.
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().getDeptList(deptId);
        List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        for (DeptBean deptBean:deptBeanList){
            ContactItemBean contactItemBean = new ContactItemBean();
            contactItemBean.setType(-1);
            contactItemBean.setDepId(deptBean.getDeptId());
            contactItemBean.setName(deptBean.getName());
            contactItemBeanList.add(contactItemBean);
        }
        return contactItemBeanList;
    }

    /**
     * 部门内容
     * @param deptId
     * @param iShowDeptUser
     */
    public void getDeptContent(int deptId, ContactFragmentCallback.IShowDeptUser iShowDeptUser){
        // Id 0 means the organisation root: the callback fires synchronously with the top-level
        // list, and no user query is made.
        if (deptId == 0){
            List<ContactItemBean> rootContactItemBeanList = getFirstLevelDeptList(0);
            iShowDeptUser.showDeptUser(rootContactItemBeanList);
            return;
        }
        List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().getDeptList(deptId);
        if (deptBeanList!=null && deptBeanList.size()>0){
            for (DeptBean deptBean : deptBeanList){
                ContactItemBean contactItemBean = new ContactItemBean();
                // Keeps only the text before the first '<', so 'Sales<East' is shown as 'Sales';
                // the shortened name is also written back onto the DeptBean itself.
                if (deptBean.getName().contains("<")){
                    String deptName = deptBean.getName();
                    deptBean.setName(deptName.substring(0,deptName.indexOf("<")));
                }
                contactItemBean.setName(deptBean.getName());
                contactItemBean.setDepId(deptBean.getDeptId());
                contactItemBean.setType(0);
                contactItemBeanList.add(contactItemBean);
            }
        }

        // Department items of type 0 are already in contactItemBeanList; the map step appends
        // users as type 1 items to that same list, so departments come before users.
        IMUserManager.instance().getUserByDept(String.valueOf(deptId))
                .map(new Function<List<UserBean>, List<ContactItemBean>>() {
                    @Override
                    public List<ContactItemBean> apply(List<UserBean> userBeanList) throws Exception {
                        for(UserBean userBean:userBeanList){
                            ContactItemBean contactItemBean = new ContactItemBean();
                            contactItemBean.setName(userBean.getUserName());
                            // The user id string is parsed as an int; a non-numeric id throws
                            // inside map, which RxJava turns into an error signal, so onNext and
                            // the callback are skipped.
                            contactItemBean.setUserId(Integer.valueOf(userBean.getUserId()));
                            contactItemBean.setType(1);
                            contactItemBean.setDepId(userBean.getDeptId());
                            contactItemBean.setAvatarUrl(userBean.getAvatarUrl());
                            contactItemBeanList.add(contactItemBean);
                        }
                        return contactItemBeanList;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle()).subscribe(new CCApiObserver<List<ContactItemBean>>() {


                    @Override
                    public void onNext(List<ContactItemBean> contactItemBeans) {
                        // Passes the captured list rather than the emitted one; both are the same
                        // object because map returns contactItemBeanList.
                        iShowDeptUser.showDeptUser(contactItemBeanList);
                    }
                });
    }

    /**
     * 同上 (适用平板端专用加载动画)
     * @param deptId
     * @param manager
     * @param iShowDeptUser
     */
    public void getDeptContentForPad(int deptId, FragmentManager manager, ContactFragmentCallback.IShowDeptUser iShowDeptUser){
        // The root case returns before any loading dialog is shown.
        if (deptId == 0){
            List<ContactItemBean> rootContactItemBeanList = getFirstLevelDeptList(0);
            iShowDeptUser.showDeptUser(rootContactItemBeanList);
            return;
        }
        List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().getDeptList(deptId);
        if (deptBeanList!=null && deptBeanList.size()>0){
            for (DeptBean deptBean : deptBeanList){
                ContactItemBean contactItemBean = new ContactItemBean();
                if (deptBean.getName().contains("<")){
                    String deptName = deptBean.getName();
                    deptBean.setName(deptName.substring(0,deptName.indexOf("<")));
                }
                contactItemBean.setName(deptBean.getName());
                contactItemBean.setDepId(deptBean.getDeptId());
                contactItemBean.setType(0);
                contactItemBeanList.add(contactItemBean);
            }
        }

        IMUserManager.instance().getUserByDept(String.valueOf(deptId))
                .map(new Function<List<UserBean>, List<ContactItemBean>>() {
                    @Override
                    public List<ContactItemBean> apply(List<UserBean> userBeanList) throws Exception {
                        for(UserBean userBean:userBeanList){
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
                }).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(disposable -> {
                    loading = getLoadingDialog();
                    loading.show(manager);
                }).doFinally(() -> {
                    // doFinally runs on completion, error or disposal, so the dialog is dismissed
                    // whichever way the request ends.
                    if (loading!=null){
                        loading.dismiss();
                    }
                }).as(bindLifecycle()).subscribe(new CCApiObserver<List<ContactItemBean>>() {

                    @Override
                    public void onNext(List<ContactItemBean> contactItemBeans) {
                        iShowDeptUser.showDeptUser(contactItemBeanList);
                    }
                });
    }

    /**
     * 查询改部门所处位置 遍历查询数据库 往上找(查询树状组织)
     * @param deptId
     * @return
     */
    public List<DeptBean> getDeptDir(int deptId){
        // Uses 0 as the upper limit of the upward walk.
        return getDeptDir(deptId, 0);
    }

    /**
     * 查询改部门所处位置 遍历查询数据库 往上找(查询树状组织)
     * @param deptId
     * @param rootId 往上查找规定查找的上限
     * @return
     */
    public List<DeptBean> getDeptDir(int deptId, int rootId){

        // The result runs from the top of the path down to deptId; an unknown deptId gives an
        // empty list.
        List<DeptBean> deptDirList = new ArrayList<>();
        DeptBean deptBean = DeptDaoHelper.instance().getDept(deptId);
        DeptBean rootBean = DeptDaoHelper.instance().getDept(rootId);
        if (deptBean == null){
            return deptDirList;
        }
        // Only the starting department's name is cut at '<'; ancestors fetched in the loop keep
        // their stored names.
        if (deptBean.getName().contains("<")){
            String deptName = deptBean.getName();
            deptBean.setName(deptName.substring(0,deptName.indexOf("<")));
        }
        deptDirList.add(deptBean);
        // Starting at the limit yields a one-element list; rootBean is given parent -1 and type
        // -1, the same markers the head node gets elsewhere in this method.
        if (deptId == rootId){
            rootBean.setParentId(-1);
            rootBean.setType(-1);
            return deptDirList;
        }
        int parentId = deptBean.getParentId();
        // Climbs one parent per pass, prepending each, until the parent equals rootId and rootBean
        // exists. For example, with 7→5→2 and rootId 2, 5 is prepended, then parent 2 matches and
        // rootBean is prepended, giving [2, 5, 7]. With rootId 0 and no stored dept 0, 7→5→0 ends
        // in the parentId == 0 branch, giving [head, 5, 7].
        while (parentId != rootId || rootBean == null){
            // Reaching parent 0 ends the walk with a synthetic head node: id 0, parent -1, type
            // -1, named from the contact_organization_page_head string resource.
            if (parentId == 0){
                DeptBean deptRoot = new DeptBean();
                deptRoot.setName(CCApplication.getContext().getString(R.string.contact_organization_page_head));
                deptRoot.setParentId(-1);
                deptRoot.setType(-1);
                deptRoot.setDeptId(0);
                deptDirList.add(0,deptRoot);
                return deptDirList;
            }

            deptBean = DeptDaoHelper.instance().getDept(parentId);
            // A missing ancestor stops the walk and returns the partial path without a head node.
            if (deptBean == null){
                return deptDirList;
            }

            deptDirList.add(0,deptBean);
            parentId = deptBean.getParentId();
        }
        // This point is reached only when the parent equals rootId and rootBean is non-null.
        rootBean.setParentId(-1);
        rootBean.setType(-1);
        deptDirList.add(0,rootBean);

        return deptDirList;
    }

}
