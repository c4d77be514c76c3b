/*
 * Adds members to an existing group. It builds contact rows from the local department table and
 * from two HTTP lookups, marks rows for users already in the group, shows a bottom dialog of the
 * chosen users, and sends the add-members request over the IM socket. setGroupBean must run before
 * any department or search result is turned into a row, because that conversion reads the group's
 * user string. Browsing starts at department id 0, which lists first-level departments from the
 * local store only; any other id lists child departments first and then users fetched from the
 * server. Search text goes through getUserByKey, which drops type 7 users and the logged-in user,
 * then through the same row builder, and HTTP results reach the callbacks on the main thread
 * through observeOn.
 */
package com.peldeno.cc.modules.group.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.R;
import com.peldeno.cc.Security;
import com.peldeno.cc.base.BasePresenter;
import com.peldeno.cc.common.http.HttpCustomObserver;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.common.utils.toast.ToastUtils;
import com.peldeno.cc.common.views.clickView.ClickImageView;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.bean.GetUserByIdResult;
import com.peldeno.cc.data.db.DeptDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMGroupManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.group.adpater.AddGroupUserListAdapter;
import com.peldeno.cc.modules.group.callback.AddGroupCallBack;
import com.peldeno.cc.modules.group.callback.GroupCallBack;
import com.peldeno.cc.modules.group.callback.SearchDeptCallback;
import com.peldeno.cc.modules.search.presenter.SearchPresenter;
import com.peldeno.cc.protobuf.IMGroup;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class AppendGroupUserPresenter extends BasePresenter {

    /**
     * Id 0 is read as the root: getDeptContent treats it as the top level, and getDeptDir stops
     * climbing and gives the synthetic root entry this id.
     */
    public static final int ROOT_ORG_ID = 0;
    /**
     * Display name of the synthetic root entry that getDeptDir puts first in the path.
     */
    public static final String ROOT_ORG_NAME = "组织架构";
    /**
     * Group whose member string decides whether a user row gets type 10 or type 1; it is null
     * until setGroupBean is called.
     */
    private GroupBean groupBean;
    private SearchPresenter searchPresenter = new SearchPresenter();

    /*
     * 群组人员模型
     * 第一次查询数据
     * */
    public void  setGroupBean(GroupBean groupBean){
        // createContactItemBean dereferences this field, so this call must come before
        // getDeptContent or getGroupSearchUser produces any user row.
        this.groupBean = groupBean;
        groupBean.buildNormalUserIds();
    }

    /**
     * 获得一级部门列表
     */
    @SuppressLint("CheckResult")
    public List<ContactItemBean> getFirstLevelDeptList() {
        // Departments stored locally under the root id; no network request is made on this path.
        List<DeptBean> deptBeans = DeptDaoHelper.instance().getDeptList(ROOT_ORG_ID);
        List<ContactItemBean> contactItemBeans = new ArrayList<>();
        for (DeptBean deptBean : deptBeans) {
            if (deptBean.getType() == 1 || deptBean.getType() == 3 || deptBean.getType() == 5) {//只保留类型为 1、3、5 的部门
                ContactItemBean contactItemBean = new ContactItemBean();
                // Type -1 marks a first-level department row, apart from 0 for nested department
                // rows and 1 or 10 for user rows.
                contactItemBean.setType(-1);
                contactItemBean.setDepId(deptBean.getDeptId());
                contactItemBean.setName(deptBean.getName());
                contactItemBeans.add(contactItemBean);
            }
        }
        return contactItemBeans;
    }

    /**
     * 获得部门列表和部门下用户列表
     *
     * @param deptId
     * @param deptFragmentListener
     */
    @SuppressLint("CheckResult")
    public void getDeptContent(int deptId, SearchDeptCallback.IShowDeptUser deptFragmentListener){
        // Id 0 returns the first-level list to the listener synchronously and skips the user
        // request.
        if (deptId == 0) {
            deptFragmentListener.ShowDeptUser(getFirstLevelDeptList());
            return;
        }
        // Department rows go in first so they appear above the users; the observer below appends
        // to this same list and hands it to the listener once.
        List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        List<DeptBean> deptBeans = DeptDaoHelper.instance().getDeptList(deptId);
        // A null or empty child list just leaves no department rows.
        if (deptBeans != null && deptBeans.size() > 0) {
            for (DeptBean deptBean : deptBeans) {
                ContactItemBean contactItemBean = new ContactItemBean();
                contactItemBean.setName(deptBean.getName());
                contactItemBean.setDepId(deptBean.getDeptId());
                contactItemBean.setType(0);
                contactItemBeanList.add(contactItemBean);
            }
        }
        HashMap<String, String> hashParams = getDeptUserRequestMapParams(deptId);
        // Only onSuccess is overridden, so if the request fails this method never calls the
        // listener and the child departments found above are not shown either.
        RetrofitManager.builder(3).apiService.getUserByDept(hashParams)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver<GetUserByIdResult>() {
                    @Override
                    public void onSuccess(GetUserByIdResult result) {
                        List<UserBean> userBeanList = result.getData();
                        if (userBeanList != null) {
                            for (UserBean userBean : userBeanList) {
                                // Users that fail isValidAddGroupUser are left out of the rows.
                                if (userBean.isValidAddGroupUser()) {
                                    contactItemBeanList.add(createContactItemBean(userBean));
                                }
                            }
                        }
                        deptFragmentListener.ShowDeptUser(contactItemBeanList);
                    }
                });
    }

    private HashMap<String, String> getDeptUserRequestMapParams(int deptId){
        // Plain token is the login id, a bar and the current time in whole seconds, e.g. login id
        // 42 at 1234567 ms gives "42|1234"; it is then encrypted and wrapped into a String.
        String loginId = IMLoginManager.instance().getLoginId() + "|" + System.currentTimeMillis() / 1000;
        String token = new String(Security.getInstance().EncryptMsg(loginId));
        // Initial capacity 5 holds the four parameters without resizing.
        HashMap<String, String> params = new HashMap<>(5);
        params.put("token", token);
        params.put("dev", "Android");
        params.put("version", "4.0.0.3");
        // The department id is sent as the key parameter, as decimal text.
        params.put("key", String.valueOf(deptId));
        return params;
    }

    /**
     * 获得搜索到的群成员用户
     *
     * @param key
     * @param searchListener
     */
    @SuppressLint("CheckResult")
    public void getGroupSearchUser(String key, AddGroupCallBack.ISeacherAddGroupUsers searchListener){
        // Filled inside the search callback, so it is delivered exactly once per call to
        // getUserByKey's result.
        List<ContactItemBean> contactItemBeans = new ArrayList<>();//真正显示的模型
        // An empty key comes back as an empty list synchronously, so the listener is then called
        // with no rows before this method returns.
        getUserByKey(key, new GroupCallBack.ISearchUser() {
            @Override
            public void callbackSearchUser(List<UserBean> userBeanList) {
                for (UserBean userBean : userBeanList) {
                    if (userBean.isValidAddGroupUser()) {
                        contactItemBeans.add(createContactItemBean(userBean));
                    }
                }
                searchListener.resultGroupUsers(contactItemBeans);
            }
        });
    }

    private ContactItemBean createContactItemBean(UserBean userBean){
        ContactItemBean contactItemBean = new ContactItemBean();
        contactItemBean.setAvatarUrl(userBean.getAvatarUrl());
        // Integer.valueOf throws NumberFormatException if the user id is not numeric.
        contactItemBean.setUserId(Integer.valueOf(userBean.getUserId()));
        contactItemBean.setPinyinFirst(userBean.getPinyinFirstChars());
        contactItemBean.setPinyinFull(userBean.getPinyinName());
        // The group's user string is re-parsed for every row: entries are split on "|", each is
        // "userId,flag", and only ids with flag 0 are kept. For "12,0|15,1", user 12 gets type 10
        // and users 15 and 20 get type 1. Each entry must have a comma and a numeric second field,
        // or this throws.
        String[] users = groupBean.getUsers().split("\\|");
        HashMap<String, String> map = new HashMap<>();
        for (String str : users) {
            if (Integer.valueOf(str.split(",")[1]) == 0) {
                map.put(str.split(",")[0], str.split(",")[1]);
            }
        }
        // Membership is matched on the decimal string of the user id, the same form as the keys
        // taken from the group string.
        if (map.containsKey(contactItemBean.getUserId().toString())) {
            contactItemBean.setType(10);
        } else {
            contactItemBean.setType(1);
        }
        contactItemBean.setName(userBean.getUserName());
        return contactItemBean;
    }

    /**
     * 获得部门目录
     *
     * @param deptId
     */
    public List<DeptBean> getDeptDir(int deptId) {
        // The path is built from the leaf upward and each ancestor is inserted at index 0, so the
        // result runs from the root to the requested department.
        List<DeptBean> deptBeans = new ArrayList<>();
        DeptBean dept = DeptDaoHelper.instance().getDept(deptId);
        // An unknown department id returns an empty list.
        if (dept != null) {
            deptBeans.add(dept);
            int parentId = dept.getParentId();
            while (true) {
                // Reaching parent 0 prepends a synthetic root with id 0, parent -1 and type -1,
                // then stops. For dept 30 with parent 20, whose parent is 0, the result is [root,
                // 20, 30].
                if (parentId == 0) {
                    DeptBean rootDept = new DeptBean();
                    rootDept.setName(ROOT_ORG_NAME);
                    rootDept.setParentId(-1);
                    rootDept.setType(-1);
                    rootDept.setDeptId(0);
                    deptBeans.add(0, rootDept);
                    break;
                } else {
                    DeptBean parentDept = DeptDaoHelper.instance().getDept(parentId);
                    // A parent missing from the local store ends the walk without the root entry,
                    // so the partial path from that point down is returned.
                    if (parentDept == null){
                        break;
                    }
                    deptBeans.add(0, parentDept);
                    parentId = parentDept.getParentId();
                }
            }
        }
        return deptBeans;
    }

    /**
     * 显示已选群成员对话框
     *
     * @param fragmentManager
     * @param mContext
     * @param contactItemBeans
     * @param iShowAddGroupUsers
     */
    public void showAddGroupSelectUserDialog(FragmentManager fragmentManager, Context mContext, List<ContactItemBean> contactItemBeans, AddGroupCallBack.IShowAddGroupUsers iShowAddGroupUsers) {
        boolean haveBar = AppUtils.checkDeviceHasNavigationBar(mContext);
        // Space kept free above the dialog is 65dp, or 130dp when the device has a navigation bar.
        int heightDP = 65;
        if (haveBar) {
            heightDP = 130;
        }
        // Reserved dp are converted to px, subtracted from the screen height, and the rest is
        // converted back to dp: a 2000px screen at density 2 with a bar gives 2000 - 260 = 1740px,
        // i.e. 870dp.
        int height = ConvertUtils.px2dp(ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(heightDP));
        // setOutCancel(false) keeps taps outside from closing the dialog; it sits at the bottom
        // with a 0.3 dim.
        NiceDialog.init().setLayoutId(R.layout.dialog_show_select_user).setConvertListener(new ViewConvertListener() {
                @Override
                public void convertView(ViewHolder holder, BaseNiceDialog dialog){
                TextView tvCancel = holder.getView(R.id.tv_cancel);
                TextView tvSelectCount = holder.getView(R.id.tv_select_count);
                TextView tv_clear_all = holder.getView(R.id.tv_clear_all);
                ClickImageView iv_clear_all = holder.getView(R.id.iv_clear_all);
                Button iv_finish = holder.getView(R.id.btn_finish);
                // The count label starts from the size of the list passed in.
                tvSelectCount.setText(mContext.getString(R.string.has_select_item_total, contactItemBeans.size()));
                // The adapter gets the same list, and its remove callback recounts
                // contactItemBeans.size() to refresh the label.
                AddGroupUserListAdapter addGroupUserListAdapter = new AddGroupUserListAdapter(contactItemBeans, new AddGroupCallBack.IRemoveAddGroupUsers() {
                    @Override
                    public void RemoveUser(ContactItemBean contactItemBean) {
                        tvSelectCount.setText(mContext.getString(R.string.has_select_item_total, contactItemBeans.size()));
                    }
                });
                // Cancel and the count label share this listener, which reports the adapter's
                // current data through showAddGroupUsers and closes the dialog; the finish button
                // below uses finishSelectUsers instead.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iShowAddGroupUsers.showAddGroupUsers(addGroupUserListAdapter.getData());
                        dialog.dismiss();
                    }
                };
                tvCancel.setOnClickListener(onClickListener);
                tvSelectCount.setOnClickListener(onClickListener);
                iv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        iShowAddGroupUsers.finishSelectUsers(addGroupUserListAdapter.getData());
                        dialog.dismiss();
                    }
                });
                // Both clear controls open the same confirmation, and the selection dialog stays
                // open until that confirmation is accepted.
                iv_clear_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmClearAllDialog(mContext, iShowAddGroupUsers, dialog);
                    }
                });
                tv_clear_all.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showConfirmClearAllDialog(mContext, iShowAddGroupUsers, dialog);
                    }
                });
                RecyclerView rv_select_member = holder.getView(R.id.rv_select_member);
                rv_select_member.setLayoutManager(new LinearLayoutManager(mContext));
                rv_select_member.setAdapter(addGroupUserListAdapter);
            }
        }).setOutCancel(false).setDimAmount(0.3f).setGravity(Gravity.BOTTOM).setHeight(height).show(fragmentManager);
    }

    /**
     * 显示清空对话框
     *
     * @param mContext
     * @param iShowAddGroupUsers
     * @param baseNiceDialog
     */
    private void showConfirmClearAllDialog(Context mContext, AddGroupCallBack.IShowAddGroupUsers iShowAddGroupUsers, BaseNiceDialog baseNiceDialog) {
        // Confirming reports an empty selection through showAddGroupUsers and closes the selection
        // dialog; cancelling leaves both the selection and the dialog unchanged.
        DialogUtils.showCommonContentBlueConfirmButtonDialog(mContext, "是否确认清空？", new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onConfirmClick() {
                iShowAddGroupUsers.showAddGroupUsers(new ArrayList<>());
                baseNiceDialog.dismiss();
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    /**
     * The whole id set goes to the socket request in one call, and the outcome comes back through
     * the packet listener.
     */
    public void appendGroupUsers(GroupBean groupBean, Set<Integer> appendIds, GroupCallBack.IFinishAppendUser mFinishAppendUserListener) {
        IMGroupManager.instance().sendSocketRequestAddGroupMembers(groupBean.getGroupId(), appendIds, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The response is cast to CodedInputStream and parsed as a change-member
                    // reply; a parse IOException is only logged, and the finish listener is not
                    // called.
                    IMGroup.IMGroupChangeMemberRsp rsp = IMGroup.IMGroupChangeMemberRsp.parseFrom((CodedInputStream) response);
                    LogUtils.e(AppendGroupUserPresenter.class.getName(), "sendSocketRequestChangeGroupMember()onSuccess群加人数据返回：" + rsp);
                    // Result code 1 shows a failure toast and stops; any other code is applied to
                    // IMGroupManager first and only then reported to the finish listener.
                    if (rsp.getResultCode() == 1) {
                        ToastUtils.show("修改群组成员失败!");
                        return;
                    }
                    IMGroupManager.instance().onChangeGroupMemberSocketResponse(rsp);
                    mFinishAppendUserListener.finishAppendUser();
                } catch (IOException e) {
                    Logger.e(AppendGroupUserPresenter.class.getName(), "reqChangeGroupMember()parse error!");
                }
            }
            @Override
            public void onFailure() {
                // Failure and timeout show the same toast and do not call the finish listener.
                ToastUtils.show("修改群组成员失败!");
            }
            @Override
            public void onTimeout() {
                ToastUtils.show("修改群组成员失败!");
            }
        });
    }

    private String listToString(List list, char separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i)).append(separator);
        }
        return sb.toString().substring(0, sb.toString().length() - 1);
    }

    /**
     * 根据输入框的关键字获取好友
     *
     * @param key
     */
    @SuppressLint("CheckResult")
    public void getUserByKey(String key, GroupCallBack.ISearchUser onSearchUser) {
        // A null or empty key gives an empty list at once without a network request.
        if (StringUtils.isEmpty(key)) {
            onSearchUser.callbackSearchUser(new ArrayList<>());
        } else {
            HashMap<String, String> params = getUserDataRequestMapParams(key);
            RetrofitManager.builder(3).apiService.getUserByKey(params)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new HttpCustomObserver<GetUserByIdResult>() {
                        @Override
                        public void onSuccess(GetUserByIdResult data) {
                            // A null data field also returns an empty list, so callers never get
                            // null.
                            if (data.getData() == null) {
                                onSearchUser.callbackSearchUser(new ArrayList<>());
                                return;
                            }

                            List<UserBean> list = new ArrayList<>();
                            for (UserBean userBean : data.getData()) {
                                //移除类型为 7 的用户和自己
                                if (userBean.getUserType() != 7
                                        && Integer.valueOf(userBean.getUserId()) != IMLoginManager.instance().getLoginId()) {
                                    list.add(userBean);
                                }
                            }
                            onSearchUser.callbackSearchUser(list);
                        }
                    });
        }
    }

    /**
     * Same token, device and version fields as the department request, but the key is the search
     * text; it is protected so subclasses can reuse it.
     */
    protected HashMap<String, String> getUserDataRequestMapParams(String key){
        String loginId = IMLoginManager.instance().getLoginId() + "|" + System.currentTimeMillis() / 1000;
        String token = new String(Security.getInstance().EncryptMsg(loginId));
        HashMap<String, String> params = new HashMap<>(5);
        params.put("token", token);
        params.put("dev", "Android");
        params.put("version", "4.0.0.3");
        params.put("key", key);
        return params;
    }
}
