/*
 * Builds the data and dialogs behind a group's profile screen: member avatar lists, confirm
 * prompts for dismissing or leaving the group, a rename sheet, the mute setting and the newest
 * notice. Avatar lists come from the local database, and the network overloads first refresh the
 * group's member string, save it and cache it, then read the database. Dismiss, leave, rename and
 * mute each send a socket request and parse a protobuf reply inside a BasePacketListener. Outcomes
 * go back to the screen through the GroupCallBack interface passed to each call. The context field
 * is shared: it hosts every AlertDialog and resolves most toast strings.
 */
package com.peldeno.cc.modules.group.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.SessionEvent;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.views.ClearEditText;
import com.peldeno.cc.data.bean.GroupNoticeBean;
import com.peldeno.cc.data.bean.UserHeadBean;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.db.UserSettingDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMGroupManager;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.IMUserManager;
import com.peldeno.cc.imservice.manager.IMWorkManager;
import com.peldeno.cc.modules.group.callback.GroupCallBack;
import com.peldeno.cc.protobuf.IMBuddy;
import com.peldeno.cc.protobuf.IMGroup;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.FontUtil;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新界面上的群头像(群成员头像)
 */

public class GroupProfilePresenter extends BasePresenter {
    /**
     * Default cap on member heads, used by the overloads that take no count. The "+" entry is
     * added on top of this cap: a group of 10 valid users whose type is not 3 gives 4 member heads
     * plus 1 add entry, 5 in all.
     */
    private final static int MAX_SHOW_USER_COUNT = 4;//最多显示的研讨小组的用户数(除去+)，实际会显示+

    /**
     * Hosts every AlertDialog built here and resolves most toast texts; some dialog texts come
     * from CCApplication.getContext() instead.
     */
    protected Context context;

    public GroupProfilePresenter(Context context) {
        this.context = context;
    }

    /**
     * 获得研讨小组用户头像集合。
     */
    public void getGroupLocalHeadList(GroupBean groupBean, int showCount, GroupCallBack.IGetGroupUserHead getGroupUserHead) {
        // An empty member id string returns at once, so the callback is never invoked and the
        // caller keeps whatever it showed before.
        if (TextUtils.isEmpty(groupBean.getGroupUserIds())) {
            return;
        }
        // 通过网络获取群成员
        IMUserManager.instance().httpGetUserById(groupBean.getGroupUserIds()).map(new Function<List<UserBean>, List<UserHeadBean>>() {
            // Runs before observeOn, so the database write and cache update happen on the thread
            // the request emits on; only the callback is moved to the main thread.
            @Override
            public List<UserHeadBean> apply(List<UserBean> userBeans) throws Exception {
                // Builds "|id,flag" pairs and drops the leading bar afterwards. For example, valid
                // user 12 and other user 34 give "|12,0|34,1", which is stored as "12,0|34,1".
                StringBuilder stringBuilder = new StringBuilder();

                for (UserBean userBean : userBeans) {
                    if (userBean.isValidAddGroupUser()) {//有效成员标记为0，其它标记为1
                        stringBuilder.append("|").append(userBean.getUserId()).append(",0");
                    } else {
                        stringBuilder.append("|").append(userBean.getUserId()).append(",1");
                    }
                }

                // 更新群成员列表
                if (stringBuilder.length() > 1) {
                    // The length check means an empty reply leaves the group's stored member
                    // string and cache untouched, so the head list is then built from the old
                    // data.
                    groupBean.setUsers(stringBuilder.substring(1));
                    // Runs after setUsers and before the save, so the saved row and the cached
                    // bean both carry whatever it derives from the new member string.
                    groupBean.buildNormalUserIds();
                    // The save comes before getUserHeadBeans, so the database read below sees the
                    // refreshed member list. The same bean object is also put into the group map.
                    GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
                    // 更新群组信息
                    IMGroupManager.instance().getGroupMap().put(groupBean.getGroupId(), groupBean);
                }
                // The heads come from the local database, not from the fetched list, and are
                // capped at the caller's showCount.
                return getUserHeadBeans(groupBean, showCount);
            }
        }).observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle()).subscribe(new CCApiObserver<List<UserHeadBean>>() {
            @Override
            public void onNext(List<UserHeadBean> userHeadBeans) {
                // Delivered on the main thread; bindLifecycle ties the subscription to the
                // presenter's lifecycle.
                getGroupUserHead.callbackSearchUser(userHeadBeans);
            }
        });
    }

    /**
     * 获得研讨小组用户头像集合。
     */
    public void getGroupLocalHeadList(GroupBean groupBean, GroupCallBack.IGetGroupUserHead getGroupUserHead) {
        // Same refresh-then-read flow as the overload above, except that the head list uses the
        // default cap of MAX_SHOW_USER_COUNT.
        if (TextUtils.isEmpty(groupBean.getGroupUserIds())) {
            return;
        }
        // 通过网络获取群成员
        IMUserManager.instance().httpGetUserById(groupBean.getGroupUserIds()).map(new Function<List<UserBean>, List<UserHeadBean>>() {
            @Override
            public List<UserHeadBean> apply(List<UserBean> userBeans) throws Exception {
                StringBuilder stringBuilder = new StringBuilder();

                for (UserBean userBean : userBeans) {
                    if (userBean.isValidAddGroupUser()) {//有效成员标记为0，其它标记为1
                        stringBuilder.append("|").append(userBean.getUserId()).append(",0");
                    } else {
                        stringBuilder.append("|").append(userBean.getUserId()).append(",1");
                    }
                }

                // 更新群成员列表
                if (stringBuilder.length() > 1) {
                    groupBean.setUsers(stringBuilder.substring(1));
                    groupBean.buildNormalUserIds();
                    GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);
                    // 更新群组信息
                    IMGroupManager.instance().getGroupMap().put(groupBean.getGroupId(), groupBean);
                }
                // Uses the default cap.
                return getUserHeadBeans(groupBean);
            }
        }).observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle()).subscribe(new CCApiObserver<List<UserHeadBean>>() {
            @Override
            public void onNext(List<UserHeadBean> userHeadBeans) {
                getGroupUserHead.callbackSearchUser(userHeadBeans);
            }
        });
    }

    /**
     * 获得研讨小组用户列表(最多查四个用户)
     */
    private List<UserHeadBean> getUserHeadBeans(GroupBean groupBean) {
        // Fixes the count at MAX_SHOW_USER_COUNT for callers that give none.
        return getUserHeadBeans(groupBean, MAX_SHOW_USER_COUNT);
    }

    /**
     * 获得研讨小组用户列表
     */
    private List<UserHeadBean> getUserHeadBeans(GroupBean groupBean, int showCount) {
        List<UserHeadBean> userHeadBeanList = new ArrayList<>();
        // Reads only the group's valid members from the local database, in the order the DAO
        // returns them.
        List<UserBean> userBeans = UserDaoHelper.instance().getValidGroupUsers(groupBean);
        // Clamps the count so get(i) stays in range. With 2 valid users and showCount 4, the loop
        // runs twice. A count of zero or less skips the loop, leaving at most the add entry.
        if (showCount > userBeans.size()) {
            showCount = userBeans.size();
        }
        // 循环查询成员人头像
        for (int i = 0; i < showCount; i++) {
            UserBean userBean = userBeans.get(i);
            UserHeadBean userHeadBean = new UserHeadBean();
            // Data type 1 marks a member head and 2 marks the add entry; consumers tell the two
            // apart by this value.
            userHeadBean.setDataType(1);
            // Null entries are skipped without taking another user, so the list can hold fewer
            // heads than the count.
            if (userBean != null) {
                userHeadBean.setUserId(Integer.valueOf(userBean.getUserId()));
                userHeadBean.setUserName(userBean.getUserName());
                userHeadBean.setImgUrl(userBean.getAvatarUrl());
                userHeadBean.setGroupId(groupBean.getGroupId());
                userHeadBeanList.add(userHeadBean);
            }

        }
        // 添加“+”按钮
        if (groupBean.getType() != 3) {
            // The add entry is appended for every group type except 3. It has no user id or image,
            // only the group id and the localized add label.
            UserHeadBean userHeadBeanAdd = new UserHeadBean();
            userHeadBeanAdd.setGroupId(groupBean.getGroupId());
            userHeadBeanAdd.setDataType(2);
            userHeadBeanAdd.setUserName(context.getString(R.string.common_add));
            userHeadBeanList.add(userHeadBeanAdd);
        }

        return userHeadBeanList;
    }

    /**
     * Reads the database only, with no network refresh, capped at MAX_SHOW_USER_COUNT.
     */
    public List<UserHeadBean> getDataBaseUserHeadBean(GroupBean groupBean) {
        return getUserHeadBeans(groupBean, MAX_SHOW_USER_COUNT);
    }

    /**
     * 获取指定显示个数的研讨小组成员头像列表
     */
    public synchronized List<UserHeadBean> getDataBaseUserHeadBean(GroupBean groupBean, int showCount) {
        // Only this overload locks on the presenter, so overlapping calls to it run one at a time.
        // The other public overload and the network path do not take the lock.
        return getUserHeadBeans(groupBean, showCount);
    }

    /**
     * 弹出解散研讨小组的提示
     */
    public void showDismissGroupAlterDialog(int groupId, GroupCallBack.IFinishDismissGroup iFinishDismissGroup) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.dialog_common_select);
        AlertDialog dialog = builder.create();
        // Without a window nothing is shown, and the caller gets no callback.
        if (dialog.getWindow() == null) {
            return;
        }

        // The attributes are read before show() but applied after it, so the 275x118 dp size is
        // set last and is what the window keeps.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        // A transparent colour (0) lets the layout's own background draw instead of the default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

        params.width = ConvertUtils.dp2px(275);
        params.height = ConvertUtils.dp2px(118);
        dialog.getWindow().setAttributes(params);
        // Touching outside does not close the prompt; only the two buttons do.
        dialog.setCanceledOnTouchOutside(false);


        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setText(CCApplication.getContext().
                getString(R.string.group_dismiss_confirm_dialog_title));
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        tvConfirm.setText(CCApplication.getContext().
                getString(R.string.group_dismiss));
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the dismiss request and closes the prompt at once, without waiting for the
                // reply. The outcome surfaces later through dismissGroup's toasts or callback.
                dismissGroup(groupId, iFinishDismissGroup);
                dialog.dismiss();
            }
        });

    }

    /**
     * 弹出退出研讨小组(群)的提示
     */
    public void showExitGroupAlterDialog(
            FragmentManager fragmentManager, int groupId, GroupCallBack.IFinishRemoveUser iFinishRemoveUser) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.dialog_common_select);
        AlertDialog dialog = builder.create();
        // Same window guard, sizing and transparent background as the dismiss prompt.
        if (dialog.getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

        params.width = ConvertUtils.dp2px(275);
        params.height = ConvertUtils.dp2px(118);
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);


        TextView tvTitle = dialog.findViewById(R.id.tv_title);
        tvTitle.setText(CCApplication.getContext().
                getString(R.string.group_exit_confirm_dialog_title));
        TextView tvConfirm = dialog.findViewById(R.id.tv_confirm);
        tvConfirm.setText(CCApplication.getContext().
                getString(R.string.confirm));

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog stays up from the tap until the server reply, a failure or a
                // timeout closes it.
                BaseNiceDialog loadingDialog = DialogUtils.showLoadingDialog(false,
                        StringUtils.getString(R.string.group_remove_dialog_tips));

                loadingDialog.show(fragmentManager);

                // The set holds only the logged-in user's id, so this remove-members request takes
                // the current user out of the group.
                Set<Integer> userList = new HashSet<>();
                userList.add(IMLoginManager.instance().getLoginId());
                IMGroupManager.instance().sendSocketRequestRemoveGroupMembers(groupId, userList, new BasePacketListener() {
                    @Override
                    public void onSuccess(Object object) {
                        try {
                            // The reply arrives as a CodedInputStream and is parsed as a
                            // change-member response.
                            IMGroup.IMGroupChangeMemberRsp response = IMGroup.IMGroupChangeMemberRsp.parseFrom((CodedInputStream) object);
                            // Only result code 1 counts as failure here; any other code is treated
                            // as success.
                            if (response.getResultCode() == 1) {
                                ToastUtils.show(CCApplication.getContext()
                                        .getString(R.string.group_toast_delete_failed));
                                loadingDialog.dismiss();
                                return;
                            }

                            iFinishRemoveUser.finishRemoveUser();

                        } catch (IOException e) {
                            // A parse failure only prints the stack; no callback fires, but the
                            // loading dialog is still closed below.
                            e.printStackTrace();
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        iFinishRemoveUser.failureDelete();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onTimeout() {
                        iFinishRemoveUser.timeOutDelete();
                        loadingDialog.dismiss();
                    }
                });
                // The confirm prompt closes right after sending, while the loading dialog stays
                // until a listener method dismisses it.
                dialog.dismiss();
            }
        });

    }

    /**
     * 解散群组(研讨小组)
     */
    public void dismissGroup(int groupId, GroupCallBack.IFinishDismissGroup iFinishDismissGroup) {

        IMGroupManager.instance().sendSocketRequestDismissGroup(groupId, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {

                try {
                    IMGroup.IMGroupDismissClientRsp imGroupDismissClientRsp
                            = IMGroup.IMGroupDismissClientRsp.parseFrom((CodedInputStream) response);
                    // Only result code 0 counts as success, unlike the leave and rename replies,
                    // where only 1 counts as failure.
                    if (imGroupDismissClientRsp.getResultCode() == 0) {
                        // The group is removed from the in-memory map, its database row and its
                        // stored messages before the caller is told, so the screen it returns to
                        // no longer finds it.
                        IMGroupManager.instance().getGroupMap().remove(groupId);
                        GroupDaoHelper.instance().deleteGroup(groupId);
                        MessageDaoHelper.instance().deleteGroupMessage(groupId);


                        iFinishDismissGroup.finishDismissGroup();
                    } else {
                        ToastUtils.show(context.getString(R.string.group_toast_dismiss_fail));
                    }
                } catch (IOException e) {
                    // A reply that fails to parse gets the same failure toast as a non-zero code.
                    ToastUtils.show(context.getString(R.string.group_toast_dismiss_fail));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                ToastUtils.show(context.getString(R.string.group_toast_dismiss_fail));
            }

            @Override
            public void onTimeout() {
                ToastUtils.show(context.getString(R.string.group_toast_dismiss_fail));
                LogUtils.e(GroupProfilePresenter.class.getName(), context.getString(R.string.group_toast_dismiss_fail));
            }
        });
    }

    /**
     * 更新消息免打扰
     */
    public void saveUserSettingMuteValue(int groupId, String settingValue, GroupCallBack.ISaveMute saveMute) {
        // The second argument, 2, matches the third argument later given to saveSetting, so the
        // local record is filed under the same kind as the request.
        IMUserManager.instance().sendSocketRequestUpdateUserSettingShield(groupId, 2, settingValue, new BasePacketListener() {
            @Override
            public void onSuccess(Object object) {
                LogUtils.d("saveUserSettingMuteValue", "##sendSocketRequestUpdateUserSetting()======onSuccess()");

                try {
                    IMBuddy.IMUserSettingRes response = IMBuddy.IMUserSettingRes.parseFrom((CodedInputStream) object);
                    // On code 0 the setting is stored with the id the server returned. The sticky
                    // SessionEvent(3) is also delivered to subscribers that register after the
                    // post, and then the caller is told.
                    if (response.getResultCode() == 0) {
                        UserSettingDaoHelper.instance().saveSetting(response.getSettingid(), groupId, 2,
                                3, settingValue);
                        EventBus.getDefault().postSticky(new SessionEvent(3));
                        saveMute.onSuccess();
                    } else {
                        ToastUtils.show(CCApplication.getContext()
                                .getString(R.string.group_toast_setting_not_disturb_fail));
                    }
                } catch (IOException e) {
                    // A parse failure only prints the stack, with no toast and no callback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                LogUtils.d("saveUserSettingMuteValue", "##sendSocketRequestUpdateUserSetting()======onFailure()");
                ToastUtils.show(context.getString(R.string.group_toast_setting_not_disturb_fail));
            }

            @Override
            public void onTimeout() {
                LogUtils.d("saveUserSettingMuteValue", "##sendSocketRequestUpdateUserSetting()======onTimeout()");
                ToastUtils.show(context.getString(R.string.group_toast_setting_not_disturb_fail));
            }
        });
    }

    /**
     * 弹出修改群名称的对话框
     */
    public void showModifyGroupTitleDialog(
            FragmentManager fragmentManager, GroupBean groupBean, GroupCallBack.IFinishModifyName iFinishModifyName) {
        NiceDialog.init().setLayoutId(R.layout.dialog_common_bottom_up_input)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        ClearEditText etContent = holder.getView(R.id.edt_bottom_up_dialog_input);
                        // Text size scales with the font enlarge setting: with an enlarge value of
                        // 1 and getDp() of 2, the size is 2*1*2+20 = 24.
                        etContent.setTextSize(2*(FontUtil.Companion.getEnlargeSettingValue())*FontUtil.Companion.getDp() + 20);
                        etContent.setText(groupBean.getName());
                        etContent.setInputType(96);
                        KeyboardUtils.showSoftInput(etContent);
                        TextView tvTitle = holder.getView(R.id.tv_bottom_up_dialog_input_title);
                        // The 20-character filter is set after setText, so it limits later edits,
                        // while the current name, already set, is left as it is.
                        etContent.setFilters(new InputFilter[]{
                                new InputFilter.LengthFilter(20)
                        });
                        etContent.setInputType(96);
                        tvTitle.setText(CCApplication.getContext()
                                .getString(R.string.group_modify_name_dialog_title));


                        TextView tvFinish = holder.getView(R.id.tv_bottom_up_dialog_input_finish);
                        tvFinish.setOnClickListener(view -> {

                            // Rejects a name that is blank once spaces are removed, or equal to
                            // the current name. For example, "   " becomes "" and is refused, and
                            // an unchanged "Team" is refused. The text is then selected so it can
                            // be retyped.
                            String newGroupName = etContent.getText().toString();
                            // 判断是否为空或与原名称相同
                            if (StringUtil.isEmpty(newGroupName.replace(" ", "").replace("  ", ""))
                                    || groupBean.getName().equals(newGroupName)) {
                                ToastUtils.show(context.getString(R.string.group_toast_check_new_name_fail));
                                etContent.requestFocus();
                                etContent.selectAll();
                                return;
                            }

                            // Disabling the button blocks repeated sends while a request is
                            // pending. Every failure path turns it back on; on success the sheet
                            // closes instead.
                            tvFinish.setEnabled(false);
                            IMGroupManager.instance().sendSocketRequestModifyGroupName(groupBean.getGroupId(), newGroupName, new BasePacketListener() {
                                @Override
                                public void onSuccess(Object object) {

                                    try {
                                        IMGroup.IMGroupChangeNameSerRes response = IMGroup.IMGroupChangeNameSerRes.parseFrom((CodedInputStream) object);
                                        // Only result code 1 is a failure; any other code falls
                                        // through to the update.
                                        if (response.getResultCode() == 1) {
                                            ToastUtils.show(context.getString(R.string.group_toast_setting_name_fail));
                                            tvFinish.setEnabled(true);
                                            return;
                                        }

                                        // Only the passed bean and its database row get the new
                                        // name; the group map is not touched here.
                                        groupBean.setName(newGroupName);
                                        GroupDaoHelper.instance().insertOrUpdateGroup(groupBean);

                                        iFinishModifyName.finishModifyName(newGroupName);
                                        KeyboardUtils.hideSoftInput(etContent);
                                        // The sheet closes only after the caller has the new name
                                        // and the keyboard is hidden.
                                        dialog.dismiss();


                                    } catch (IOException e) {
                                        tvFinish.setEnabled(true);
                                        ToastUtils.show(context.getString(R.string.group_toast_setting_name_fail));
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    ToastUtils.show(context.getString(R.string.group_toast_setting_name_fail));
                                    tvFinish.setEnabled(true);
                                }

                                @Override
                                public void onTimeout() {
                                    ToastUtils.show(context.getString(R.string.group_toast_setting_name_fail));
                                    Log.e(GroupProfilePresenter.class.getName(), "onTimeout:修改群组名称失败! ");
                                    tvFinish.setEnabled(true);
                                }
                            });
                        });
                        // An unchanged name closes the sheet at once. An edited name opens a
                        // prompt that is given this sheet, so the prompt can close it.
                        holder.getView(R.id.tv_bottom_up_dialog_input_cancel).setOnClickListener(view -> {
                            if (groupBean.getName().equals(etContent.getText().toString())) {
                                KeyboardUtils.hideSoftInput(etContent);
                                dialog.dismiss();
                                return;
                            }
                            KeyboardUtils.hideSoftInput(etContent);
                            showModifyGroupNameAlterDialog(dialog);
                        });
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fragmentManager);
    }

    /**
     * 弹出修改群名称的提示
     */
    protected void showModifyGroupNameAlterDialog(BaseNiceDialog baseNiceDialog) {
        // Same sized, transparent, outside-touch-locked dialog as the other prompts. No texts are
        // set, so the layout's own labels show.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.dialog_common_select);
        AlertDialog dialog = builder.create();
        if (dialog.getWindow() == null) {
            return;
        }

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();

        params.width = ConvertUtils.dp2px(275);
        params.height = ConvertUtils.dp2px(118);
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(false);

        dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes both the prompt and the rename sheet, dropping the edit.
                baseNiceDialog.dismiss();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm closes only the prompt, leaving the rename sheet open with the edited
                // text.
                dialog.dismiss();
            }
        });

    }

    /**
     * 研讨小组最新的通告
     */
    public void getNewestNotice(int groupId, GroupCallBack.ISearchNewestNotice iSearchNewestNotice) {
        // Requests notice page 0 and passes the first element on as the newest notice. An empty
        // page never invokes the callback.
        IMWorkManager.instance().getGroupNoticePageList(0, groupId).observeOn(AndroidSchedulers.mainThread()).as(bindLifecycle()).subscribe(new CCApiObserver<List<GroupNoticeBean>>() {
            @Override
            public void onNext(List<GroupNoticeBean> groupNoticeBeans) {
                if (groupNoticeBeans.size() > 0) {
                    iSearchNewestNotice.callbackNewestNotice(groupNoticeBeans.get(0));
                }
            }
        });

    }
}
