/*
 * Lists a group's members and filters them by a typed query. initData looks up the group for the
 * id in the intent and loads its full member list through SearchGroupUserPresenter. initView
 * builds the list adapter, sized from the display and given the group's admin id, so it reads the
 * groupBean that initData assigns. The full list is shown again whenever the query becomes empty
 * or the clear icon is tapped, and a filtered list is shown only after the Enter key.
 */
package com.peldeno.cc.modules.group.ui;

import android.graphics.Point;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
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
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.group.adpater.GroupUserListAdapter;
import com.peldeno.cc.modules.group.presenter.SearchGroupUserPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupUserActivity extends BaseMvpActivity<SearchGroupUserPresenter> {

    public static final String GROUP_ID_PARAMETER = "GroupId";

    /**
     * Stays null when the intent carries no group id.
     */
    private GroupBean groupBean;
    View emptyView;
    @BindView(R.id.rv_group_user_list)
    RecyclerView rvGroupUserList;
    @BindView(R.id.et_query)
    EditText etQuery;
    @BindView(R.id.iv_search_clean)
    ImageView ivSearchClean;

    GroupUserListAdapter userListAdapter;
    List<UserBean> userBeans = new ArrayList<>();

    @Override
    protected SearchGroupUserPresenter createPresenter() {
        return new SearchGroupUserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_user_search;
    }

    @Override
    protected void initView() {
        // The display width and height in pixels are handed to the adapter.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        // The clear icon is shown only while the query has text.
        ivSearchClean.setVisibility(View.GONE);

        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        rvGroupUserList.setLayoutManager(layoutManagerContent);
        userListAdapter = new GroupUserListAdapter(userBeans, groupBean.getAdminId(), this, width, height);
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvGroupUserList.getParent(), false);
        TextView tv_empty_msg = emptyView.findViewById(R.id.tv_empty_msg);
        tv_empty_msg.setText(getString(R.string.not_found_user));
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
                // Emptying the field reloads the full member list. Typing only shows the clear
                // icon; filtering waits for Enter.
                if (editable.length() == 0) {
                    ivSearchClean.setVisibility(View.GONE);
                    userBeans = presenter.getGroupUserBeans(groupBean);
                    userListAdapter.setNewData(userBeans);
                } else {
                    ivSearchClean.setVisibility(View.VISIBLE);
                }
            }
        });
        etQuery.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // The query runs on Enter's key-up and returns true to consume it. Enter's
                // key-down and every other key return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // This local list shadows the field, so userBeans keeps holding the last full
                    // list.
                    List<UserBean> userBeans = presenter.queryGroupUserBeans(groupBean, etQuery.getText().toString());
                    userListAdapter.setNewData(userBeans);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        int groupId = getIntent().getIntExtra(GROUP_ID_PARAMETER, 0);
        // An id of 0 means the extra was absent.
        if (groupId == 0) {
            //  Groups数据为空
            return;
        }
        groupBean = GroupDaoHelper.instance().getGroupBean(groupId);
        userBeans = presenter.getGroupUserBeans(groupBean);

    }

    @OnClick({R.id.tv_cancel, R.id.iv_search_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.iv_search_clean:
                // Clearing the text also fires the watcher above, which reloads the same full
                // list.
                etQuery.setText("");
                ivSearchClean.setVisibility(View.GONE);
                userBeans = presenter.getGroupUserBeans(groupBean);
                userListAdapter.setNewData(userBeans);
                break;
            default:
                break;
        }
    }

}
