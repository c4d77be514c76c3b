/*
 * Produces search results for departments and users. Department hits come synchronously from the
 * local store via queryDeptList, are capped to a requested count and are wrapped as type 3
 * SearchContentBean entries. User hits come asynchronously from the IM user service via
 * getUserByKey; queryUserList caps them and wraps them as type 5 entries before passing them to an
 * IFinishSearchUser. getDepPathName builds department paths from the department upward, joined by
 * '<'.
 */
package com.peldeno.cc.modules.contact.presenter;

import com.blankj.utilcode.util.StringUtils;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.SearchContentBean;
import com.peldeno.cc.data.db.DeptDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.contact.callback.SearchCallback;
import com.peldeno.common.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class SearchPresenter extends BasePresenter {

    private static final int ROOT_ORG_ID = 0; //组织架构--根部门ID

    /*
     * 搜索组织架构内容
     *
     * */
    public List<DeptBean> queryDeptList(String key) {
        // An empty key returns the raw top-level departments; otherwise each hit's name is
        // overwritten in place with its full path, e.g. 'Team<Sales'.
        if (StringUtil.isEmpty(key)) {
            return getFirstLevelDeptList();
        }
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().queryDeptList(key);
        for (DeptBean deptBean:deptBeanList){
            deptBean.setName(getDepPathName(deptBean.getDeptId()));
        }
        return deptBeanList;
    }

    public List<SearchContentBean> queryDeptList(String key, int length) {
        List<SearchContentBean> searchContentBeanList = new ArrayList<>();
        // A null or empty key yields an empty list, not the top-level fallback of
        // queryDeptList(String).
        if (key == null || key.equals("")) {
            return searchContentBeanList;
        }
        List<DeptBean> deptBeanList = queryDeptList(key);
        if (deptBeanList.size()==0){
            return searchContentBeanList;
        }
        // Caps the result at length: 5 hits with length 3 keep the first 3. subList returns a view
        // of the searched list, and a negative length makes it throw.
        int size = length;
        if (deptBeanList.size() < length){
            size = deptBeanList.size();
        }
        deptBeanList = deptBeanList.subList(0,size);
        for (DeptBean deptBean:deptBeanList){
            SearchContentBean searchContentBean = new SearchContentBean();
            searchContentBean.setType(3);
            SearchContentBean.Contract contract = new SearchContentBean.Contract();
            contract.setImg("");
            // The description path is rebuilt from the store by department id rather than read
            // from the name queryDeptList already overwrote; both calls produce the same string.
            contract.setDes(getDepPathName(deptBean.getDeptId()));
            contract.setId(deptBean.getDeptId());
            searchContentBean.setContract(contract);
            searchContentBeanList.add(searchContentBean);
        }
        return searchContentBeanList;
    }

    public void getUserByKey(String key, SearchCallback.ISearchUser iSearchUser){
        // An empty key calls back synchronously with an empty list; otherwise the callback runs on
        // the main thread when the IM query emits.
        if (StringUtils.isEmpty(key)){
            iSearchUser.callbackSearchUser(new ArrayList<>());
            return;
        }
        IMUserManager.instance().getUserByKey(key)
                .observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle()).subscribe(new CCApiObserver<List<UserBean>>() {

            @Override
            public void onNext(List<UserBean> userBeanList) {
                iSearchUser.callbackSearchUser(userBeanList);
            }

        });
    }

    public void queryUserList(String key,int length,SearchCallback.IFinishSearchUser iFinishSearchUser){
        List<SearchContentBean> searchContentBeanList = new ArrayList<>();
        if (key == null || key.equals("")) {
            iFinishSearchUser.callbackFinishSearchUser(searchContentBeanList);
            return;
        }
        // The finish callback is reached either from the empty-key branch above or from
        // getUserByKey's result; searchContentBeanList is filled inside that callback.
        getUserByKey(key, new SearchCallback.ISearchUser() {
            @Override
            public void callbackSearchUser(List<UserBean> userBeanList) {
                if (userBeanList.size()==0){
                    iFinishSearchUser.callbackFinishSearchUser(searchContentBeanList);
                    return;
                }
                // Keeps at most length users: 10 matches with length 4 give 4 entries of type 5,
                // each carrying avatar, user name, department name and the user id parsed as an
                // int.
                int size = length;
                if (userBeanList.size() < length){
                    size = userBeanList.size();
                }
                userBeanList =userBeanList.subList(0,size);
                for (UserBean userBean:userBeanList){
                    SearchContentBean searchContentBean = new SearchContentBean();
                    searchContentBean.setType(5);
                    SearchContentBean.Contract contract = new SearchContentBean.Contract();
                    contract.setImg(userBean.getAvatarUrl());
                    contract.setDes(userBean.getUserName());
                    contract.setDept(userBean.getDeptName());
                    contract.setId(Integer.valueOf(userBean.getUserId()));
                    searchContentBean.setContract(contract);
                    searchContentBeanList.add(searchContentBean);
                }
                iFinishSearchUser.callbackFinishSearchUser(searchContentBeanList);
            }
        });
        return;
    }


    /**
     * Same recursive '<' path builder as SearchDeptPresenter.getDepPathName: the department's own
     * name first, then each ancestor up to parent 0.
     */
    private String getDepPathName(int depId) {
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

    /**
     * Returns the store's list for id 0 as is, without conversion.
     */
    public List<DeptBean> getFirstLevelDeptList() {
        List<DeptBean> deptBeanList = DeptDaoHelper
                .instance().getDeptList(0);
        return deptBeanList;
    }
}
