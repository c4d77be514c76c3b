package com.peldeno.cc.modules.work;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.WorkMessageEvent;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.views.custom.ToolbarHeader;
import com.peldeno.cc.data.bean.NoticeBean;
import com.peldeno.cc.imservice.callback.IMListener;
import com.peldeno.cc.modules.work.adapter.NoticeListAdapter;
import com.peldeno.cc.modules.work.presenter.WorkPresenter;
import com.peldeno.cc.protobuf.IMApp;
import com.peldeno.common.utils.RxLifecycleUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 公告列表
 */

public class NoticeListActivity extends BaseMvpActivity<WorkPresenter> {
    @BindView(R.id.tbh_header)
    ToolbarHeader tbhHeader;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tb_header)
    Toolbar toolbar;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;

    private View emptyView;
    /**
     * Pages start at 1. An index of 0 or 1 is treated as the first page and clears the list.
     */
    private int nextPageIndex = 1;
    /**
     * The request passes the literal 5 as page size, so this value must match it for the last-page
     * check to work.
     */
    private int pageSize = 5;
    private List<NoticeBean> noticeBeans = new ArrayList<>();
    private NoticeListAdapter noticeListAdapter;

    private boolean isSearch = false;

    @Override
    protected WorkPresenter createPresenter() {
        return new WorkPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initView() {
        // Inflated against the list's parent but not attached. It becomes the footer once the last
        // page is reached.
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view_txt, (ViewGroup) rvContent.getParent(), false);

        //初始化 头部
        initToolbar();
        //初始化 正文
        srlContent.setEnableRefresh(false);
        srlContent.setEnableLoadMore(true);

        // This default creator is static. It applies to every SmartRefreshLayout created
        // afterwards in the process, not only to this screen.
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
        initEditQuery();
        srlContent.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The loading indicator stays open until the request ends, so a second pull
                // cannot start another fetch for the same page.
                searchNoticeList();
            }
        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        closeAnimation();
    }

    /**
     * @Description 初始化搜索框 处理
     */
    private void initEditQuery() {

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void searchNoticeList() {
        // The page number is captured before the call, so the response is handled against the page
        // it asked for.
        int index = nextPageIndex;
        presenter.getNoticePageList(index, 5).as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new CCApiObserver<List<NoticeBean>>() {
                    @Override
                    public void onNext(List<NoticeBean> result) {
                        if (index == 1 || index == 0) {
                            noticeBeans.clear();
                        }
                        // A full page advances the page number. A short or empty page ends paging.
                        // With 5 results the next page is 2; with 3 results load-more is switched
                        // off and the footer is shown.
                        if (result.size() != 0 && result.size() >= pageSize) {
                            nextPageIndex = index + 1;
                        } else {
                            srlContent.setEnableLoadMore(false);
                            noticeListAdapter.setFooterView(emptyView);
                        }
                        // Results are appended after the optional clear, so the first page
                        // replaces the list and later pages extend it.
                        noticeBeans.addAll(result);
                        noticeListAdapter.setNewData(noticeBeans);

                    }

                    @Override
                    protected void onFinish() {
                        srlContent.finishLoadMore();
                    }
                });
    }

    /**
     * 获取红点信息
     */

    private void requestRedPoint() {
        presenter.requestNoticeRedPointList(3, new IMListener<List<IMApp.IMNoticeMap>>() {
            @Override
            public void onSuccess(List<IMApp.IMNoticeMap> noticeMapList) {
                for (IMApp.IMNoticeMap imNoticeMap : noticeMapList) {
                    for (NoticeBean noticeBean : noticeBeans) {
                        if (Integer.parseInt(imNoticeMap.getItemid()) == noticeBean.getId()) {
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

    /**
     * @Description 初始化 标题
     */
    private void initToolbar() {
        // The action bar comes from the ToolbarHeader, not from the separately bound toolbar
        // field.
        setSupportActionBar(tbhHeader.getToolbar());
        tbhHeader.setTitle(getString(R.string.notice_information));
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(this);
        rvContent.setLayoutManager(layoutManagerContent);
        noticeListAdapter = new NoticeListAdapter(noticeBeans, this);
        rvContent.setAdapter(noticeListAdapter);
        // First load uses nextPageIndex, which is 1 at this point.
        searchNoticeList();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * 关闭Recyclerview闪烁
     */
    private void closeAnimation() {
        // Throws if the list has no item animator. The cast below assumes the animator is a
        // SimpleItemAnimator.
        RecyclerView.ItemAnimator itemAnimator = rvContent.getItemAnimator();
        Objects.requireNonNull(itemAnimator);
        itemAnimator.setAddDuration(0);
        rvContent.getItemAnimator().setChangeDuration(0);
        rvContent.getItemAnimator().setMoveDuration(0);
        rvContent.getItemAnimator().setRemoveDuration(0);
        ((SimpleItemAnimator) rvContent.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * 新通知
     *
     * @param imWorkMessageNotify notify
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WorkMessageEvent imWorkMessageNotify) {
        // Only item type 3 (notices) concerns this list.
        if (imWorkMessageNotify.getEventData().getItemType() != 3) {
            return;
        }
        //新增无需处理
        if (imWorkMessageNotify.getEventType() == 1) {
            return;
        }
        int noticeId = imWorkMessageNotify.getEventData().getItemId();
        boolean isModify = false;
        // Only the first notice with a matching id is handled. The loop breaks right after remove,
        // so iteration stops once the list changes.
        for (NoticeBean noticeBean : noticeBeans) {
            if (noticeId != noticeBean.getId()) {
                continue;
            }
            isModify = true;

            //修改通知
            if (imWorkMessageNotify.getEventType() == 3) {
                //已读
                noticeBean.setIsNew(0);
            } else if (imWorkMessageNotify.getEventType() == 2) {
                // Status is set before removal, so any other holder of this bean sees the removed
                // state.
                noticeBean.setStatus(2);
                noticeBeans.remove(noticeBean);
            }
            break;
        }
        // The adapter is refreshed only when a notice in this list matched.
        if (isModify) {
            noticeListAdapter.setNewData(noticeBeans);
        }
    }
}
