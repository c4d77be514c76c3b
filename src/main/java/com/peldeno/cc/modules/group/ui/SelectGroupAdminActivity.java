/*
 * Lets the user pick another member of a group and transfer the group's ownership to them. The
 * group is loaded from the database by the id passed in the intent, and the presenter supplies the
 * member list that the adapter shows. Typing only toggles the clear button, and a filtered search
 * runs only when Enter is released. Confirming opens a dialog, checks that a member is selected,
 * hands the transfer to the presenter and closes with result code 3 once the presenter's callback
 * fires.
 */
package com.peldeno.cc.modules.group.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.group.adpater.GroupSelectAdminListAdapter;
import com.peldeno.cc.modules.group.callback.GroupCallBack;
import com.peldeno.cc.modules.group.presenter.SeleteGroupAdminPresenter;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.List;

public class SelectGroupAdminActivity extends BaseMvpActivity<SeleteGroupAdminPresenter> {
    /**
     * Intent extra key for the group's integer id, read in initData.
     */
    public static final String GROUP_ID_PARAMETER = "GroupId";
    @BindView(R.id.rv_group_user_list)
    RecyclerView rvGroupUserList;
    /**
     * Holds the member list and the currently selected user id, which showNiceDialog reads on
     * confirm.
     */
    GroupSelectAdminListAdapter groupSelectAdminListAdapter;
    /**
     * Shown by the adapter in place of rows when the list is empty, for example after a search
     * that matches nobody.
     */
    View emptyView;
    @BindView(R.id.et_query)
    EditText etQuery;
    @BindView(R.id.iv_search_clean)
    ImageView ivSearchClean;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Never null once initData has run, because a missing group is replaced by an empty GroupBean.
     */
    private GroupBean groupBean;

    @Override
    protected SeleteGroupAdminPresenter createPresenter() {
        return new SeleteGroupAdminPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_select_admin;
    }

    @Override
    protected void initView() {
        ivSearchClean.setVisibility(View.GONE);
        //设置布局管理器
        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        rvGroupUserList.setLayoutManager(layoutManagerContent);
        // The first list shown is every member of the group, unfiltered.
        List<UserBean> userBeans = presenter.getGroupUserBeans(groupBean);
        groupSelectAdminListAdapter = new GroupSelectAdminListAdapter(userBeans, this);
        groupSelectAdminListAdapter.setiSelectUserCallback(new GroupSelectAdminListAdapter.ISelectUserCallback() {
            @Override
            public void SelectUser(int userId) {
            }
        });
        // Inflated against the list's parent so its layout params resolve, but not attached
        // (false); the adapter decides when to show it.
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvGroupUserList.getParent(), false);
        TextView tvEmptyMsg = emptyView.findViewById(R.id.tv_empty_msg);
        tvEmptyMsg.setText(getString(R.string.not_found_user));
        groupSelectAdminListAdapter.setEmptyView(emptyView);
        rvGroupUserList.setAdapter(groupSelectAdminListAdapter);

        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) {
                    ivSearchClean.setVisibility(View.GONE);
                    List<UserBean> userBeans = presenter.getGroupUserBeans(groupBean);
                    groupSelectAdminListAdapter.setNewData(userBeans);
                    return;
                }
                ivSearchClean.setVisibility(View.VISIBLE);
            }
        });

        etQuery.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Matching only ACTION_UP runs the query once per Enter press, because the key
                // sends both a down and an up event; returning true consumes it, and other keys
                // return false so the field still receives them.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    List<UserBean> userBeans = presenter.queryGroupUserBeans(groupBean, etQuery.getText().toString());
                    groupSelectAdminListAdapter.setNewData(userBeans);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.group_change_manager);
        // A missing extra yields id 0, which the DAO lookup is then given like any other id.
        int groupId = getIntent().getIntExtra(GROUP_ID_PARAMETER, 0);
        groupBean = GroupDaoHelper.instance().getGroupBean(groupId);
        // Falls back to an empty GroupBean so later presenter calls never receive null.
        if (groupBean == null) groupBean = new GroupBean();
    }

    @OnClick({R.id.iv_back, R.id.iv_search_clean, R.id.tv_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clean:
                // Setting the text to empty also fires afterTextChanged, which reloads the full
                // list as well; the steps below repeat that reset directly.
                etQuery.setText("");
                ivSearchClean.setVisibility(View.GONE);
                List<UserBean> userBeans = presenter.getGroupUserBeans(groupBean);
                groupSelectAdminListAdapter.setNewData(userBeans);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                showNiceDialog();
                break;
        }
    }

    /**
     * The transfer runs only after the user confirms the dialog; cancelling does nothing.
     */
    public void showNiceDialog() {
        //创建对话框
        DialogUtils.showCommonContentBlueConfirmButtonDialog(SelectGroupAdminActivity.this, getString(R.string.group_dialog_title_change_admin_question), new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onConfirmClick() {
                // A selected id of 0 means no member has been chosen, so the user is warned and
                // the dialog action stops.
                if (groupSelectAdminListAdapter.getSelectUserId() == 0) {
                    ToastUtils.show(getString(R.string.group_toast_check_select_admin_empty));
                    return;
                }
                presenter.TransferGroupOwner(groupBean, groupSelectAdminListAdapter.getSelectUserId(), new GroupCallBack.IFinishSelectAdmin() {
                    @Override
                    public void finishSelectAdmin() {
                        Intent intent = new Intent();
                        // Result code 3 with an empty intent tells the calling screen that the
                        // owner was changed.
                        SelectGroupAdminActivity.this.setResult(3, intent);
                        SelectGroupAdminActivity.this.finish();
                    }
                });
            }

            @Override
            public void onCancelClick() {

            }
        });
    }
}
