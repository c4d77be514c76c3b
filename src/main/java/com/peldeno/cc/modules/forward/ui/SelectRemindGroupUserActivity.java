/*
 * Lets the user pick one member of a group and returns the choice to the calling activity.
 * initData reads the group id from the intent and loads the group, falling back to an empty
 * GroupBean. initView, its listeners and onViewClicked all read groupBean to fetch members from
 * the presenter. The full member list is shown at first and again whenever the search box becomes
 * empty, and a filtered list is shown when Enter is released. Picking a member sets RESULT_OK with
 * the name and id extras and closes with a slide-out animation.
 */
package com.peldeno.cc.modules.forward.ui;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.forward.adpater.SelectRemindGroupUserAdapter;
import com.peldeno.cc.modules.forward.presenter.SelectRemindGroupUserPresenter;

import java.util.List;

public class SelectRemindGroupUserActivity extends BaseMvpActivity<SelectRemindGroupUserPresenter> {
    /**
     * Keys for the result extras; callers read the chosen member's name and id with these.
     */
    public static final String USER_NAME_PARAMETER = "User_Name";
    public static final String USER_ID_PARAMETER = "User_Id";
    /**
     * Key of the incoming extra holding the group id.
     */
    public static final String GROUP_ID_PARAMETER = "GroupId";
    @BindView(R.id.rv_group_user_list)
    RecyclerView rvGroupUserList;
    @BindView(R.id.et_query)
    EditText etQuery;
    @BindView(R.id.iv_search_clean)
    ImageView ivSearchClean;
    SelectRemindGroupUserAdapter selectRemindGroupUserAdapter;
    View emptyView;
    private GroupBean groupBean;

    @Override
    protected SelectRemindGroupUserPresenter createPresenter() {
        return new SelectRemindGroupUserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remind_search_user;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // The up arrow closes without calling setResult, so the caller receives Android's default
        // RESULT_CANCELED and no extras.
        if (i == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_select_user);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The clean icon starts hidden because the box starts empty; afterTextChanged keeps its
        // visibility in step with the text from then on.
        ivSearchClean.setVisibility(View.GONE);

        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        rvGroupUserList.setLayoutManager(layoutManagerContent);
        // Depends on groupBean having been set by initData.
        List<UserBean> userBeans = presenter.getGroupUserBeans(groupBean);
        selectRemindGroupUserAdapter = new SelectRemindGroupUserAdapter(userBeans, this);
        selectRemindGroupUserAdapter.setiSelectUserCallback(new SelectRemindGroupUserAdapter.ISelectUserCallback() {
            @Override
            public void SelectUser(UserBean userBean) {
                Intent intent = new Intent();
                intent.putExtra(USER_NAME_PARAMETER, userBean.getUserName());
                // The Integer is unboxed into putExtra's int overload, so the id must be read back
                // with getIntExtra.
                intent.putExtra(USER_ID_PARAMETER, Integer.valueOf(userBean.getUserId()));
                setResult(RESULT_OK, intent);
                // The screen being left plays translate_slide_out_bottom_500, and no_anim is used
                // for the one shown next.
                ActivityUtils.finishActivity(SelectRemindGroupUserActivity.this, R.anim.no_anim, R.anim
                        .translate_slide_out_bottom_500);
            }
        });
        // Inflated against the list's parent to get layout params but not attached (false),
        // because the adapter itself shows it when there are no items.
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvGroupUserList.getParent(), false);
        TextView tvEmptyMsg = emptyView.findViewById(R.id.tv_empty_msg);
        tvEmptyMsg.setText(getString(R.string.not_found_user));
        selectRemindGroupUserAdapter.setEmptyView(emptyView);
        rvGroupUserList.setAdapter(selectRemindGroupUserAdapter);

        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing does not filter on its own. Only an empty box triggers a reload, which
                // brings back the full member list, for example after the user deletes the last
                // character.
                if (editable.length() == 0) {
                    ivSearchClean.setVisibility(View.GONE);
                    List<UserBean> userBeans = presenter.getGroupUserBeans(groupBean);
                    selectRemindGroupUserAdapter.setNewData(userBeans);
                } else {
                    ivSearchClean.setVisibility(View.VISIBLE);
                }
            }
        });

        etQuery.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the release of Enter runs the query, so one key press queries once. The
                // down event and all other keys return false and are left to the EditText.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    List<UserBean> userBeans = presenter.queryGroupUserBeans(groupBean, etQuery.getText().toString());
                    selectRemindGroupUserAdapter.setNewData(userBeans);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {


        // Falls back to 0 when the caller did not pass a group id.
        int groupId = getIntent().getIntExtra(GROUP_ID_PARAMETER, 0);
        groupBean = GroupDaoHelper.instance().getGroupBean(groupId);
        // An unknown id still yields a non-null GroupBean, so the presenter calls in initView and
        // the listeners are not given null.
        if (groupBean == null) {
            groupBean = new GroupBean();
        }
    }

    @OnClick(R.id.iv_search_clean)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_clean:
                // setText with an empty string also fires afterTextChanged, which performs the
                // same hide and reload as the next three lines.
                etQuery.setText("");
                ivSearchClean.setVisibility(View.GONE);
                List<UserBean> userBeans = presenter.getGroupUserBeans(groupBean);
                selectRemindGroupUserAdapter.setNewData(userBeans);
                break;
        }
    }
}
