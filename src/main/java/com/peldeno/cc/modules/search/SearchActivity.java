/*
 * Runs one query across several result tabs held in a ViewPager. Pressing Enter searches both the
 * visible tab and the tab at index 3, and clearing the text does the same with an empty key.
 * Settling on a new tab re-runs the current text on that tab after 500 ms. Each page fragment is
 * cast to ISearchData, so every page must implement it. openDept is the entry point for pages that
 * jump to a department: it selects the department tab and asks that tab's fragment to show the
 * department.
 */
package com.peldeno.cc.modules.search;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.KeyboardUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;
import com.peldeno.cc.modules.search.adapter.SearchPageAdapter;
import com.peldeno.cc.modules.search.fragment.SearchDepContactFragment;
import com.peldeno.cc.modules.search.presenter.SearchPresenter;

import java.util.Date;

/**
 * 搜索界面，使用ViewPager+Fragment分页展示各类搜索结果
 */
public class SearchActivity extends BaseSupportActivity<SearchPresenter> implements IOpenDeptData {

    @BindView(R.id.psts_tab_bar)
    CustomPagerSlidingTabStrip pstsTabBar;//自定义的那个滑动tab
    @BindView(R.id.et_query)
    EditText etQuery;//搜索输入框
    @BindView(R.id.civ_search_clean)
    ImageView civSearchClean;
    @BindView(R.id.vp_content)
    ViewPager vpContent;
    SearchPageAdapter adapter;
    /**
     * Minimum gap in milliseconds between two searches triggered by Enter.
     */
    private final int INTERVAL = 500;
    /**
     * Time of the last Enter that ran a search; starting at 0 lets the first Enter always run.
     */
    private long preLongTim = 0;

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initSupportView() {
        adapter = new SearchPageAdapter(getSupportFragmentManager(), this);
        adapter.setViewPage(vpContent);
        vpContent.setAdapter(adapter);
        vpContent.setCurrentItem(0);
        //下面这个主要是用来设置在ViewPager中有几个Fragment需要在屏幕保留的
        vpContent.setOffscreenPageLimit(adapter.titles.length);
        pstsTabBar.setViewPager(vpContent);
        vpContent.addOnPageChangeListener(pageChangeListener);
        //为搜索增加回车的监听事件
        etQuery.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-up counts, so one press searches once. For example, Enter at 1000 ms
                // runs a search; at 1300 ms the gap is 300, not over 500, so it is skipped; at
                // 1600 ms the gap is 600 and it runs. The keyboard is hidden and the key consumed
                // either way.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    long curTime = new Date().getTime();
                    Log.d(TAG, "onKey: curTime" + curTime);
                    Log.d(TAG, "onKey: preLongTim" + preLongTim);
                    if (curTime - preLongTim > INTERVAL) {
                        queryPageData();
                        preLongTim = curTime;
                    }
                    KeyboardUtils.hideSoftInput(etQuery);

                    return true;
                }
                return false;
            }
        });

        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typing only toggles the clear button. An empty field, whether from deleting or
                // from the clear button, re-runs the search at once with an empty key.
                if (editable.length() == 0) {
                    civSearchClean.setVisibility(View.GONE);
                    queryPageData();
                } else {
                    civSearchClean.setVisibility(View.VISIBLE);
                }
            }
        });
        //下标为3的页面先以空关键字加载一次
        ((ISearchData) adapter.fragments.get(3)).searchData("");
    }

    private void queryPageData() {
        // When the visible page is index 3, that page receives the same query twice.
        ISearchData iSearchData = (ISearchData) adapter.getItem(vpContent.getCurrentItem());
        iSearchData.searchData(etQuery.getText().toString());
        //下标为3的页面也同步搜索
        iSearchData = (ISearchData) adapter.getItem(3);
        iSearchData.searchData(etQuery.getText().toString());

    }

    @Override
    public void openDept(int deptId) {
        // Pages are matched by title against the department label, so titles must be at least as
        // long as fragments. The loop does not stop at the first match.
        for (int i = 0; i < adapter.fragments.size(); i++) {
            if (adapter.titles[i].equals(CCApplication.getContext().getString(R.string.contact_page_dept))) {
                vpContent.removeOnPageChangeListener(pageChangeListener);
                SearchDepContactFragment deptContactFragment = ((SearchDepContactFragment) adapter.fragments.get(i));
                vpContent.setCurrentItem(i);
                deptContactFragment.showDeptDir(deptId);
                deptContactFragment.openDeptContent(deptId);
                vpContent.addOnPageChangeListener(pageChangeListener);
            }
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {
            //翻页稍后对当前页面重新搜索
            if (i == ViewPager.SCROLL_STATE_SETTLING) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ISearchData iSearchData = (ISearchData) adapter.fragments.get(vpContent.getCurrentItem());
                        try {
                            iSearchData.searchData(etQuery.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, 500);
            }
        }
    };

    @OnClick({R.id.tv_cancel, R.id.civ_search_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.civ_search_clean:
                // Clearing the text fires afterTextChanged, which hides this button and searches
                // with an empty key.
                etQuery.setText("");
                break;
        }
    }


}
