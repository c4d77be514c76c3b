/*
 * Lists the members of one group and offers search and add actions. initData loads the group and
 * its members by the intent's id, and initView builds the list, the empty view and the member
 * count from them, so both rely on that data being ready. The screen also subscribes to GroupEvent
 * on the main thread and, for event types 1 to 3, reloads the group and replaces the list and
 * count. It unregisters from the event bus in onDestroy.
 */
package com.peldeno.cc.modules.group.ui;

import android.content.Intent;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.GroupEvent;
import com.peldeno.cc.data.db.GroupDaoHelper;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.group.adpater.GroupUserListAdapter;
import com.peldeno.cc.modules.group.presenter.SearchGroupUserPresenter;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShowGroupUserActivity extends BaseMvpActivity<SearchGroupUserPresenter> {
    public static final String GROUP_ID_PARAMETER = "GroupId";
    @BindView(R.id.rv_user_list)
    RecyclerView rvGroupUserList;
    /**
     * Starts as an empty list, so the adapter still has data when the intent carries no group id
     * and initData returns early.
     */
    List<UserBean> userBeans = new ArrayList<>();
    GroupUserListAdapter userListAdapter;
    @BindView(R.id.tv_group_user_count)
    TextView tvGroupUserCount;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    private GroupBean groupBean;
    View emptyView;

    @Override
    protected SearchGroupUserPresenter createPresenter() {
        return new SearchGroupUserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member_show;
    }

    @Override
    protected void initView() {
        // The screen's pixel width and height are read here only to pass to the adapter's
        // constructor.
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();//为了获取屏幕宽、高
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        //设置布局管理器
        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        rvGroupUserList.setLayoutManager(layoutManagerContent);
        // With no group loaded, no adapter or count is set up, and the event handler later skips
        // reloads because the adapter is null.
        if (groupBean != null) {
            // Only groups of type 1 keep the add button visible.
            if (groupBean.getType() != 1) {
                tvAdd.setVisibility(View.GONE);
            }
            userListAdapter = new GroupUserListAdapter(userBeans, groupBean.getAdminId(), ShowGroupUserActivity.this, width, height);
            emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvGroupUserList.getParent(), false);
            userListAdapter.setEmptyView(emptyView);
            rvGroupUserList.setAdapter(userListAdapter);
            //设置群成员人数
            tvGroupUserCount.setText(getString(R.string.group_member_count, userListAdapter.getData().size()));
        }

        // The check avoids registering twice, which the event bus would reject, if initView runs
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        int groupId = getIntent().getIntExtra(GROUP_ID_PARAMETER, 0);
        // Id 0 means no group was passed, so groupBean stays null and userBeans stays empty.
        if (groupId == 0) return;
        groupBean = GroupDaoHelper.instance().getGroupBean(groupId);
        userBeans = presenter.getGroupUserBeans(groupBean);
    }

    @OnClick({R.id.iv_back, R.id.tv_content, R.id.tv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                Intent intent = new Intent();
                // Result code 1 with an empty intent tells the caller this screen was closed with
                // back.
                ShowGroupUserActivity.this.setResult(1, intent);
                this.finish();
                break;
            case R.id.tv_add:
                if (groupBean == null) return;
                // A group already holding 200 or more members cannot take more, so the add screen
                // is not opened.
                if (groupBean.getGroupCount() >= 200) {
                    ToastUtils.show(getString(R.string.group_toast_add_limit_200_user));
                    return;
                }
                Intent intentAdd = new Intent(this, AppendGroupUserActivity.class);
                // The next screens receive the same id under the same extra key this screen was
                // opened with.
                intentAdd.putExtra(GROUP_ID_PARAMETER, groupBean.getGroupId());
                startActivity(intentAdd);
                break;
            case R.id.tv_content:
                if (groupBean == null) return;
                Intent intentSearch = new Intent(this, SearchGroupUserActivity.class);
                intentSearch.putExtra(GROUP_ID_PARAMETER, groupBean.getGroupId());
                startActivity(intentSearch);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }


    /**
     * Runs on the main thread, so the adapter and count views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GroupEvent event) {
        int type = event.getEvent();
        switch (type) {
            case 1:
            case 2:
            case 3:
                // The id is read again from the intent and the group is reloaded, because the
                // event itself carries only a type and the stored groupBean may be stale.
                int groupId = getIntent().getIntExtra(GROUP_ID_PARAMETER, 0);
                if (groupId == 0 || userListAdapter == null) return;
                groupBean = GroupDaoHelper.instance().getGroupBean(groupId);
                List<UserBean> userBeans = presenter.getGroupUserBeans(groupBean);
                userListAdapter.setNewData(userBeans);
                // The count uses the new list's size, so it matches the rows just shown.
                tvGroupUserCount.setText(getString(R.string.group_member_count, userBeans.size()));
                break;
        }
    }
}
