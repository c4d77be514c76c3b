/*
 * Lets the user pick contacts for a new group, either by browsing departments or by searching by
 * name, and then name and submit the group. The activity drives three lists. A horizontal
 * breadcrumb (orgDirListAdapter over deptDirList) shows the department path. The main list
 * (groupAddListAdapter) shows either a department's contents or search results. A horizontal strip
 * (selectUserAdapter) shows the chosen users held in selectUserList. Adapter callbacks lead back
 * into getDeptContent, showDeptDir, addSelectUser and removeSelectUser, and every change to the
 * selection ends in refreshSelectCount, which updates the strip and the finish button. The
 * presenter supplies the data and the dialogs, and mDeptId remembers the last opened department so
 * that clearing the search can return to it.
 */
package com.peldeno.cc.modules.contact.ui;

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
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.modules.contact.adapter.AddGroupListAdapter;
import com.peldeno.cc.modules.contact.adapter.OrgDirListAdapter;
import com.peldeno.cc.modules.contact.adapter.SelectAddGroupUserHeadListAdapter;
import com.peldeno.cc.modules.contact.callback.AddGroupCallBack;
import com.peldeno.cc.modules.contact.callback.ContactFragmentCallback;
import com.peldeno.cc.modules.contact.presenter.AddGroupPresenter;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AddGroupActivity extends BaseMvpActivity<AddGroupPresenter> {

    public static final String GROUP_ID_PARAMETER = "GroupId";
    /**
     * Inflated by setEmptyView and attached to groupAddListAdapter in initSelectMemberList, so it
     * must exist before that method runs.
     */
    View emptyView;
    /**
     * Department last opened; showDeptDir treats 0 as the root level, and clearing the search text
     * reloads this department.
     */
    int mDeptId = 0;
    @BindView(R.id.rv_department)
    RecyclerView rvOrgDir;
    @BindView(R.id.rv_member)
    RecyclerView rvMember;
    @BindView(R.id.rv_select_member)
    RecyclerView rvSelectMember;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_org_search_clean)
    ImageView ivOrgSearchClean;
    @BindView(R.id.btn_finish)
    ButtonShape btnFinish;
    @BindView(R.id.tb_header)
    Toolbar toolbar;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.btn_show_select)
    ImageView btnShowSelect;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.ll_select_users)
    LinearLayout llSelectUsers;
    @BindView(R.id.view_divider)
    View dividerView;
    OrgDirListAdapter orgDirListAdapter;
    AddGroupListAdapter groupAddListAdapter;
    SelectAddGroupUserHeadListAdapter selectUserAdapter;
    /**
     * Current breadcrumb path, replaced by presenter.getDeptDir whenever a non-root department is
     * opened.
     */
    private List<DeptBean> deptDirList = new ArrayList<>();
    /**
     * First-level list passed to groupAddListAdapter at construction and reloaded by
     * showDeptRootList.
     */
    private List<ContactItemBean> rootOrgList = new ArrayList<>();
    private List<ContactItemBean> contactItemBeanList = new ArrayList<>();
    /**
     * Chosen users, passed to selectUserAdapter at construction; the code changes this list and
     * then only calls notifyDataSetChanged, so the strip relies on showing this same list.
     */
    private List<ContactItemBean> selectUserList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_group;
    }

    @Override
    protected void initView() {

        setSupportActionBar(toolbar);
        // Fails fast if setSupportActionBar left no action bar.
        ActionBar actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvTitle.setText(R.string.group_create_title);

        // Must run before initSelectMemberList, which hands emptyView to the adapter.
        setEmptyView();

        // Starts disabled; refreshSelectCount at the end of initView sets the real state from the
        // selection.
        btnFinish.setEnabled(false);
        initOrgList();
        initSelectMemberList();
        initSelectedUserList();

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field leaves search mode: results are cleared, the "not found" view is
                // hidden, the remembered department is reloaded and the breadcrumb is shown again.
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
        etContent.setOnKeyListener((view, i, keyEvent) -> {
            // Reacting only to ACTION_UP runs one search per Enter press instead of one each for
            // down and up; returning true consumes the key.
            if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                searchAddGroupUser();
                KeyboardUtils.hideSoftInput(etContent);
                return true;
            }
            return false;
        });

        refreshSelectCount();
    }

    private void initSelectedUserList() {
        LinearLayoutManager layoutManagerSelected = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        selectUserAdapter = new SelectAddGroupUserHeadListAdapter(selectUserList);
        rvSelectMember.setLayoutManager(layoutManagerSelected);
        rvSelectMember.setAdapter(selectUserAdapter);
    }

    private void initOrgList() {
        // Hidden while at the root; showDeptDir reveals it once a non-zero department is opened.
        rvOrgDir.setVisibility(View.GONE);
        LinearLayoutManager layoutManagerDir = new LinearLayoutManager(this);
        layoutManagerDir.setOrientation(RecyclerView.HORIZONTAL);
        orgDirListAdapter = new OrgDirListAdapter(deptDirList);
        // Tapping a breadcrumb entry reloads that department's contents, and the dir callback
        // rebuilds the path and records the department as current.
        orgDirListAdapter.setiOpenDeptContent(this::getDeptContent);
        orgDirListAdapter.setiShowDeptDir(deptId -> {
            showDeptDir(deptId);
            mDeptId = deptId;
        });

        rvOrgDir.setLayoutManager(layoutManagerDir);
        rvOrgDir.setAdapter(orgDirListAdapter);
    }

    private void initSelectMemberList() {
        groupAddListAdapter = new AddGroupListAdapter(rootOrgList);
        groupAddListAdapter.setiShowDeptContent(this::getDeptContent);
        groupAddListAdapter.setiShowDeptDir(deptId -> showDeptDir(deptId));
        groupAddListAdapter.setAddUserCallBack(this::addSelectUser);
        groupAddListAdapter.setRemoveUserCallBack(this::removeSelectUser);
        // Row selection state is answered by selectUserList.contains, so it depends on
        // ContactItemBean equality.
        groupAddListAdapter.setIsSelectUser(contactItemBean -> selectUserList.contains(contactItemBean));
        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(
                this);

        rvMember.setLayoutManager(layoutManagerContent);
        rvMember.setAdapter(groupAddListAdapter);
        groupAddListAdapter.setEmptyView(emptyView);
        // Hidden at start so the "not found" message appears only after a search with no matches.
        groupAddListAdapter.getEmptyView().setVisibility(View.GONE);
    }

    /**
     * 显示空内容
     */
    private void setEmptyView() {
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvMember.getParent(), false);
        TextView tvMessage = emptyView.findViewById(R.id.tv_empty_msg);
        tvMessage.setText(getString(R.string.not_found_user));
    }

    private void searchAddGroupUser() {
        // Results replace the main list and the breadcrumb is hidden; the empty view is shown only
        // when the presenter returns zero items.
        rvOrgDir.setVisibility(View.GONE);
        //过滤人员
        presenter.getGroupSearchUser(etContent.getText().toString(), contactItemBeans -> {
            if (contactItemBeans.size() == 0) {
                groupAddListAdapter.getEmptyView().setVisibility(View.VISIBLE);
            }
            contactItemBeanList = contactItemBeans;
            groupAddListAdapter.setNewData(contactItemBeanList);
            refreshSelectCount();
        });
        KeyboardUtils.hideSoftInput(etContent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Going back with users already chosen asks for confirmation before the selection is
        // discarded; with none chosen it closes at once.
        if (item.getItemId() == android.R.id.home) {
            if (selectUserList.size() > 0) {
                DialogUtils.showCommonContentBlueConfirmButtonDialog(this,
                        getString(R.string.add_group_dialog_not_save_question),
                        new DialogUtils
                                .OnDialogButtonClickListener() {
                            @Override
                            public void onConfirmClick() {
                                finish();
                            }
                        });
            } else {
                finish();
            }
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
    }

    @OnClick({R.id.iv_org_search_clean, R.id.btn_finish, R.id.btn_show_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_org_search_clean:
                etContent.setText("");
                break;
            case R.id.btn_show_select:
                showSelectUserDialog();
                break;
            case R.id.btn_finish:
                showAddGroupDialog();
                break;
            default:
                break;
        }
    }

    private void showSelectUserDialog() {
        // Nothing to show or edit when no user is chosen.
        if (selectUserList.size() == 0) {
            return;
        }
        presenter.showAddGroupSelectUserDialog(getSupportFragmentManager(), this, selectUserList, new AddGroupCallBack.IShowAddGroupUsers() {
            @Override
            public void showAddGroupUsers(List<ContactItemBean> contactItemBeans) {
                // After the dialog changes the selection, the visible list is reloaded so its rows
                // match: the search is re-run if text is present, otherwise department mDeptId is
                // reloaded.
                refreshSelectCount();
                if (!StringUtil.isEmpty(etContent.getText().toString())) {
                    searchAddGroupUser();
                } else {
                    getDeptContent(mDeptId);
                }
            }

            @Override
            public void finishSelectUsers(List<ContactItemBean> contactItemBeans) {
                // Finishing from the selection dialog goes straight to the naming step.
                showAddGroupDialog();
            }
        });
    }

    private void showAddGroupDialog() {
        // Guard shared by the finish button and the selection dialog.
        if (selectUserList.size() == 0) {
            ToastUtils.show(getString(R.string.group_toast_create_select_user));
            return;
        }
        presenter.showInputGroupNameDialog(getSupportFragmentManager(), this, groupName -> {
            // Spaces are stripped only for the check, so a name such as "   " is rejected while
            // the original groupName, spaces included, is what gets submitted.
            if (StringUtil.isEmpty(groupName.replace(" ", "").replace("  ", ""))) {
                ToastUtils.show(getString(R.string.group_toast_create_input_name));
                return;
            }
            // The activity closes only when the presenter reports success.
            presenter.addGroupUsers(groupName, selectUserList, new AddGroupCallBack.IAddGroupUsers() {
                @Override
                public void onSuccess() {
                    finish();
                }
            });
        });
    }

    /**
     * Records the department as current before the load, so later refreshes and clearing the
     * search return to it.
     */
    private void getDeptContent(int deptId) {
        mDeptId = deptId;
        presenter.getDeptContent(deptId, new ContactFragmentCallback.IShowDeptUser() {
            @Override
            public void showDeptUser(List<ContactItemBean> contactItemBeans) {
                contactItemBeanList = contactItemBeans;
                groupAddListAdapter.setNewData(contactItemBeanList);
            }
        });
    }

    /**
     * deptId 0 means the root: with search text present the search is re-run instead, otherwise
     * the first-level list is shown. Any other id loads and shows its breadcrumb path. When the
     * path has more than one entry, the breadcrumb scrolls to the last one; for example, a path of
     * 3 scrolls to index 2.
     */
    private void showDeptDir(int deptId) {
        if (deptId == 0) {
            if (!StringUtil.isEmpty(etContent.getText().toString())) {
                searchAddGroupUser();
                return;
            }
            showDeptRootList();
        } else {
            rvOrgDir.setVisibility(View.VISIBLE);
            deptDirList = presenter.getDeptDir(deptId);
            orgDirListAdapter.setNewData(deptDirList);
        }
        if (deptDirList.size() > 1) {
            if (rvOrgDir != null) {
                rvOrgDir.smoothScrollToPosition(deptDirList.size() - 1);
            }
        }
    }

    /**
     * Returning to the root hides the breadcrumb and reloads the first-level list from the
     * presenter.
     */
    private void showDeptRootList() {
        rvOrgDir.setVisibility(View.GONE);
        rootOrgList = presenter.getFirstLevelDeptList();
        groupAddListAdapter.setNewData(rootOrgList);
    }

    /**
     * Items whose getType() is not 1 are ignored, both here and in removeSelectUser.
     */
    private void addSelectUser(ContactItemBean contactItemBean) {
        if (contactItemBean.getType() != 1) {
            return;
        }
        // Adding is refused once 199 users are already chosen; the adapter's own data is set again
        // so its rows are redrawn against selectUserList.
        if (selectUserList.size() >= 199) {
            ToastUtils.show(getString(R.string.group_toast_add_user_max_200_users_and_remove_else_user_first));
            groupAddListAdapter.setNewData(groupAddListAdapter.getData());
            return;
        }
        contactItemBean.setSelected(true);
        // The contains check keeps the list free of duplicates when the same contact is added
        // twice.
        if (!selectUserList.contains(contactItemBean)) {
            selectUserList.add(contactItemBean);
        }
        refreshSelectCount();
    }

    private void removeSelectUser(ContactItemBean contactItemBean) {
        if (contactItemBean.getType() != 1) {
            return;
        }
        // Removal uses equals; removing a contact that is not in the list changes nothing.
        selectUserList.remove(contactItemBean);
        refreshSelectCount();
    }

    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    /**
     * Keeps the UI in step with selectUserList. It refreshes and scrolls the strip, and shows the
     * strip and divider only when the list is non-empty. It then styles and enables or disables
     * the finish button. With 3 users chosen, the label is add_group_create_count formatted with
     * 3; with none, it is the plain add_group_create label.
     */
    private void refreshSelectCount() {
        selectUserAdapter.notifyDataSetChanged();
        rvSelectMember.smoothScrollToPosition(selectUserList.size());
        llSelectUsers.setVisibility(selectUserList.size() > 0 ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(selectUserList.size() > 0 ? View.VISIBLE : View.GONE);
        if (selectUserList.size() > 0) {
            btnFinish.getShapeBackground().getGradientDrawable().setColor(getResources().getColor(R.color.colorAccent));
            btnFinish.setEnabled(true);
            btnFinish.setTextColor(getResources().getColor(R.color.colorWhiteText));
            btnFinish.setText(getString(R.string.add_group_create_count,
                    selectUserAdapter.getData().size()));
        } else {
            btnFinish.getShapeBackground().getGradientDrawable().setColor(getResources().getColor(R.color.colorBackground));
            btnFinish.setEnabled(false);
            btnFinish.setTextColor(getResources().getColor(R.color.colorPromptText));
            btnFinish.setText(getString(R.string.add_group_create));
        }
    }
}
