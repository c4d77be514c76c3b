/*
 * Lists a group's members and lets the group's admin mark members for removal, then confirms and
 * submits the removals through the presenter. initData loads the group from the local DAO, shows
 * its locally stored members, then replaces them with the list from an HTTP request. initView
 * dereferences groupBean and userListAdapter, which only initData assigns, so initData has to have
 * run first. Pending removals live in deleteUserList, and groupUserBeans tracks the remaining
 * members. Search results and event refreshes drop pending removals. Removing a member when two or
 * fewer remain asks to dismiss the group instead, returning result code 4 to the caller.
 */
package com.peldeno.cc.modules.group.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.GroupEvent;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.group.adpater.GroupUserDeleteListAdapter;
import com.peldeno.cc.modules.group.callback.GroupCallBack;
import com.peldeno.cc.modules.group.presenter.DeleteGroupUserPresenter;
import com.peldeno.common.network.http.CCApiTransformer;
import com.peldeno.common.utils.RxLifecycleUtils;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑群成员
 */
public class DeleteGroupUserActivity extends BaseMvpActivity<DeleteGroupUserPresenter> {

    /**
     * Intent extra key for the int group id; a missing or 0 id makes initData and the event
     * handler return early.
     */
    public static final String GROUP_ID_PARAMETER = "GroupId";
    @BindView(R.id.rv_user_list)
    RecyclerView rvGroupUserList;
    @BindView(R.id.tv_group_user_count)
    TextView tvGroupUserCount;
    @BindView(R.id.et_query)
    EditText etQuery;
    @BindView(R.id.iv_search_clean)
    ImageView ivSearchClean;
    @BindView(R.id.tv_edit)
    TextView tvEdit;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_finish)
    TextView tvFinish;
    @BindView(R.id.iv_back)
    ImageView ivBack;

    private GroupBean groupBean;
    /**
     * Members keyed by parsed user id; its size decides between queuing a removal and offering to
     * dismiss the group, deleteUser removes entries and reset clears it.
     */
    private SparseArray<UserBean> groupUserBeans = new SparseArray<>();
    List<UserBean> userBeans = new ArrayList<>();
    /**
     * User ids marked for removal in the current edit session; deleteUser checks contains so ids
     * never repeat, and an empty list makes finishEdit return without asking anything.
     */
    private List<Integer> deleteUserList = new ArrayList<>();

    View emptyView;

    GroupUserDeleteListAdapter userListAdapter;

    @Override
    protected DeleteGroupUserPresenter createPresenter() {
        return new DeleteGroupUserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member_delete;
    }

    @Override
    protected void initView() {
        ivSearchClean.setVisibility(View.GONE);

        //创建者进入该页面才可能删除用户
        if (groupBean.getAdminId() == IMLoginManager.instance().getLoginId()) {
            tvEdit.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        rvGroupUserList.setLayoutManager(layoutManagerContent);

        userListAdapter.setiDeleteUserCallback(new GroupUserDeleteListAdapter.IDeleteUserCallback() {
            @Override
            public void DeleteUser(int userId) {
                // With more than two members, e.g. three, removing one still leaves two, so the
                // removal is only queued; with two or fewer the group would be left with the admin
                // alone, so dismissing the group is offered instead.
                if(groupUserBeans.size()>2){
                    deleteUser(userId);
                }else {
                    showDismissGroupDialog(userId);
                }

            }
        });

        // Inflated against the list's parent with attachToRoot false so it gets the parent's
        // layout params without being added to it.
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvGroupUserList.getParent(), false);
        TextView tv = emptyView.findViewById(R.id.tv_empty_msg);
        tv.setText(getString(R.string.not_found_user));

        userListAdapter.setEmptyView(emptyView);
        rvGroupUserList.setAdapter(userListAdapter);

        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the query restores the full local member list minus pending removals; a
                // non-empty query only shows the clear icon, since searching waits for Enter.
                if (etQuery.getText().length() == 0) {
                    List<UserBean> userBeanList = presenter.getGroupUserBeans(groupBean);
                    //过滤已删除用户
                    filterDeleteUser(userBeanList);
                    userListAdapter.setNewData(userBeanList);
                    ivSearchClean.setVisibility(View.GONE);
                } else {
                    ivSearchClean.setVisibility(View.VISIBLE);
                }
            }
        });

        etQuery.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Searches only on the Enter key's release with a non-empty query, returning true
                // to consume it; any other key returns false so the EditText handles it normally.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP
                        && etQuery.getText().length() > 0) {
                    List<UserBean> userBeanList = presenter.queryGroupUserBeans(groupBean, etQuery.getText().toString());
                    //过滤已删除用户
                    filterDeleteUser(userBeanList);
                    userListAdapter.setNewData(userBeanList);
                    return true;
                }
                return false;
            }
        });

        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * 过滤删除用户
     */
    private void filterDeleteUser(List<UserBean> userBeans) {
        // Removal goes through the iterator so entries can be dropped while iterating without a
        // ConcurrentModificationException; Integer.valueOf parses the string user id so it matches
        // the Integer entries in deleteUserList.
        Iterator<UserBean> iterator = userBeans.iterator();
        while (iterator.hasNext()) {
            UserBean userBean = iterator.next();
            if (deleteUserList.contains(Integer.valueOf(userBean.getUserId()))) {
                iterator.remove();
            }
        }
    }

    /**
     * 解散群提示
     */
    private void showDismissGroupDialog(int userId) {
        // Confirming does not call the presenter; it returns result code 4 and finishes, leaving
        // the dismissal to the caller.
        new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_content_dismiss_group2)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        setResult(4, intent);
                        finish();
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 删除用户
     */
    private void deleteUser(int userId) {
        if (!deleteUserList.contains(userId)) {
            deleteUserList.add(userId);
        }
        // SparseArray.remove takes the key, so this drops the member with this user id, not an
        // index.
        groupUserBeans.remove(userId);

        List<UserBean> userBeans = userListAdapter.getData();
        // The loop breaks right after removing from the list it is iterating; continuing the
        // for-each after the removal would throw a ConcurrentModificationException.
        for (UserBean userBean : userBeans) {
            if (Integer.parseInt(userBean.getUserId()) == userId) {
                userBeans.remove(userBean);
                break;
            }
        }
        userListAdapter.notifyDataSetChanged();

        // The count is taken from the adapter's current rows, so while a search is shown it counts
        // only the matching members.
        tvGroupUserCount.setText(getString(R.string.group_title_user_list_count, userListAdapter.getData().size()));
    }

    @Override
    protected void initData() {
        int groupId = getIntent().getIntExtra(GROUP_ID_PARAMETER, 0);
        if (groupId == 0) {
            return;
        }
        groupBean = GroupDaoHelper.instance().getGroupBean(groupId);

        // Local members are shown first so the screen is filled at once; the HTTP result below
        // replaces them when it arrives.
        userBeans = presenter.getGroupUserBeans(groupBean);
        for (UserBean userBean : userBeans) {
            groupUserBeans.put(Integer.parseInt(userBean.getUserId()), userBean);
        }

        // The adapter is created only once; reset calls initData again and reuses the existing
        // adapter.
        if (userListAdapter == null) {
            userListAdapter = new GroupUserDeleteListAdapter(userBeans, groupBean, this);
        }
        tvGroupUserCount.setText(getString(R.string.group_title_user_list_count, userListAdapter.getData().size()));

        //请求群成员信息
        presenter.getGroupUserBeansByHttp(groupBean).compose(new CCApiTransformer<>())
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new CCApiObserver<List<UserBean>>() {
                    @Override
                    public void onNext(List<UserBean> _userBeans) {
                        // The server list replaces userBeans; put overwrites existing ids, but
                        // members missing from the server list stay in groupUserBeans.
                        userBeans = _userBeans;
                        for (UserBean userBean : userBeans) {
                            groupUserBeans.put(Integer.parseInt(userBean.getUserId()), userBean);
                        }
                        userListAdapter.setNewData(userBeans);
                        tvGroupUserCount.setText(getString(R.string.group_title_user_list_count, userListAdapter.getData().size()));
                    }
                });
    }

    /**
     * 初始化数据
     */
    private void reset() {
        // Clears the removal state and restores the non-edit buttons, then initData reloads the
        // group from the DAO and starts a new HTTP request; the local list is bound right away.
        groupUserBeans.clear();
        deleteUserList.clear();
        tvFinish.setVisibility(View.GONE);
        tvEdit.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.GONE);
        ivBack.setVisibility(View.VISIBLE);

        userListAdapter.setEditUsable(false);
        initData();
        userListAdapter.setNewData(userBeans);
        tvGroupUserCount.setText(getString(R.string.group_title_user_list_count, userListAdapter.getData().size()));
    }

    @OnClick({R.id.tv_cancel, R.id.iv_search_clean, R.id.tv_edit, R.id.iv_back, R.id.tv_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_cancel:
                DialogUtils.showCommonContentBlueConfirmButtonDialog(this, getString(R.string.dialog_not_save_question), new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        super.onCancelClick();
                        reset();
                    }
                });

                break;
            case R.id.iv_search_clean:
                etQuery.setText("");
                ivSearchClean.setVisibility(View.GONE);
                break;
            case R.id.tv_edit:
                tvFinish.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.GONE);
                tvCancel.setVisibility(View.VISIBLE);
                ivBack.setVisibility(View.GONE);
                // Switches the adapter into its delete mode and hides back so leaving goes through
                // cancel or finish.
                userListAdapter.setEditUsable(true);
                break;
            case R.id.tv_finish:
                tvFinish.setVisibility(View.GONE);
                tvEdit.setVisibility(View.VISIBLE);
                tvCancel.setVisibility(View.GONE);
                ivBack.setVisibility(View.VISIBLE);
                userListAdapter.setEditUsable(false);
                // The buttons switch back to view mode before finishEdit, even if its dialog is
                // then dismissed or the request fails.
                finishEdit();
                break;
            default:
                break;
        }
    }

    /**
     * Asks to save only when removals are pending. When confirmed, it either returns code 4 if one
     * member is left or sends the pending ids to the presenter. It shows a loading dialog until
     * the presenter calls back.
     */
    private void finishEdit() {
        if (deleteUserList.size() == 0) {
            return;
        }

        DialogUtils.showCommonContentBlueConfirmButtonDialog(this, getString(R.string.if_save_modify), new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onConfirmClick() {
                BaseNiceDialog dialog = DialogUtils.showLoadingDialog(false, getString(R.string.group_remove_dialog_tips));
                dialog.show(getSupportFragmentManager());

                // A single remaining member means the group would be empty of others, so code 4 is
                // returned instead of sending the removals.
                if (groupUserBeans.size() == 1) {
                    Intent intent = new Intent();
                    setResult(4, intent);
                    dialog.dismiss();
                    finish();
                } else {
                    // Copied into a HashSet because removeGroupUser takes a Set of ids.
                    Set<Integer> delUserSetList = new HashSet<>(deleteUserList);
                    presenter.removeGroupUser(groupBean, delUserSetList, new GroupCallBack.IFinishRemoveUser() {
                        @Override
                        public void finishRemoveUser() {
                            dialog.dismiss();
                            final String str = getString(R.string.group_toast_change_success);
                            ToastUtils.show(str);
                            Intent intent = new Intent();
                            // Result code 2 tells the caller members were removed; on failure or
                            // timeout the screen stays open and deleteUserList is kept, so editing
                            // and finishing again resends the same ids.
                            setResult(2, intent);
                            finish();
                        }

                        @Override
                        public void failureDelete() {
                            dialog.dismiss();
                            final String str = getString(R.string.group_toast_changer_users_fail);
                            ToastUtils.show(str);
                        }

                        @Override
                        public void timeOutDelete() {
                            dialog.dismiss();
                            final String str = getString(R.string.group_toast_delete_user_request_time_out);
                            ToastUtils.show(str);
                        }
                    });

                }
            }

            @Override
            public void onCancelClick() {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupEvent event) {
        // Event types 1 to 3 reload the group from the DAO and rebind its local members without
        // pending removals; groupUserBeans only gains or overwrites entries here, never loses
        // them.
        int type = event.getEvent();
        switch (type) {
            case 1:
            case 2:
            case 3:
                int groupId = getIntent().getIntExtra(GROUP_ID_PARAMETER, 0);
                if (groupId == 0) {
                    return;
                }
                groupBean = GroupDaoHelper.instance().getGroupBean(groupId);

                List<UserBean> userBeanList = presenter.getGroupUserBeans(groupBean);
                //过滤已删除用户
                filterDeleteUser(userBeanList);
                for (UserBean userBean : userBeanList) {
                    groupUserBeans.put(Integer.parseInt(userBean.getUserId()), userBean);
                }
                userListAdapter.setNewData(userBeanList);
                break;
            default:
                break;
        }
    }

}
