/*
 * Shows the user's to-do reminders as a paged list built on a presenter. initData loads the first
 * page, and the footer's load-more action asks the presenter for another page and appends it. Row
 * actions from the adapter call back into showToTopDialog and setComplete, which use presenter
 * callbacks to update the list and title count. While the activity is alive it stays registered on
 * EventBus and redraws rows whose file download state changes.
 */
package com.peldeno.cc.modules.todo;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.FileTaskInfoEvent;
import com.peldeno.cc.common.event.RemindAddEvent;
import com.peldeno.cc.common.event.WorkMessageEvent;
import com.peldeno.cc.common.http.UploadDownloadHelper;
import com.peldeno.cc.common.rv.SpacesItemDecoration;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.data.bean.RemindPageListBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TodoActivity extends BaseMvpActivity<TodoPresenter> {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.ll_no_content)
    LinearLayout llNoContent;

    private TodoAdapter todoAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_todo;
    }

    @Override
    protected TodoPresenter createPresenter() {
        return new TodoPresenter();
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(layoutManager);
        // The adapter starts empty and receives this activity, so its row providers can reach the
        // public row actions here.
        todoAdapter = new TodoAdapter(new ArrayList<>());
        todoAdapter.setActivity(this);
        rvContent.setAdapter(todoAdapter);
        // A zero change duration means notifyItemChanged redraws a row without the crossfade
        // animation.
        rvContent.getItemAnimator().setChangeDuration(0);
        rvContent.addItemDecoration(new SpacesItemDecoration(this, 16, 12));
        srlContent.setRefreshFooter(new ClassicsFooter(this));
        // Each load-more gesture issues another page request through getRemindPageList.
        srlContent.setOnLoadMoreListener(refreshLayout -> getRemindPageList());
    }

    @Override
    protected void initData() {
        tvTitle.setText(getString(R.string.things_todo));
        // The guard prevents a second register call, which EventBus rejects for an
        // already-registered subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        presenter.requestGetRemindPageList((rowsBeans) -> {
            // When the first page is empty, the refresh layout is hidden and load-more disabled,
            // leaving the no-content view visible.
            if (rowsBeans.isEmpty()) {
                srlContent.setEnableLoadMore(false);
                srlContent.setVisibility(View.GONE);
            } else {
                todoAdapter.setNewData(rowsBeans);
                llNoContent.setVisibility(View.GONE);
            }

            // Refreshed in both cases, so an empty first page shows a count of 0.
            refreshTodoCount();
        });
    }

    private void refreshTodoCount() {
        // The count is the number of rows loaded so far, not a server total. Five loaded rows put
        // 5 into the title format.
        tvTitle.setText(String.format(getString(R.string.todo_list_title), todoAdapter.getData().size()));
    }

    private void getRemindPageList() {
        presenter.requestGetRemindPageList((rowsBeans) -> {
            if (rowsBeans.isEmpty()) {
                // An empty page marks the end of the list, so the footer stops offering more.
                srlContent.setNoMoreData(true);
            } else {
                todoAdapter.addData(rowsBeans);
                srlContent.setEnableLoadMore(true);
            }

            // Always called, so the footer's loading state ends whether or not rows arrived.
            srlContent.finishLoadMore();
        });
    }

    public void showToTopDialog(RemindPageListBean.RowsBean rowsBean) {
        DialogUtils.showCommonContentBlueConfirmButtonDialogForPad(getSupportFragmentManager()
                , getString(R.string.todo_sticky_top)
                , new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onConfirmClick() {
                        presenter.requestSetStick(rowsBean, (rowsBean) -> {
                            // Removing the row before inserting it at index 0 moves it to the top
                            // instead of duplicating it.
                            todoAdapter.getData().remove(rowsBean);
                            todoAdapter.getData().add(0, rowsBean);
                            todoAdapter.notifyDataSetChanged();
                            // Other subscribers are told that the reminder list changed.
                            EventBus.getDefault().post(new RemindAddEvent());
                        });
                    }
                });
    }

    public void setComplete(RemindPageListBean.RowsBean rowsBean) {
        presenter.requestSetComplete(rowsBean, (rowsBean1, isSuccess) -> {
            // The row is looked up again because it may have moved or left the list while the
            // request ran. -1 means it is gone, so only the title is refreshed.
            int index = todoAdapter.getData().indexOf(rowsBean1);
            if (index != -1) {
                if (isSuccess) {
                    todoAdapter.remove(index);
                } else {
                    // On failure the row is redrawn so it shows its state from before the action.
                    todoAdapter.notifyItemChanged(index);
                }
            }
            refreshTodoCount();
        });
        // This event is posted as soon as the request is issued, whether or not completion later
        // succeeds.
        WorkMessageEvent.EventData data = new WorkMessageEvent.EventData();
        data.setItemType(1);
        EventBus.getDefault().post(new WorkMessageEvent(3, data));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initData so EventBus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.iv_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                presenter.finishActivity(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        presenter.finishActivity(this);
        super.onBackPressed();
    }

    // Refresh items whose file download state changed
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FileTaskInfoEvent msg) {
        try {
            if (todoAdapter != null) {
                List<RemindPageListBean.RowsBean> sessionList = todoAdapter.getData();
                int count = sessionList.size();
                // Every row whose download tag matches the event is redrawn, so several rows can
                // update for one event.
                for (int i = count - 1; i >= 0; i--) {
                    RemindPageListBean.RowsBean rowsBean = sessionList.get(i);
                    // Only download events count. Upload events are ignored.
                    if (msg.isDownload && TextUtils.equals(msg.tag, UploadDownloadHelper.getDownTag(rowsBean.getMessageBean()))) {
                        todoAdapter.notifyItemChanged(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
