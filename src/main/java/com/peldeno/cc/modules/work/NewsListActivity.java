/*
 * Shows news in tabs, one page per category fetched from the presenter. initData subscribes to the
 * category list, bound to this activity's lifecycle. Its onNext rebuilds newsListFragments with
 * one NewsListFragment per category. Only in onComplete is that list wrapped in a NewsPageAdapter,
 * set on the ViewPager2, and given a TabLayoutMediator whose custom tab views read each fragment's
 * category name. Tab titles are looked up by position in the fragment list, so that list must
 * match what the adapter shows.
 */
package com.peldeno.cc.modules.work;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.data.bean.NewsCategory;
import com.peldeno.cc.modules.collection.adapter.NewsPageAdapter;
import com.peldeno.cc.modules.work.presenter.NewsListPresenter;
import com.peldeno.common.utils.RxLifecycleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class NewsListActivity extends BaseSupportActivity<NewsListPresenter> {

    public static final int REQUEST_CODE_DEFAULT = 0;

    @BindView(R.id.pst_tab_bar_page_title)
    TabLayout tabLayout;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.vp_news_list)
    ViewPager2 vpContent;

    private int startIndex = 0;
    /**
     * Filled in onNext and handed to the adapter in onComplete; tab position i maps to element i.
     */
    List<NewsListFragment> newsListFragments = new ArrayList<>();
    private List<String> newestIdList = new ArrayList<>();
    NewsPageAdapter newsPageAdapter;

    @Override
    protected NewsListPresenter createPresenter() {
        return new NewsListPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_peldeno_news_list;
    }

    @Override
    protected void initView() {
        initToolbar();
        // EventBus throws when the same subscriber registers twice, so the check keeps a repeated
        // initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        vpContent.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onDestroy() {
        // Paired with the registration in initView so the bus drops its reference to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_peldeno_news);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        // Fails fast with a NullPointerException if the theme supplies no action bar, before the
        // two calls below use it.
        Objects.requireNonNull(actionBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void initData() {
        presenter.getNewsCategoryList().as(RxLifecycleUtils.bindLifecycle(this)).subscribe(new CCApiObserver<List<NewsCategory>>() {
            @Override
            public void onNext(List<NewsCategory> newsCategories) {
                // Clearing first means a repeated emission replaces the pages instead of
                // duplicating them.
                newsListFragments.clear();
                for (NewsCategory newsCategory : newsCategories) {
                    newsListFragments.add(NewsListFragment.newInstance(newsCategory));
                }
                // Keeps every category page alive once created; with three categories the limit is
                // 3, so swiping back never rebuilds a page.
                vpContent.setOffscreenPageLimit(newsListFragments.size());
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Built only after the stream completes, so the adapter gets the full fragment
                // list; TabLayoutMediator.attach needs the ViewPager2 to have its adapter already.
                newsPageAdapter = new NewsPageAdapter(NewsListActivity.this, newsListFragments);
                vpContent.setAdapter(newsPageAdapter);
                new TabLayoutMediator(tabLayout, vpContent, (tab, position) -> tab.setCustomView(getTabView(NewsListActivity.this, position))).attach();
            }
        });
    }

    private View getTabView(Context context, int position) {
        // Inflated without a parent because TabLayout attaches it as the tab's custom view.
        View v = LayoutInflater.from(context).inflate(R.layout.item_news_page_tab, null);
        View icon = v.findViewById(R.id.v_selected);
        icon.setBackground(ContextCompat.getDrawable(this, R.drawable.selector_news_page_head));

        TextView tab = v.findViewById(R.id.tv_title);
        tab.setText(getTitle(position));

        return v;
    }

    private String getTitle(int pageIndex) {
        // For example, position 1 returns the name of the second category in the fetched list.
        return newsListFragments.get(pageIndex).getNewsCategory().getName();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
