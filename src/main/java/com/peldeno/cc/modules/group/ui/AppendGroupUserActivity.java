/*
 * Screen for adding members to an existing group, by browsing the organization tree or searching,
 * ticking people and submitting them. initData loads the GroupBean named by the intent, which the
 * presenter uses to build each list. initView wires a horizontal department breadcrumb, the member
 * list and a strip of selected avatars. Ticks pass through addSelectUser and removeSelectUser into
 * selectUserList, which the avatar strip, each row's tick and the finish button all read.
 * refreshSelectCount runs after each change to it. mDeptId remembers the open department so
 * clearing a search or closing the selection dialog returns there.
 */
package com.peldeno.cc.modules.group.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.cy.androidview.shapeview.ButtonShape;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.modules.contact.adapter.AddGroupListAdapter;
import com.peldeno.cc.modules.contact.adapter.OrgDirListAdapter;
import com.peldeno.cc.modules.contact.adapter.SelectAddGroupUserHeadListAdapter;
import com.peldeno.cc.modules.contact.callback.AddGroupCallBack;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;
import com.peldeno.cc.modules.contact.presenter.AddGroupPresenter;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Description: 群聊中添加成员
 */
public class AppendGroupUserActivity extends BaseMvpActivity<AddGroupPresenter> {
    /**
     * 群组id参数name
     */
    public static final String GROUP_ID_PARAMETER = "GroupId";
    /**
     * Department id that stands for the top of the organization tree; showDeptDir treats it as a
     * request for the first-level list instead of a breadcrumb path.
     */
    public static final int ROOT_ORG_ID = 0;
    @BindView(R.id.tb_header)
    Toolbar toolbar;
    @BindView(R.id.iv_org_search_clean)
    ImageView ivOrgSearchClean;
    @BindView(R.id.rv_department)
    RecyclerView rvOrgDir;
    @BindView(R.id.rv_member)
    RecyclerView rvMember;
    @BindView(R.id.rv_select_member)
    RecyclerView rvSelectMember;
    @BindView(R.id.ll_select_users)
    LinearLayout llSelectUsers;
    @BindView(R.id.btn_show_select)
    ImageView btnShowSelect;
    @BindView(R.id.btn_finish)
    ButtonShape btnFinish;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * 组织部门目录适配器
     */
    OrgDirListAdapter orgDirListAdapter;
    /**
     * 组织架构内联系人信息适配器
     */
    AddGroupListAdapter groupAddListAdapter;
    /**
     * 已选择联系人的横向列表头像适配器
     */
    SelectAddGroupUserHeadListAdapter selectUserAdapter;
    /**
     * 空视图，当通过部门架构人员列表适配器空视图
     */
    View emptyView;
    /**
     * 当前群组bean
     */
    private GroupBean mGroupBean = new GroupBean();
    /**
     * Department currently open, starting at the root. It is reloaded when the search box is
     * emptied or when the selection dialog changes the picks.
     */
    int mDeptId = 0;
    private List<DeptBean> deptDirList = new ArrayList<>();
    /**
     * First-level list the member adapter is first built on; initData and showDeptRootList replace
     * it with a list from the presenter.
     */
    private List<ContactItemBean> rootOrgList = new ArrayList<>();
    private List<ContactItemBean> contactItemBeanList = new ArrayList<>();
    /**
     * 已选择联系人list
     */
    private List<ContactItemBean> selectUserList = new ArrayList<>();
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_group;
    }

    @Override
    protected void initView() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(null);
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvTitle.setText(R.string.add_group_user);
        // Inflated with the member list's parent only for layout parameters and not attached, so
        // the adapter can own it as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvMember.getParent(), false);
        ((TextView) emptyView.findViewById(R.id.tv_empty_msg)).setText(getString(R.string.not_found_user));
        // Starts disabled; the refreshSelectCount call at the end of initView then sets the real
        // state from the selection list.
        btnFinish.setEnabled(false);
        //初始化组织架构
        initOrgList();
        //初始化选择人员列表
        initSelectMemberList();
        //初始化已选择联系人的横向列表头像展示
        initSelectedUserList();
        //搜索监听
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Emptying the field ends search mode: results and the empty view are cleared, the
                // last open department is reloaded and the breadcrumb is shown again. Typing by
                // itself never searches; only Enter does.
                if (etContent.getText().length() == 0) {
                    ivOrgSearchClean.setVisibility(View.GONE);
                    groupAddListAdapter.setNewData(new ArrayList<>());
                    groupAddListAdapter.getEmptyView().setVisibility(View.INVISIBLE);
                    getDeptContent(mDeptId);
                    rvOrgDir.setVisibility(View.VISIBLE);
                } else {
                    ivOrgSearchClean.setVisibility(View.VISIBLE);
                }
            }
        });
        etContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                //回车键
                if ((i == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_UP)) {
                    // Only the key-up of Enter reaches here, so one press runs one search.
                    // Returning true consumes the event so the editor does not also handle it.
                    searchAddGroupUser();
                    KeyboardUtils.hideSoftInput(etContent);
                    return true;
                }
                return false;
            }
        });
        refreshSelectCount();
    }

    /**
     * 初始化已选择联系人的横向列表头像展示
     */
    private void initSelectedUserList() {
        LinearLayoutManager selectLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectUserAdapter = new SelectAddGroupUserHeadListAdapter(selectUserList);
        rvSelectMember.setLayoutManager(selectLayoutManager);
        rvSelectMember.setAdapter(selectUserAdapter);
    }

    /**
     * 初始化组织架构目录
     */
    private void initOrgList() {
        rvOrgDir.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);

        orgDirListAdapter = new OrgDirListAdapter(deptDirList);
        orgDirListAdapter.setiOpenDeptContent(new ContactFragmentCallback.IOpenDeptContent() {
            @Override
            public void openDeptContent(int DeptId) {
                getDeptContent(DeptId);
            }
        });
        orgDirListAdapter.setiShowDeptDir(new ContactFragmentCallback.IShowDeptDir() {
            @Override
            public void showDeptDir(int Deptid) {
                AppendGroupUserActivity.this.showDeptDir(Deptid);
                // Recorded after the breadcrumb is redrawn so later reloads reopen this
                // department.
                mDeptId = Deptid;
            }
        });
        rvOrgDir.setLayoutManager(layoutManager);
        rvOrgDir.setAdapter(orgDirListAdapter);
    }

    /**
     * 初始化选择人员列表
     */
    private void initSelectMemberList() {
        groupAddListAdapter = new AddGroupListAdapter(rootOrgList);
        groupAddListAdapter.setiShowDeptContent(new ContactFragmentCallback.IOpenDeptContent() {
            @Override
            public void openDeptContent(int DeptId) {
                getDeptContent(DeptId);
            }
        });
        groupAddListAdapter.setiShowDeptDir(new ContactFragmentCallback.IShowDeptDir() {
            @Override
            public void showDeptDir(int Deptid) {
                AppendGroupUserActivity.this.showDeptDir(Deptid);
            }
        });
        groupAddListAdapter.setAddUserCallBack(new AddGroupCallBack.IAddSelectUser() {
            @Override
            public void addSelectUser(ContactItemBean contactItemBean) {
                AppendGroupUserActivity.this.addSelectUser(contactItemBean);
            }
        });
        groupAddListAdapter.setRemoveUserCallBack(new AddGroupCallBack.IRemoveSelectUser() {
            @Override
            public void removeSelectUser(ContactItemBean contactItemBean) {
                AppendGroupUserActivity.this.removeSelectUser(contactItemBean);
            }
        });

        groupAddListAdapter.setIsSelectUser(new AddGroupCallBack.IIsSelectedUser() {
            @Override
            public boolean isSelectedUser(ContactItemBean contactItemBean) {
                // Rows ask this to draw their tick, so a row shows as picked exactly when the
                // list's contains finds the item, whichever department or search result it came
                // from.
                return selectUserList.contains(contactItemBean);
            }
        });
        LinearLayoutManager memberLayoutManager = new LinearLayoutManager(this);
        rvMember.setLayoutManager(memberLayoutManager);
        rvMember.setAdapter(groupAddListAdapter);
        groupAddListAdapter.setEmptyView(emptyView);
        // The empty view starts hidden and is made visible only by a search that returns nothing.
        groupAddListAdapter.getEmptyView().setVisibility(View.GONE);
    }

    /**
     * 查询群组用户
     */
    private void searchAddGroupUser() {
        // The search runs in the presenter against the typed text and the current group. The
        // callback replaces the member list with the results and refreshes the selection bar.
        presenter.getGroupSearchUser(etContent.getText().toString(), mGroupBean, new AddGroupCallBack.ISeacherAddGroupUsers() {
            @Override
            public void resultGroupUsers(List<ContactItemBean> contactItemBeans) {
                // An empty result shows the not-found view; it is hidden again only when the
                // search field is cleared.
                if (contactItemBeans.size() == 0) {
                    groupAddListAdapter.getEmptyView().setVisibility(View.VISIBLE);
                }
                contactItemBeanList = contactItemBeans;
                groupAddListAdapter.setNewData(contactItemBeanList);
                refreshSelectCount();
            }
        });
        KeyboardUtils.hideSoftInput(etContent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected AddGroupPresenter createPresenter() {
        return new AddGroupPresenter();
    }

    @Override
    protected void initData() {
        rootOrgList = presenter.getFirstLevelDeptList();
        // A missing extra gives 0, and then mGroupBean stays the blank bean created with the
        // activity.
        int groupId = getIntent().getIntExtra(GROUP_ID_PARAMETER, 0);
        if (groupId == 0) {
            return;
        }
        mGroupBean = GroupDaoHelper.instance().getGroupBean(groupId);

    }

    @OnClick({R.id.iv_org_search_clean, R.id.btn_finish, R.id.btn_show_select, R.id.tv_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_org_search_clean:
                etContent.setText("");
                break;
            case R.id.btn_finish:
                finishAppendGroupUsers();
                break;
            case R.id.tv_cancel:
                // Leaving with picks pending asks for confirmation first; with no picks the screen
                // closes at once.
                if (selectUserList.size() > 0) {
                    DialogUtils.showCommonContentBlueConfirmButtonDialog(this, getString(R.string.dialog_not_save_question), new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            finish();
                        }
                    });
                } else {
                    finish();
                }
                break;
            case R.id.btn_show_select:
                showSelectUserDialog();
                break;
        }
    }

    /**
     * 展示已选择用户列表弹窗
     */
    private void showSelectUserDialog() {
        // With nothing picked there is nothing to show, so the dialog is not opened.
        if (selectUserList.size() == 0) {
            return;
        }
        presenter.showAppendGroupSelectUserDialog(getSupportFragmentManager(), this, selectUserList, new AddGroupCallBack.IShowAddGroupUsers() {
            @Override
            public void showAddGroupUsers(List<ContactItemBean> contactItemBeans) {
                // After the dialog changes the picks, the visible list is reloaded so its ticks
                // match selectUserList. It uses the search if text is present and the open
                // department otherwise.
                refreshSelectCount();
                if (!StringUtil.isEmpty(etContent.getText().toString())) {
                    searchAddGroupUser();
                } else {
                    getDeptContent(mDeptId);
                }
            }

            @Override
            public void finishSelectUsers(List<ContactItemBean> contactItemBeans) {
                refreshSelectCount();
                // Submitting from the dialog goes through the same path as the finish button.
                finishAppendGroupUsers();
            }
        });
    }

    /**
     * 完成追加群组用户操作
     */
    private void finishAppendGroupUsers() {
        // The loading dialog is shown before the request and dismissed in both the success and the
        // failure callback.
        BaseNiceDialog baseNiceDialog = DialogUtils.showLoadingDialog(false, getString(R.string.group_appending_dialog_tips));
        baseNiceDialog.show(getSupportFragmentManager());
        presenter.appendGroupUsers(mGroupBean, selectUserList, new AddGroupCallBack.IFinishAppendUser() {
            @Override
            public void finishAppendUser() {
                baseNiceDialog.dismiss();
                ToastUtils.show(getString(R.string.group_toast_change_success));
                finish();
            }

            @Override
            public void failAppendUser() {
                baseNiceDialog.dismiss();
                // On failure the screen stays open and the finish button is enabled again, so the
                // user can retry with the same selection.
                btnFinish.setBackground(getDrawable(R.drawable.shape_circle_blue));
                btnFinish.setText(getString(R.string.finish));
                btnFinish.setEnabled(true);
            }
        });
    }

    private void sortByAddTime(List<ContactItemBean> data) {
        Collections.sort(data, new Comparator<ContactItemBean>() {
            @Override
            public int compare(ContactItemBean o1, ContactItemBean o2) {
                return (int) (o1.getId() - o2.getId());

            }
        });
    }

    /**
     * 打开部门中的内容
     *
     * @param deptId 部门id
     */
    private void getDeptContent(int deptId) {
        // Stored before the request so mDeptId already names the department being loaded.
        mDeptId = deptId;
        presenter.getDeptContent(deptId, mGroupBean, new ContactFragmentCallback.IShowDeptUser() {
            @Override
            public void showDeptUser(List<ContactItemBean> contactItemBeans) {
                contactItemBeanList = contactItemBeans;
                groupAddListAdapter.setNewData(contactItemBeanList);
            }
        });
    }

    /**
     * 展示部门目录
     *
     * @param deptId 部门id
     */
    private void showDeptDir(int deptId) {
        // Returning to the root while a search term is present reruns the search, so the results
        // are not replaced by the first-level list.
        if (deptId == ROOT_ORG_ID) {
            if (!StringUtil.isEmpty(etContent.getText().toString())) {
                searchAddGroupUser();
                return;
            }
            showDeptRootList();
        } else {
            // Inside a department the breadcrumb is shown and filled with the path the presenter
            // returns for deptId.
            rvOrgDir.setVisibility(View.VISIBLE);
            deptDirList = presenter.getDeptDir(deptId);
            orgDirListAdapter.setNewData(deptDirList);
        }
        // With more than one level the breadcrumb scrolls to its last entry, the current
        // department; for example, a path of 3 entries scrolls to index 2.
        if (deptDirList.size() > 1) {
            if (rvOrgDir != null) {
                //将目录recyclerView滚动到当前（最后一项）的位置
                rvOrgDir.smoothScrollToPosition(deptDirList.size() - 1);
            }
        }

    }

    private void showDeptRootList() {
        // At the root the breadcrumb is hidden and the member list gets a freshly loaded
        // first-level list.
        rvOrgDir.setVisibility(View.GONE);

        rootOrgList = presenter.getFirstLevelDeptList();
        groupAddListAdapter.setNewData(rootOrgList);
    }

    private void addSelectUser(ContactItemBean contactItemBean) {
        // only user items can be selected
        if (contactItemBean.getType() != 1) {
            return;
        }

        // Existing normal members plus current picks must be at most 199 before this add, so the
        // total can reach 200. For example, 150 members with 49 picks allows one more, while 50
        // picks is refused.
        if ((selectUserList.size() + mGroupBean.getNormalUserIds().size()) > 199) {
            ToastUtils.show(getString(R.string.group_toast_add_user_max_200_users_and_remove_else_user_first));
            // Setting the adapter's own data again rebinds the rows, so the refused row redraws
            // unticked through isSelectedUser.
            groupAddListAdapter.setNewData(groupAddListAdapter.getData());
            return;
        }
        contactItemBean.setSelected(true);
        // The contains check keeps a user from being listed twice when ticked again from another
        // department or search.
        if (!selectUserList.contains(contactItemBean)) {
            selectUserList.add(contactItemBean);
        }
        refreshSelectCount();
    }

    private void removeSelectUser(ContactItemBean contactItemBean) {
        // only user items can be selected
        if (contactItemBean.getType() != 1) {
            return;
        }
        // If the user was not picked, the list is left unchanged, but the count is still
        // refreshed.
        selectUserList.remove(contactItemBean);
        refreshSelectCount();
    }

    private void refreshSelectCount() {
        selectUserAdapter.notifyDataSetChanged();
        // The avatar bar is shown only while at least one person is picked.
        llSelectUsers.setVisibility(selectUserList.size() > 0 ? View.VISIBLE : View.GONE);
        rvSelectMember.smoothScrollToPosition(selectUserList.size());
        if (selectUserList.size() > 0) {
            btnFinish.getShapeBackground().getGradientDrawable().setColor(getResources().getColor(R.color.colorAccent));
            btnFinish.setEnabled(true);
            btnFinish.setTextColor(getResources().getColor(R.color.white));
            // The label shows the size of the avatar adapter's data; that adapter was built on
            // selectUserList.
            btnFinish.setText(getString(R.string.add_group_user_count, selectUserAdapter.getData().size()));
        } else {
            // With no picks the button uses the background and prompt colours, is disabled and
            // shows the plain title.
            btnFinish.getShapeBackground().getGradientDrawable().setColor(getResources().getColor(R.color.colorBackground));
            btnFinish.setEnabled(false);
            btnFinish.setTextColor(getResources().getColor(R.color.colorPromptText));
            btnFinish.setText(getString(R.string.add_group_user));
        }
    }


}
