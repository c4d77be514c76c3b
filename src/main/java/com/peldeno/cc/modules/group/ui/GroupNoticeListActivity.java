/*
 * Shows a group's announcements in a paged list that grows by loading more at the bottom. start
 * passes the group as a Parcelable extra. initData finishes the screen if the extra is missing;
 * otherwise it builds the adapter and requests the first page from offset 0. Load-more uses the
 * current number of loaded notices as the next offset, and every page is accumulated in the shared
 * noticeBeans list. WorkMessageEvent notices from EventBus remove entries or mark them read;
 * registration happens in initView and unregistration in onDestroy.
 */
package com.peldeno.cc.modules.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.WorkMessageEvent;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.views.custom.ToolbarHeader;
import com.peldeno.cc.common.views.fastclick.FastOnItemClickListener;
import com.peldeno.cc.data.bean.GroupNoticeBean;
import com.peldeno.cc.data.bean.NoticeList;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.imservice.callback.IMListener;
import com.peldeno.cc.modules.work.adapter.GroupNoticeListAdapter;
import com.peldeno.cc.modules.work.presenter.WorkPresenter;
import com.peldeno.cc.protobuf.IMApp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群公告列表页
 */
public class GroupNoticeListActivity extends BaseMvpActivity<WorkPresenter> {

    private static final String EXTRA_GROUP = "extra_group";

    @BindView(R.id.tbh_header)
    ToolbarHeader tbhHeader;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    private View emptyView;
    private int startIndex = 0;

    private GroupBean groupBean;
    private GroupNoticeListAdapter noticeListAdapter;
    private List<GroupNoticeBean> noticeBeans = new ArrayList<>();

    /**
     * @param groupBean 群
     */
    public static void start(Activity activity, GroupBean groupBean) {
        // The group is put into the Intent as a Parcelable and read back with getParcelableExtra
        // in initData.
        Intent intent = new Intent(activity, GroupNoticeListActivity.class);
        intent.putExtra(EXTRA_GROUP, groupBean);
        activity.startActivity(intent);
    }

    @Override
    protected WorkPresenter createPresenter() {
        return new WorkPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_notice_list;
    }

    @Override
    protected void initView() {
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view_txt, (ViewGroup) rvContent.getParent(), false);

        initToolbar();
        srlContent.setEnableRefresh(false);
        srlContent.setEnableLoadMore(true);
        // The next offset is the number already loaded, e.g. 20 loaded notices request from offset
        // 20; finishLoadMore is called before the request, so the spinner stops before the page
        // arrives.
        srlContent.setOnLoadMoreListener(refreshLayout -> {
            if (groupBean == null) {
                return;
            }
            startIndex = noticeBeans.size();
            refreshLayout.finishLoadMore();
            searchNoticeList(startIndex, groupBean.getGroupId());
        });

        // A zero change duration stops the item change animation from cross-fading rows each time
        // the adapter is given new data.
        rvContent.getItemAnimator().setChangeDuration(0);
        //注册事件监听
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initData() {
        groupBean = getIntent().getParcelableExtra(EXTRA_GROUP);
        // Without a group there is no group id to query, so the screen closes before any view
        // setup.
        if (groupBean == null) {
            finish();
            return;
        }
        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        rvContent.setLayoutManager(layoutManagerContent);

        noticeListAdapter = new GroupNoticeListAdapter(noticeBeans, this);
        noticeListAdapter.setShowForm(false);
        noticeListAdapter.setOnItemClickListener(new FastOnItemClickListener() {
            @Override
            public void onFastClick(BaseQuickAdapter adapter, View view, int position) {
                GroupNoticeBean noticeBean = noticeListAdapter.getItem(position);
                if (noticeBean == null) {
                    return;
                }
                presenter.toNoticeDetail(GroupNoticeListActivity.this, noticeBean);
            }

        });
        rvContent.setAdapter(noticeListAdapter);

        // 加载公告列表数据
        searchNoticeList(0, groupBean.getGroupId());
    }

    private void searchNoticeList(int startIndex, int groupId) {
        // Offset 0 starts a fresh list, so earlier pages are cleared before the first page is
        // added.
        if (startIndex == 0) {
            noticeBeans.clear();
        }
        presenter.getGroupNoticePageList(startIndex, groupId + "", new HttpCustomObserver2<NoticeList>() {
            @Override
            public void onSuccess(NoticeList response) {
                // A null response, null rows or zero rows all count as no data; load-more is then
                // disabled and the empty view is shown as a footer, even below notices loaded from
                // earlier pages.
                boolean noData = response == null || response.getRows() == null || response.getRows().size() == 0;
                srlContent.setEnableLoadMore(!noData);

                if (noData) {
                    noticeListAdapter.setFooterView(emptyView);
                } else {
                    noticeListAdapter.removeFooterView(emptyView);
                }
                if (!noData) {
                    // The rows are cast through a raw List to GroupNoticeBean.
                    List<GroupNoticeBean> moreNoticeBeans = (List) response.getRows();
                    // The presenter adds the new rows to the shared noticeBeans list, which is
                    // then rebound to the adapter.
                    presenter.addNoticeBeans(noticeBeans, moreNoticeBeans);
                    noticeListAdapter.setNewData(noticeBeans);
                    // After a later page the list scrolls to its end so the newly loaded notices
                    // come into view.
                    if (startIndex > 0) {
                        rvContent.smoothScrollToPosition(noticeBeans.size());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * 初始化标题Toolbar
     */
    private void initToolbar() {
        // The custom header shows the title, so the action bar's own title and up arrow are turned
        // off.
        Toolbar toolbar = findViewById(R.id.tb_header);
        setSupportActionBar(toolbar);
        tbhHeader.setTitle(getString(R.string.group_notice_list_title));
        //设置显示ToolBar
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 点击的是返回箭头
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 公告删除及已读状态更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WorkMessageEvent event) {
        // 不是公告
        if (event.getEventData().getItemType() != 3) {
            return;
        }
        // Only item type 3 reaches here. Event type 2 removes the notice with this id, and event
        // type 3 clears its new flag.
        int eventType = event.getEventType();
        int noticeId = event.getEventData().getItemId();
        switch (eventType) {
            case 2:
                // Iteration stops right after the removal; going on with the for-each after
                // changing the list would throw a ConcurrentModificationException.
                for (GroupNoticeBean noticeBean : noticeBeans) {
                    if (noticeId == noticeBean.getNoticeId()) {
                        noticeBeans.remove(noticeBean);
                        noticeListAdapter.setNewData(noticeBeans);
                        break;
                    }
                }
                break;
            case 3:
                for (GroupNoticeBean noticeBean : noticeBeans) {
                    if (noticeId == noticeBean.getNoticeId()) {
                        noticeBean.setIsNew(0);
                        noticeListAdapter.setNewData(noticeBeans);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the subscriber that initView registered, so events stop reaching a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 公告红点提醒
     */
    private void requestRedPoint() {
        // Marks as new every loaded notice whose id matches an item id in the red-point list,
        // parsing each item id from its string form. Each map entry is compared with every loaded
        // notice, then the list is rebound once; failure and timeout change nothing.
        presenter.requestNoticeRedPointList(3, new IMListener<List<IMApp.IMNoticeMap>>() {
            @Override
            public void onSuccess(List<IMApp.IMNoticeMap> noticeMapList) {
                for (IMApp.IMNoticeMap imNoticeMap : noticeMapList) {
                    for (GroupNoticeBean noticeBean : noticeBeans) {
                        if (Integer.parseInt(imNoticeMap.getItemid()) == noticeBean.getNoticeId()) {
                            noticeBean.setIsNew(1);
                        }
                    }
                }
                noticeListAdapter.setNewData(noticeBeans);
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onTimeout() {

            }
        });
    }

}
