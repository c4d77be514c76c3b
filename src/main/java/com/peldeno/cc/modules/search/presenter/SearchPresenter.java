/*
 * Runs the search screen's queries over users, groups and departments and turns the hits into
 * display beans. User hits come from an asynchronous key search that also stores the returned
 * users locally, so user results arrive through callbacks. Group and department hits are read from
 * local DAO helpers and returned directly. The counted variants cap the hits and wrap each one in
 * a SearchContentBean typed user (5), group (2), sub-department (3) or first-level department (6).
 */
package com.peldeno.cc.modules.search.presenter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.blankj.utilcode.util.StringUtils;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.SearchContentBean;
import com.peldeno.cc.data.db.DeptDaoHelper;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.search.SearchCallback;
import com.peldeno.common.base.BasePresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchPresenter extends BasePresenter {
    private static final int ROOT_ORG_ID = 0;
    /**
     * 高亮关键字
     */
    public SpannableString highlightKeyword(String originalStr, String keyword, int color){
        SpannableString sp = new SpannableString(originalStr);
        // Quoting makes the keyword match literally, so characters such as '.' or '(' are not read
        // as regex syntax. Each non-overlapping occurrence gets its own colour span.
        Pattern p = Pattern.compile(Pattern.quote(keyword));
        Matcher m = p.matcher(originalStr);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            sp.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /**
     * 查询联系人
     */
    public void queryUserList(String name,final int count,final SearchCallback.IFinishSearchUser iFinishSearchUser){
        final List<SearchContentBean> contentBeanList = new ArrayList<>();
        // An empty name answers at once with an empty list and skips the search entirely.
        if (name == null || name.equals("")){
            iFinishSearchUser.callbackFinishSearchUser(contentBeanList);
            return;
        }
        getUserByKey(name, new SearchCallback.ISearchUser() {
            @Override
            public void callbackSearchUser(List<UserBean> userBeanList) {
                if (userBeanList.size() == 0){
                    iFinishSearchUser.callbackFinishSearchUser(contentBeanList);
                    return;
                }
                // Caps the hits at count: 8 users with count 3 show the first 3, while 2 users
                // with count 3 show both.
                int showCount = userBeanList.size() < count ? userBeanList.size():count;
                for (UserBean userBean : userBeanList.subList(0,showCount)){
                    SearchContentBean searchContentBean = new SearchContentBean();
                    searchContentBean.setType(5);
                    SearchContentBean.Contract contract = new SearchContentBean.Contract();
                    contract.setImg(userBean.getAvatarUrl());
                    contract.setDes(userBean.getUserName());
                    contract.setDept(userBean.getDeptName());
                    // The string user id is parsed to an int for the row.
                    contract.setId(Integer.valueOf(userBean.getUserId()));
                    searchContentBean.setContract(contract);
                    contentBeanList.add(searchContentBean);
                }
                iFinishSearchUser.callbackFinishSearchUser(contentBeanList);
            }
        });
    }

    /**
     * 查询正常的群列表
     */
    public List<GroupBean> queryNormalGroupList(String name){
        if (name == null || name.equals("")){
            // No name returns all of the user's normal groups, unlike the counted overload, which
            // returns nothing for an empty name.
            return GroupDaoHelper.instance().getUserNormalGroupList();
        }
        return GroupDaoHelper.instance().getUserNormalGroupList(name);
    }

    /**
     * 查询群
     */
    public List<SearchContentBean> queryNormalGroupList(String name, final int count){
        final List<SearchContentBean> contentBeanList = new ArrayList<>();
        if (name == null || name.equals("")){
            return contentBeanList;
        }
        List<GroupBean> groupBeanList = queryNormalGroupList(name);
        if (groupBeanList.size() == 0){
            return contentBeanList;
        }
        // Same cap as for users, the smaller of the hit count and count.
        int showCount = groupBeanList.size() < count ? groupBeanList.size():count;
        for (GroupBean groupBean : groupBeanList.subList(0,showCount)){
            SearchContentBean searchContentBean = new SearchContentBean();
            searchContentBean.setType(2);
            SearchContentBean.Contract contract = new SearchContentBean.Contract();
            contract.setImg(groupBean.getAvatarUrl());
            contract.setDes(groupBean.getName());
            contract.setId(groupBean.getGroupId());
            searchContentBean.setContract(contract);
            contentBeanList.add(searchContentBean);
        }
        return contentBeanList;
    }


    /**
     * 查询部门列表
     */
    public List<DeptBean> queryDeptList(String name){
        if (StringUtil.isEmpty(name)){
            return getFirstLevelDeptList();
        }
        List<DeptBean> deptBeans = DeptDaoHelper.instance().queryDeptList(name);
        for (DeptBean deptBean : deptBeans) {
            // Overwrites each department's name with its full path, for example "Sales<East", on
            // the objects returned by the store.
            deptBean.setName(getDepPathName(deptBean.getDeptId()));
        }
        return deptBeans;
    }

    /**
     * 查询部门
     */
    public List<SearchContentBean> queryDeptList(String name, final int count){
        final List<SearchContentBean> contentBeanList = new ArrayList<>();
        // An empty name gives no rows here, although queryDeptList(name) on its own would return
        // the first-level departments.
        if (name == null || name.equals("")){
            return contentBeanList;
        }
        List<DeptBean> deptBeanList = queryDeptList(name);
        if (deptBeanList.size() == 0){
            return contentBeanList;
        }
        int showCount = deptBeanList.size() < count ? deptBeanList.size():count;
        for (DeptBean deptBean : deptBeanList.subList(0,showCount)){
            SearchContentBean searchContentBean = new SearchContentBean();
            // A parent of 0, the root, marks a first-level department typed 6; deeper departments
            // are typed 3.
            if (deptBean.getParentId()==0){
                searchContentBean.setType(6);
            }else {
                searchContentBean.setType(3);
            }
            SearchContentBean.Contract contract = new SearchContentBean.Contract();
            contract.setImg("");
            // The path is rebuilt by id rather than taken from the already renamed bean.
            contract.setDes(getDepPathName(deptBean.getDeptId()));
            contract.setId(deptBean.getDeptId());
            searchContentBean.setContract(contract);
            contentBeanList.add(searchContentBean);
        }
        return contentBeanList;
    }

    /**
     * 根据关键字搜索联系人
     */
    public void getUserByKey(String key, final SearchCallback.ISearchUser iSearchUser){
        // An empty key calls back synchronously with a new empty list.
        if (StringUtils.isEmpty(key)){
            iSearchUser.callbackSearchUser(new ArrayList<UserBean>());
            return;
        }
        IMUserManager.instance().getUserByKey(key)
                .observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle())
                .subscribe(new CCApiObserver<List<UserBean>>() {
                    @Override
                    public void onNext(List<UserBean> userBeanList) {
                        // Stores the returned users locally before the callback, which runs on the
                        // main thread.
                        IMUserManager.instance().batchInsertOrUpdateUsers(userBeanList);
                        iSearchUser.callbackSearchUser(userBeanList);
                    }
                });
    }


    /**
     * 获取该部门的层级结构
     * 部门全称<上级部门
     */
    public String getDepPathName(int deptId){
        // Root id 0 or an id not in the store ends the recursion with an empty string.
        if (deptId == 0){
            return "";
        }
        DeptBean deptBean = DeptDaoHelper.instance().getDept(deptId);
        if (deptBean == null){
            return "";
        }
        String splitStr = deptBean.getParentId() == ROOT_ORG_ID ? "" : "<";
        // Example: "Sales" whose parent is "East", a first-level department, gives "Sales<East"; a
        // team under Sales gives "Team<Sales<East".
        return deptBean.getName().concat(splitStr).concat(getDepPathName(deptBean.getParentId()));
    }

    /**
     * 获取一级部门列表
     */
    public List<DeptBean> getFirstLevelDeptList(){
        // Children of the root id, that is, the first-level departments.
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().getDeptList(ROOT_ORG_ID);
        return deptBeanList;
    }
}
