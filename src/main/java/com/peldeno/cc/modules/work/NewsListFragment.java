/*
 * Lists the news items of one category with offset-based paging. initView wires load-more to
 * request the next page starting at the current item count. initData creates the adapter over
 * newsItemBeanList and loads offset 0. searchNewsList appends each page to that shared list,
 * replaces it only at offset 0, and shows a "no more" footer when a page is empty. An EventBus
 * subscriber drops a matching item from the list when an event of type 2 arrives.
 */
package com.peldeno.cc.modules.work;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.event.WorkMessageEvent;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.data.bean.NewsCategory;
import com.peldeno.cc.data.bean.NewsItemBean;
import com.peldeno.cc.modules.work.adapter.NewsListAdapter;
import com.peldeno.cc.modules.work.presenter.NewsListPresenter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsListFragment extends BaseSupportFragment<NewsListPresenter> {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;

    private int startIndex = 0;
    private View noMoreView;

    private List<NewsItemBean> newsItemBeanList = new ArrayList<>();
    private NewsListAdapter newsListAdapter;

    private List<String> newestIdList = new ArrayList<>();
    private NewsCategory newsCategory;

    public NewsCategory getNewsCategory() {
        return newsCategory;
    }

    /**
     * Stores the category directly on the instance; the activity reads it back through
     * getNewsCategory for the tab title.
     */
    public static NewsListFragment newInstance(NewsCategory newsCategory) {
        NewsListFragment newsListFragment = new NewsListFragment();
        newsListFragment.newsCategory = newsCategory;
        return newsListFragment;
    }

    @Override
    protected NewsListPresenter createPresenter() {
        return new NewsListPresenter();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_news_list;
    }

    @Override
    protected void initView() {
        // Inflated against the list's parent for layout params but not attached, so it can be
        // added and removed as the adapter footer.
        noMoreView = getLayoutInflater().inflate(R.layout.item_search_empty_view_txt, (ViewGroup) rvContent.getParent(), false);
        // Pull-to-refresh is off; only loading further pages at the bottom is offered.
        srlContent.setEnableRefresh(false);
        srlContent.setEnableLoadMore(true);
        srlContent.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The offset is the number of items already shown: with 20 loaded, the next
                // request starts at 20.
                startIndex = newsItemBeanList.size();
                // The loading indicator stays open until the request ends, so a second pull
                // cannot fetch the same offset again.
                searchNewsList(startIndex);
            }
        });
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void searchNewsList(int startIndex) {
        presenter.getNewsPageList(startIndex, newsCategory, getParentFragmentManager()).as(presenter.bindLifecycle())
                .subscribe(new CCApiObserver<List<NewsItemBean>>() {
                    @Override
                    public void onNext(List<NewsItemBean> newsItemBeans) {
                        // An empty page means the end was reached, so the footer appears; a
                        // non-empty page takes it away again.
                        if (newsItemBeans.size() == 0) {
                            newsListAdapter.setFooterView(noMoreView);
                        } else {
                            newsListAdapter.removeFooterView(noMoreView);
                        }
                        // Offset 0 is a fresh load, so earlier items are dropped before the new
                        // ones are added.
                        if (startIndex == 0) {
                            newsItemBeanList.clear();
                        }
                        newsItemBeanList.addAll(newsItemBeans);
                        newsListAdapter.setNewData(newsItemBeanList);

                        if (startIndex > 0) {
                            // After appending, scrolls toward the end so the newly loaded items
                            // come into view.
                            rvContent.smoothScrollToPosition(newsItemBeanList.size());
                        }
                    }

                    @Override
                    protected void onFinish() {
                        // Closes the load-more indicator opened by the pull that started this
                        // request.
                        srlContent.finishLoadMore();
                    }
                });
    }

    @Override
    protected void initData() {
        LinearLayoutManager layoutManagerContent = new LinearLayoutManager(getContext());
        rvContent.setLayoutManager(layoutManagerContent);
        newsListAdapter = new NewsListAdapter(newsItemBeanList, getContext());
        rvContent.setAdapter(newsListAdapter);
        // The first page is requested here, after the adapter exists, because onNext writes
        // straight into it.
        searchNewsList(0);
    }

    /**
     * 收藏发生变化
     *
     * @param imWorkMessageNotify notify
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WorkMessageEvent imWorkMessageNotify) {
        // Only events whose item type is 4 or 5 concern this list; all others are ignored.
        if (imWorkMessageNotify.getEventData().getItemType() != 4 && imWorkMessageNotify.getEventData().getItemType() != 5) {
            return;
        }
        //新增无需处理
        if (imWorkMessageNotify.getEventType() == 1) {
            return;
        }
        int newsId = imWorkMessageNotify.getEventData().getItemId();
        boolean isChange = false;
        for (NewsItemBean newsItemBean : newsItemBeanList) {
            // Items are matched by news id; the loop stops at the first match.
            if (newsId != newsItemBean.getNewsid()) {
                continue;
            }
            isChange = true;
            //取消收藏
            if (imWorkMessageNotify.getEventType() == 2) {
                newsItemBean.setStatus(2);
                // The removal inside the for-each is followed at once by break, so the iterator is
                // never advanced after the change.
                newsItemBeanList.remove(newsItemBean);
            }
            break;
        }
        if (isChange) {
            // Runs for any match, so the adapter is refreshed even when the event type left the
            // list unchanged.
            newsListAdapter.setNewData(newsItemBeanList);
        }

    }
}
