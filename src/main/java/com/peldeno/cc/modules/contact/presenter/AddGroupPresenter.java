/*
 * Backs the screens for creating a group and adding members to one. It turns department records
 * from DeptDaoHelper and user lists from IMUserManager into ContactItemBean rows, each tagged with
 * a type code: -1 for first-level departments, 0 for sub-departments, 1 for ordinary users and 10
 * for the logged-in user or an active group member. Bottom NiceDialogs let the user review the
 * selected members or enter a group name. The chosen ids are then sent through IMGroupManager
 * socket requests. Most results reach callers on the main thread through callback interfaces, with
 * subscriptions tied to the presenter via bindLifecycle. The pad loaders share the loading field.
 */
package com.peldeno.cc.modules.contact.presenter;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.cy.androidview.shapeview.ButtonShape;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.common.views.ClearEditText;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.db.DeptDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMGroupManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.modules.contact.adapter.SelectAddGroupUserListAdapter;
import com.peldeno.cc.modules.contact.callback.AddGroupCallBack;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;
import com.peldeno.cc.protobuf.IMGroup;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.FontUtil;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public class AddGroupPresenter extends BasePresenter {
    /**
     * Loading dialog shared by both getDeptContentForPad overloads. Each call overwrites it in
     * doOnSubscribe, and doFinally dismisses whichever dialog the field holds at that moment.
     */
    private BaseNiceDialog loading;

    /**
      *@Description: 获取用户搜索结果
      *@Param: [key, iShowAddGroupUsers]
      *@Return: void
      */
    public void getGroupSearchUser(String key, final AddGroupCallBack.ISeacherAddGroupUsers iShowAddGroupUsers) {
        final List<ContactItemBean> contactItemBeans = new ArrayList<>();
        // The search goes through getUserByKey, so an empty key answers at once with an empty list
        // and sends no query.
        getUserByKey(key, new AddGroupCallBack.ISearchUser() {
            @Override
            public void callbackSearchUser(List<UserBean> userBeanList) {
                for (UserBean userBean : userBeanList) {
                    // Users that fail isValidAddGroupUser are left out of the search result
                    // entirely.
                    if (!userBean.isValidAddGroupUser()) {
                        continue;
                    }
                    ContactItemBean contactItemBean = new ContactItemBean();
                    contactItemBean.setAvatarUrl(userBean.getAvatarUrl());
                    // The user id is stored as a string on UserBean, so a non-numeric id makes
                    // Integer.valueOf throw inside the callback.
                    contactItemBean.setUserId(Integer.valueOf(userBean.getUserId()));
                    // Type 10 marks the logged-in user and type 1 marks everyone else. For
                    // example, with login id 42, user "42" becomes type 10 and user "7" becomes
                    // type 1.
                    if(contactItemBean.getUserId()== IMLoginManager.instance().getLoginId()) {
                        contactItemBean.setType(10);
                    } else {
                        contactItemBean.setType(1);
                    }
                    contactItemBean.setName(userBean.getUserName());

                    contactItemBeans.add(contactItemBean);
                }
                // The callback runs even when every user was filtered out, so callers must handle
                // an empty list.
                iShowAddGroupUsers.resultGroupUsers(contactItemBeans);
            }
        });

    }

    /**
      *@Description: 获取用户搜索结果
      *@Param: [key, groupBean, iShowAddGroupUsers]
      *@Return: void
      */
    public void getGroupSearchUser(String key, final GroupBean groupBean, final AddGroupCallBack.ISeacherAddGroupUsers iShowAddGroupUsers) {
        // Unlike the overload above, this one sets type 10 by active membership in groupBean
        // rather than by login identity; see createContactItemBean.
        final List<ContactItemBean> contactItemBeans = new ArrayList<>();
        getUserByKey(key, new AddGroupCallBack.ISearchUser() {
            @Override
            public void callbackSearchUser(List<UserBean> userBeanList) {
                for (UserBean userBean : userBeanList) {
                    if (userBean.isValidAddGroupUser()) {
                        contactItemBeans.add(createContactItemBean(groupBean, userBean));
                    }
                }
                iShowAddGroupUsers.resultGroupUsers(contactItemBeans);
            }
        });
    }




    /**
      *@Description: 获取组织路径
      *@Param: [deptId]
      *@Return: java.util.List<com.peldeno.cc.data.entity.DeptBean>
      */
    public List<DeptBean> getDeptDir(int deptId) {
        // The list is ordered from the top of the tree down to deptId, so it can be shown as a
        // breadcrumb path.
        List<DeptBean> deptDirList = new ArrayList<>();

        // An unknown deptId yields an empty list, with no synthetic root entry.
        DeptBean deptBean = DeptDaoHelper.instance().getDept(deptId);
        if (deptBean != null) {
            deptDirList.add(deptBean);
        } else {
            return deptDirList;
        }

        int parentId = deptBean.getParentId();
        // Walks parent links until parentId 0, inserting each ancestor at the front. For example,
        // dept 12 with parent 4, and 4 with parent 0, gives [4, 12] before the root is added.
        while (parentId != 0) {
            DeptBean deptParent = DeptDaoHelper.instance().getDept(parentId);
            // If an ancestor record is missing, the partial path is returned as it stands, without
            // the synthetic root at the front.
            if (deptParent == null) {
                return deptDirList;
            }
            deptDirList.add(0, deptParent);

            parentId = deptParent.getParentId();
        }

        // A synthetic root with deptId 0, parentId -1 and type -1 heads the path. Its label comes
        // from a string resource, not from the database.
        DeptBean deptRoot = new DeptBean();
        deptRoot.setName(CCApplication.getContext().getString(R.string.contact_organization_page_head));
        deptRoot.setParentId(-1);
        deptRoot.setType(-1);
        deptRoot.setDeptId(0);
        deptDirList.add(0, deptRoot);

        return deptDirList;
    }

    /**
     * 获取根节点下可显示的一级部门列表
     */
    public List<ContactItemBean> getFirstLevelDeptList() {
        //只显示type为1、3、5的部门
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().getDeptList(0);
        // Each kept department becomes a row of type -1 carrying only its id and name.
        // getDeptContactItemBeans uses this list when deptId is 0.
        List<ContactItemBean> contactItemBeanList = new ArrayList<>();
        for (DeptBean deptBean : deptBeanList) {
            // Departments of any other type are dropped, so the result can be shorter than what
            // getDeptList(0) returns.
            if (deptBean.getType() == 1 || deptBean.getType()== 3 || deptBean.getType() == 5) {
                ContactItemBean contactItemBean = new ContactItemBean();
                contactItemBean.setType(-1);
                contactItemBean.setDepId(deptBean.getDeptId());
                contactItemBean.setName(deptBean.getName());
                contactItemBeanList.add(contactItemBean);
            }
        }

        return contactItemBeanList;
    }

    //群加人
    public void showAppendGroupSelectUserDialog(final FragmentManager fragmentManager, final FragmentActivity context, List<ContactItemBean> selectUsers, final AddGroupCallBack.IShowAddGroupUsers callback) {
        // The dialog fills the screen minus a top margin, which doubles when a navigation bar is
        // present. For example, on a 2340px screen at density 3, 65dp is 195px, leaving 2145px,
        // which is 715dp.
        int cutHeightDp = 65;
        if (AppUtils.checkDeviceHasNavigationBar(context)) {
            cutHeightDp = 130;
        }

        int widgetHeight = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(cutHeightDp);
        // The pixel height is converted back to dp before being passed to setHeight.
        int showHeight = ConvertUtils.px2dp(widgetHeight);

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_show_select_user)     //设置dialog布局文件
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvCancel = holder.getView(R.id.tv_cancel);
                        final ButtonShape btnFinish = holder.getView(R.id.btn_finish);

                        // The finish button starts out labelled with the count of users already
                        // selected.
                        btnFinish.setText(context.getString(R.string.add_group_user_count, selectUsers.size()));

                        // The adapter is built on selectUsers, and its remove callback reads
                        // selectUsers.size() to restyle the finish button.
                        final SelectAddGroupUserListAdapter addGroupUserListAdapter = new SelectAddGroupUserListAdapter(selectUsers
                                , new AddGroupCallBack.IRemoveAddGroupUsers() {
                            @Override
                            public void callbackRemove() {
                                // This first label is replaced in both branches below, so the
                                // final text depends only on whether any users remain.
                                btnFinish.setText(context.getString(R.string.add_group_create_count, selectUsers.size()));
                                // With users remaining, the button is accent-coloured, enabled and
                                // shows the count. With none, it is greyed, disabled and shows a
                                // plain prompt, so finishSelectUsers cannot be called with an
                                // empty selection from here.
                                if (selectUsers.size() > 0) {
                                    btnFinish.getShapeBackground().getGradientDrawable().setColor(context.getResources().getColor(R.color.colorAccent));
                                    btnFinish.setTextColor(context.getResources().getColor(R.color.white));
                                    btnFinish.setEnabled(true);
                                    btnFinish.setText(context.getString(R.string.add_group_user_count
                                            , selectUsers.size()));
                                } else {
                                    btnFinish.getShapeBackground().getGradientDrawable().setColor(context.getResources().getColor(R.color.colorBackground));
                                    btnFinish.setEnabled(false);
                                    btnFinish.setTextColor(context.getResources().getColor(R.color.colorPromptText));
                                    btnFinish.setText(context.getString(R.string.add_group_user));
                                }
                            }
                        });

                        // Cancel still returns the adapter's current data through
                        // showAddGroupUsers, so removals made in the dialog carry back to the
                        // caller even without pressing finish.
                        View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.showAddGroupUsers(addGroupUserListAdapter.getData());
                                dialog.dismiss();
                            }
                        };

                        tvCancel.setOnClickListener(cancelOnClickListener);

                        btnFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finish hands the same adapter data to finishSelectUsers instead,
                                // letting the caller tell confirming apart from backing out.
                                callback.finishSelectUsers(addGroupUserListAdapter.getData());
                                dialog.dismiss();
                            }
                        });

                        RecyclerView rvSelectUsers = holder.getView(R.id.rv_select_member);
                        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(context);
                        rvSelectUsers.setLayoutManager(layoutManagerContent);
                        rvSelectUsers.setAdapter(addGroupUserListAdapter);
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .setHeight(showHeight)
                .show(fragmentManager);

    }

    /**
     * Identical in layout and flow to showAppendGroupSelectUserDialog. Only the button labels
     * differ: this variant uses the create-group strings.
     */
    public void showAddGroupSelectUserDialog(final FragmentManager fragmentManager, final FragmentActivity context, List<ContactItemBean> selectUsers, final AddGroupCallBack.IShowAddGroupUsers callback) {
        int cutHeightDp = 65;
        if (AppUtils.checkDeviceHasNavigationBar(context)) {
            cutHeightDp = 130;
        }

        // Same height rule as the append dialog: screen height minus 65dp, or 130dp with a
        // navigation bar, converted to dp.
        int widgetHeight = ScreenUtils.getScreenHeight() - ConvertUtils.dp2px(cutHeightDp);
        int showHeight = ConvertUtils.px2dp(widgetHeight);

        NiceDialog.init()
                .setLayoutId(R.layout.dialog_show_select_user)     //设置dialog布局文件
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvCancel = holder.getView(R.id.tv_cancel);
                        final ButtonShape btnFinish = holder.getView(R.id.btn_finish);

                        // Initial label shows the selected count, worded for creating a group.
                        btnFinish.setText(context.getString(R.string.add_group_create_count, selectUsers.size()));

                        final SelectAddGroupUserListAdapter addGroupUserListAdapter = new SelectAddGroupUserListAdapter(selectUsers
                                , new AddGroupCallBack.IRemoveAddGroupUsers() {
                            @Override
                            public void callbackRemove() {
                                btnFinish.setText(context.getString(R.string.add_group_create_count, selectUsers.size()));
                                // An empty selection disables the button and restores the plain
                                // create label, so a group cannot be created from here with no
                                // chosen members.
                                if (selectUsers.size() > 0) {
                                    btnFinish.getShapeBackground().getGradientDrawable().setColor(context.getResources().getColor(R.color.colorAccent));
                                    btnFinish.setTextColor(context.getResources().getColor(R.color.white));
                                    btnFinish.setEnabled(true);
                                    btnFinish.setText(context.getString(R.string.add_group_create_count
                                            , selectUsers.size()));
                                } else {
                                    btnFinish.getShapeBackground().getGradientDrawable().setColor(context.getResources().getColor(R.color.colorBackground));
                                    btnFinish.setTextColor(context.getResources().getColor(R.color.colorPromptText));
                                    btnFinish.setEnabled(false);
                                    btnFinish.setText(context.getString(R.string.add_group_create));
                                }
                            }
                        });

                        // As in the append variant, cancel reports the adapter's current list back
                        // through showAddGroupUsers.
                        View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                callback.showAddGroupUsers(addGroupUserListAdapter.getData());
                                dialog.dismiss();
                            }
                        };

                        tvCancel.setOnClickListener(cancelOnClickListener);

                        btnFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finish reports the adapter's list through finishSelectUsers and
                                // closes the dialog.
                                callback.finishSelectUsers(addGroupUserListAdapter.getData());
                                dialog.dismiss();
                            }
                        });

                        RecyclerView rvSelectUsers = holder.getView(R.id.rv_select_member);
                        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(context);
                        rvSelectUsers.setLayoutManager(layoutManagerContent);
                        rvSelectUsers.setAdapter(addGroupUserListAdapter);
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .setHeight(showHeight)
                .show(fragmentManager);

    }


    /**
     * Asks for confirmation before clearing the selection. On confirm, it hands an empty list to
     * showAddGroupUsers and dismisses the given dialog; cancel leaves everything unchanged.
     */
    private void showConfirmClearAllDialog(FragmentActivity context, final AddGroupCallBack.IShowAddGroupUsers callback
            , final BaseNiceDialog niceDialog) {
        DialogUtils.showCommonContentBlueConfirmButtonDialog(context
                , context.getString(R.string.group_user_clear_all_tips)
                , new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        callback.showAddGroupUsers(new ArrayList<ContactItemBean>());
                        niceDialog.dismiss();
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });
    }

    //输入群名称
    public void showInputGroupNameDialog(final FragmentManager fragmentManager, final Context context, final AddGroupCallBack.IAddGroupName iAddGroupName) {
        // Bottom input dialog for the group name. The name reaches iAddGroupName only after it
        // passes the blank check.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_common_bottom_up_input)     //设置dialog布局文件
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView tvTitle = holder.getView(R.id.tv_bottom_up_dialog_input_title);
                        tvTitle.setText(context.getString(R.string.group_create_title));
                        final ClearEditText etContent = holder.getView(R.id.edt_bottom_up_dialog_input);
                        // The text size grows with the user's font enlargement setting. For
                        // example, a setting of 2 with getDp returning 1 gives 20 + 2 * 2 * 1 =
                        // 24.
                        etContent.setTextSize(20 + (FontUtil.Companion.getEnlargeSettingValue() * 2 * FontUtil.Companion.getDp()));
                        // The length filter caps input at 30 characters as the user types, so no
                        // separate length check is needed on submit.
                        etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                        etContent.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                        etContent.setHint(context.getString(R.string.contact_group_create_dialog_hint));
                        etContent.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                        holder.getView(R.id.tv_bottom_up_dialog_input_finish).setOnClickListener(view -> {
                            String groupName = etContent.getText().toString();
                            // Spaces are stripped only for the emptiness test. An input of "   "
                            // becomes empty, so a toast shows, the text is refocused and selected,
                            // and the dialog stays open.
                            if (StringUtil.isEmpty(groupName.replace(" ", "").replace("  ", ""))) {
                                ToastUtils.show(context.getString(R.string.group_toast_add_input_name));
                                etContent.requestFocus();
                                etContent.selectAll();
                                return;
                            }
                            // The text is passed as typed, with its spaces kept, so " team "
                            // reaches the callback unchanged.
                            iAddGroupName.addGroupName(etContent.getText().toString());
                            // The keyboard is hidden before dismissing, because the input view is
                            // gone once the dialog closes.
                            KeyboardUtils.hideSoftInput(etContent);
                            dialog.dismiss();
                        });

                        holder.getView(R.id.tv_bottom_up_dialog_input_cancel).setOnClickListener(view -> {
                            KeyboardUtils.hideSoftInput(etContent);
                            dialog.dismiss();
                        });

                        // The keyboard opens as soon as the views are bound, so the user can type
                        // immediately.
                        KeyboardUtils.showSoftInput(etContent);
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fragmentManager);

    }

    /**
     * @param selectUsers 选择的群员
     * @return void
     * @Description: 创建群并添加群成员
     * @Param: [groupName, selectUsers, iAddGroupUsers]
     */
    public void addGroupUsers(String groupName, final List<ContactItemBean> selectUsers, final AddGroupCallBack.IAddGroupUsers iAddGroupUsers) {
        // A TreeSet drops duplicate ids and sorts them. For example, selected ids [7, 3, 7] with
        // login id 5 become {3, 5, 7}.
        Set<Integer> userIds = new TreeSet<>();
        for (ContactItemBean contactItemBean : selectUsers) {
            userIds.add(contactItemBean.getUserId());
        }
        // The creator's own id is always added, and it appears only once even if it was also
        // selected.
        userIds.add(IMLoginManager.instance().getLoginId());
        IMGroupManager.instance().sendSocketRequestCreateNormalGroup(groupName, userIds, new BasePacketListener() {
            @Override
            public void onSuccess(final Object response) {
                // Parsing and the group manager update run on the io scheduler; only the onSuccess
                // callback is moved back to the main thread. The reply comes on the socket's
                // thread, and a lifecycle can only be bound on the main thread.
                AndroidSchedulers.mainThread().scheduleDirect(() -> Observable.fromCallable(new Callable<IMGroup.IMGroupCreateRsp>() {
                    @Override
                    public IMGroup.IMGroupCreateRsp call() throws Exception {
                        // The socket response is expected to be a CodedInputStream holding an
                        // IMGroupCreateRsp; a parse failure goes to the error consumer.
                        IMGroup.IMGroupCreateRsp groupCreateRsp = IMGroup.IMGroupCreateRsp.parseFrom((CodedInputStream) response);
                        return groupCreateRsp;
                    }
                }).map(new Function<IMGroup.IMGroupCreateRsp, IMGroup.IMGroupCreateRsp>() {
                    @Override
                    public IMGroup.IMGroupCreateRsp apply(IMGroup.IMGroupCreateRsp imGroupCreateRsp) throws Exception {
                        // Result code 1 makes map return null, which RxJava treats as an error.
                        // The error consumer then shows the failure toast, and
                        // onCreateGroupSocketResponse is skipped.
                        if (imGroupCreateRsp.getResultCode() == 1) {
                            return null;
                        }
                        // The group manager is updated before iAddGroupUsers.onSuccess runs, so
                        // callers see the new group in the manager's state.
                        IMGroupManager.instance().onCreateGroupSocketResponse(imGroupCreateRsp);
                        return imGroupCreateRsp;
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(bindLifecycle())
                        .subscribe(new Consumer<IMGroup.IMGroupCreateRsp>() {
                            @Override
                            public void accept(IMGroup.IMGroupCreateRsp imGroupCreateRsp) throws Exception {
                                // Only success is signalled; the parsed response is not passed on
                                // to the caller.
                                iAddGroupUsers.onSuccess();
                            }
                        }, throwable -> ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_fcreate_ailed))));
            }

            @Override
            public void onFailure() {
                // A socket failure and a timeout show the same toast and call no method on
                // iAddGroupUsers.
                ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_fcreate_ailed));
            }

            @Override
            public void onTimeout() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_fcreate_ailed));
            }
        });
    }

    /**
     * 获取该节点下的联系人数据
     *
     * @param deptId
     * @param groupBean
     * @param iShowDeptUser
     */
    public void getDeptContent(int deptId, final GroupBean groupBean, final ContactFragmentCallback.IShowDeptUser iShowDeptUser) {
        // getDeptContactItemBeans returns null when deptId is 0, after it has already delivered
        // the first-level list, so this method stops there.
        final List<ContactItemBean> contactItemBeanList = getDeptContactItemBeans(deptId, iShowDeptUser);

        if (contactItemBeanList == null) {
            return;
        }

        // The department's users are appended after its sub-department rows, so one list holds
        // folders first, then people.
        IMUserManager.instance().getUserByDept(String.valueOf(deptId))
                .map(new Function<List<UserBean>, List<ContactItemBean>>() {
                    @Override
                    public List<ContactItemBean> apply(List<UserBean> userBeanList) throws Exception {
                        for (UserBean userBean : userBeanList) {
                            // Type 10 here means the user is an active member of groupBean; see
                            // createContactItemBean.
                            if (userBean.isValidAddGroupUser()) {
                                contactItemBeanList.add(createContactItemBean(groupBean, userBean));
                            }
                        }
                        return contactItemBeanList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new CCApiObserver<List<ContactItemBean>>() {
                    @Override
                    public void onNext(List<ContactItemBean> contactItemBeans) {
                        // contactItemBeanList is the same object map returned, so passing it
                        // equals passing contactItemBeans.
                        iShowDeptUser.showDeptUser(contactItemBeanList);
                    }
                });
    }

    /**
     * Same result as getDeptContent with a group, plus a loading dialog shown on
     * parentFragmentManager while users are fetched.
     */
    public void getDeptContentForPad(int deptId, final GroupBean groupBean, final FragmentManager parentFragmentManager, final ContactFragmentCallback.IShowDeptUser iShowDeptUser) {
        final List<ContactItemBean> contactItemBeanList = getDeptContactItemBeans(deptId, iShowDeptUser);
        if (contactItemBeanList == null) {
            return;
        }

        IMUserManager.instance().getUserByDept(String.valueOf(deptId))
                .map(new Function<List<UserBean>, List<ContactItemBean>>() {
                    @Override
                    public List<ContactItemBean> apply(List<UserBean> userBeanList) throws Exception {
                        for (UserBean userBean : userBeanList) {
                            if (userBean.isValidAddGroupUser()) {
                                contactItemBeanList.add(createContactItemBean(groupBean, userBean));
                            }
                        }
                        return contactItemBeanList;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // The dialog is shown when subscription starts, after the sub-department rows
                    // have already been built synchronously.
                    loading = getLoadingDialog();
                    loading.show(parentFragmentManager);
                })
                .doFinally(() -> {
                    // doFinally runs on completion, error or disposal, so the dialog is dismissed
                    // even when the lifecycle cancels the request.
                    if (loading != null) {
                        loading.dismiss();
                    }
                })
                .as(bindLifecycle())
                .subscribe(new CCApiObserver<List<ContactItemBean>>() {
                    @Override
                    public void onNext(List<ContactItemBean> contactItemBeans) {
                        iShowDeptUser.showDeptUser(contactItemBeanList);
                    }
                });

    }

    /**
     * 获取该节点下的联系人数据
     *
     * @param deptId
     * @param iShowDeptUser
     */
    public void getDeptContent(int deptId, final ContactFragmentCallback.IShowDeptUser iShowDeptUser) {
        // Variant without a group: type 10 marks the logged-in user, and each user row also
        // carries its department id.
        final List<ContactItemBean> contactItemBeanList = getDeptContactItemBeans(deptId, iShowDeptUser);
        if (contactItemBeanList == null) {
            return;
        }

        IMUserManager.instance().getUserByDept(String.valueOf(deptId))
                .map(new Function<List<UserBean>, List<ContactItemBean>>() {
                    @Override
                    public List<ContactItemBean> apply(List<UserBean> userBeanList) throws Exception {
                        for (UserBean userBean : userBeanList) {
                            if (!userBean.isValidAddGroupUser()) {
                                continue;
                            }
                            ContactItemBean contactItemBean = new ContactItemBean();
                            contactItemBean.setName(userBean.getUserName());
                            contactItemBean.setUserId(Integer.valueOf(userBean.getUserId()));
                            // The login id is compared as a string against UserBean's string id,
                            // so "42" matches login id 42.
                            if (userBean.getUserId().equals(String.valueOf(IMLoginManager.instance().getLoginId()))) {
                                contactItemBean.setType(10);
                            } else {
                                contactItemBean.setType(1);
                            }
                            // Rows built here also carry the department id, which
                            // createContactItemBean does not set.
                            contactItemBean.setDepId(userBean.getDeptId());
                            contactItemBean.setAvatarUrl(userBean.getAvatarUrl());
                            contactItemBeanList.add(contactItemBean);
                        }

                        // Sub-department rows from getDeptContactItemBeans stay ahead of the users
                        // added here.
                        return contactItemBeanList;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new CCApiObserver<List<ContactItemBean>>() {
                    @Override
                    public void onNext(List<ContactItemBean> contactItemBeans) {
                        iShowDeptUser.showDeptUser(contactItemBeanList);
                    }
                });
    }

    /**
     * Pad version of the no-group loader; it shares the loading field with the other pad overload.
     */
    public void getDeptContentForPad(int deptId, final FragmentManager parentFragmentManager, final ContactFragmentCallback.IShowDeptUser iShowDeptUser) {
        final List<ContactItemBean> contactItemBeanList = getDeptContactItemBeans(deptId, iShowDeptUser);
        if (contactItemBeanList == null) {
            return;
        }

        IMUserManager.instance().getUserByDept(String.valueOf(deptId))
                .map(new Function<List<UserBean>, List<ContactItemBean>>() {
                    @Override
                    public List<ContactItemBean> apply(List<UserBean> userBeanList) throws Exception {
                        for (UserBean userBean : userBeanList) {
                            if (!userBean.isValidAddGroupUser()) {
                                continue;
                            }
                            ContactItemBean contactItemBean = new ContactItemBean();
                            contactItemBean.setName(userBean.getUserName());
                            contactItemBean.setUserId(Integer.valueOf(userBean.getUserId()));
                            if (userBean.getUserId().equals(String.valueOf(IMLoginManager.instance().getLoginId()))) {
                                contactItemBean.setType(10);
                            } else {
                                contactItemBean.setType(1);
                            }
                            contactItemBean.setDepId(userBean.getDeptId());
                            contactItemBean.setAvatarUrl(userBean.getAvatarUrl());
                            contactItemBeanList.add(contactItemBean);
                        }

                        return contactItemBeanList;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // This overwrites any dialog a still-running pad call stored in loading.
                    loading = getLoadingDialog();
                    loading.show(parentFragmentManager);
                })
                .doFinally(() -> {
                    // The null check guards the case where the stream ends before doOnSubscribe
                    // has set the field.
                    if (loading != null) {
                        loading.dismiss();
                    }
                })
                .as(bindLifecycle())
                .subscribe(new CCApiObserver<List<ContactItemBean>>() {
                    @Override
                    public void onNext(List<ContactItemBean> contactItemBeans) {
                        iShowDeptUser.showDeptUser(contactItemBeanList);
                    }
                });

    }

    /**
     * deptId为0时直接显示一级部门列表并返回null，否则返回该节点下可显示的子部门列表。
     *
     * @param deptId
     * @param iShowDeptUser
     */
    private List<ContactItemBean> getDeptContactItemBeans(int deptId, ContactFragmentCallback.IShowDeptUser iShowDeptUser) {
        // The root shows only first-level departments and no users. The list is delivered here,
        // and null tells callers not to fetch users.
        if (deptId == 0) {
            List<ContactItemBean> rootContactItemBeanList = getFirstLevelDeptList();
            iShowDeptUser.showDeptUser(rootContactItemBeanList);
            return null;
        }

        final List<ContactItemBean> contactItemBeanList = new ArrayList<>();

        // No sub-departments gives an empty list rather than null, so callers still go on to load
        // the department's users.
        List<DeptBean> deptBeanList = DeptDaoHelper.instance().getDeptList(deptId);
        if (deptBeanList == null || deptBeanList.size() <= 0) {
            return contactItemBeanList;
        }

        //只显示type为1、3、5的部门
        for (DeptBean deptBean : deptBeanList) {
            // As with the first-level list, only departments of type 1, 3 or 5 are shown.
            if (deptBean.getType() == 1 || deptBean.getType() == 3 || deptBean.getType() == 5) {
                ContactItemBean contactItemBean = new ContactItemBean();
                contactItemBean.setName(deptBean.getName());
                contactItemBean.setDepId(deptBean.getDeptId());
                // Sub-departments get type 0, while first-level departments get -1, so rows can
                // tell the two kinds apart.
                contactItemBean.setType(0);
                contactItemBeanList.add(contactItemBean);
            }
        }

        return contactItemBeanList;
    }


    /**
     * @param key
     * @param iSearchUser
     * @return void
     * @Description: 按关键字获取搜索好友
     * @Param: [key, iSearchUser]
     */
    public void getUserByKey(String key, final AddGroupCallBack.ISearchUser iSearchUser) {
        // An empty or null key skips the query and calls back at once, on the caller's thread.
        if (StringUtils.isEmpty(key)) {
            iSearchUser.callbackSearchUser(new ArrayList<>());
            return;
        }

        // Results are switched to the main thread and dropped if the presenter's lifecycle ends
        // first.
        IMUserManager.instance().getUserByKey(key)
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new CCApiObserver<List<UserBean>>() {
                    @Override
                    public void onNext(List<UserBean> userBeanList) {
                        iSearchUser.callbackSearchUser(userBeanList);
                    }
                });

    }

    /**
     * Builds a user row and marks it type 10 if the user is an active member of groupBean,
     * otherwise type 1. Pinyin fields are set for sorting or indexing.
     */
    private ContactItemBean createContactItemBean(GroupBean groupBean, UserBean userBean) {
        ContactItemBean contactItemBean = new ContactItemBean();
        contactItemBean.setAvatarUrl(userBean.getAvatarUrl());
        contactItemBean.setUserId(Integer.valueOf(userBean.getUserId()));
        contactItemBean.setPinyinFirst(userBean.getPinyinFirstChars());
        contactItemBean.setPinyinFull(userBean.getPinyinName());

        // getUsers is read as "id,status" pairs joined by "|". Each entry needs a comma followed
        // by an integer, or split or Integer.valueOf throws. The string is parsed again for every
        // user.
        String[] userArr = groupBean.getUsers().split("\\|");
        HashMap<String, String> userIdHaspMap = new HashMap<>();
        for (String userNameStatus : userArr) {
            // Only entries with status 0 are kept. For "5,0|8,1", the map holds only "5", so user
            // 5 becomes type 10 and user 8 becomes type 1.
            if (Integer.valueOf(userNameStatus.split(",")[1]) == 0) {
                userIdHaspMap.put(userNameStatus.split(",")[0], userNameStatus.split(",")[1]);
            }
        }
        if (userIdHaspMap.containsKey(contactItemBean.getUserId().toString())) {
            contactItemBean.setType(10);
        } else {
            contactItemBean.setType(1);
        }

        contactItemBean.setName(userBean.getUserName());

        return contactItemBean;
    }


    //群加群员
    public void appendGroupUsers(final GroupBean displayGroupBean, List<ContactItemBean> selectUsers, final AddGroupCallBack.IFinishAppendUser iFinishAppendUser) {
        // Unlike addGroupUsers, the login id is not added, so only the chosen users are sent.
        // Duplicates collapse in the TreeSet.
        Set<Integer> userIds = new TreeSet<>();
        for (ContactItemBean contactItemBean : selectUsers) {
            userIds.add(contactItemBean.getUserId());
        }
        IMGroupManager.instance().sendSocketRequestAddGroupMembers(displayGroupBean.getGroupId(), userIds,
                new BasePacketListener() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            IMGroup.IMGroupChangeMemberRsp groupChangeMemberRsp =
                                    IMGroup.IMGroupChangeMemberRsp.parseFrom((CodedInputStream) response);

                            LogUtils.e(AddGroupPresenter.class.getName(), "sendSocketRequestChangeGroupMember()onSuccess群加人数据返回：" + groupChangeMemberRsp);
                            // Result code 1 counts as a server-side refusal: a toast is shown and
                            // failAppendUser is called instead of finishAppendUser.
                            if (groupChangeMemberRsp.getResultCode() == 1) {
                                ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_append_failed));
                                iFinishAppendUser.failAppendUser();
                                return;
                            }

                            iFinishAppendUser.finishAppendUser();

                        } catch (IOException e) {
                            // On a parse error the message is only logged, and neither
                            // finishAppendUser nor failAppendUser runs.
                            Logger.e("reqChangeGroupMember()parse error!");
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Socket failure and timeout each show their own toast, and both call
                        // failAppendUser.
                        ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_add_group_user_fail));
                        iFinishAppendUser.failAppendUser();
                    }

                    @Override
                    public void onTimeout() {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.group_toast_delete_user_request_time_out));
                        iFinishAppendUser.failAppendUser();
                    }
                });
    }

}
