/*
 * Runs a tabbed search screen: a ViewPager of pages from SearchPageAdapter, a tab strip bound to
 * it, and a query field whose text is sent to whichever page is current. Each search goes through
 * queryPageData, which casts the current page's fragment to ISearchData and passes it the query
 * text. A search runs on first setup, when Enter is released (at most once per 500 ms), when the
 * field is emptied, and 500 ms after a page starts settling. openDept moves to page index 2, opens
 * the given department in that page's department fragment, and stores it as the activity result.
 * The constructor builds the page listener, so it exists before initSupportView attaches it.
 */
package com.peldeno.cc.modules.contact.ui;

import android.content.Intent;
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
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportActivity;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;
import com.peldeno.cc.modules.contact.IOpenDeptData;
import com.peldeno.cc.modules.contact.ISearchData;
import com.peldeno.cc.modules.contact.adapter.SearchPageAdapter;
import com.peldeno.cc.modules.contact.presenter.SearchPresenter;
import com.peldeno.cc.modules.contact.ui.fragment.SearchDepContactFragment;

import java.util.Date;

public class SearchUserDeptActivity extends BaseSupportActivity<SearchPresenter> implements IOpenDeptData {


    @BindView(R.id.vp_content)
    ViewPager vpContent;
    @BindView(R.id.psts_tab_bar)
    CustomPagerSlidingTabStrip pstsTabBar;
    @BindView(R.id.et_query)
    EditText etQuery;

    @BindView(R.id.civ_search_clean)
    ImageView civSearchClean;
    /**
     * Created in initSupportView; queryPageData and openDept both read it, so neither may run
     * before that setup.
     */
    SearchPageAdapter adapter;
    /**
     * Kept in a field so openDept can detach and reattach this same instance around its own page
     * change.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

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


    /**
     * Minimum gap in milliseconds between two Enter-key searches, measured against preLongTim, the
     * wall-clock time of the last accepted one; preLongTim starts at 0, so the first press always
     * searches.
     */
    private final int INTERVAL = 500;
    private long preLongTim = 0;

    public SearchUserDeptActivity() {
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When the pager starts settling on a page, the search runs again after 500 ms, so
                // the page that is then current gets the query text.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryPageData();
                        }
                    }, 500);
                }
            }
        };
    }

    @Override
    protected void initSupportView() {
        adapter = new SearchPageAdapter(getSupportFragmentManager(), this);
        adapter.setViewPage(vpContent);
        vpContent.setAdapter(adapter);
        vpContent.setCurrentItem(0);
        // An offscreen limit equal to the title count keeps every page alive while another one is
        // shown.
        vpContent.setOffscreenPageLimit(adapter.titles.length);
        pstsTabBar.setViewPager(vpContent);
        vpContent.addOnPageChangeListener(pageChangeListener);

        etQuery.setOnKeyListener(new View.OnKeyListener() {//编辑框的回车搜索监听
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter is handled. It returns true even when throttled, so the
                // field does not also get the Enter. Example: presses at 1000 and 1300 ms differ
                // by 300, which is not over 500, so only the first searches; a press at 1600 ms
                // differs from the stored 1000 by 600 and searches.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    long curTime = new Date().getTime();
                    Log.d(TAG, "onKey: curTime" + curTime);
                    Log.d(TAG, "onKey: preLongTim" + preLongTim);
                    if (curTime - preLongTim > INTERVAL) {
                        queryPageData();
                        preLongTim = curTime;
                    }
                    // The keyboard is hidden on every Enter, whether the search ran or was
                    // throttled.
                    KeyboardUtils.hideSoftInput(etQuery);
                    return true;
                }
                return false;
            }
        });

        etQuery.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the field, by typing or through the clear icon, searches with the empty
                // string so the current page resets; a non-empty edit only shows the clear icon
                // and waits for Enter.
                if (s.length() == 0) {
                    civSearchClean.setVisibility(View.GONE);
                    queryPageData();
                } else
                    civSearchClean.setVisibility(View.VISIBLE);
            }
        });


        // Initial search with whatever the field holds, run after all listeners are in place.
        queryPageData();
    }

    @Override
    protected void initView() {

    }


    /**
     * Every page at any index must implement ISearchData, or this cast throws ClassCastException.
     */
    private void queryPageData() {
        ISearchData iSearchData = (ISearchData) adapter.getItem(vpContent.getCurrentItem());
        iSearchData.searchData(etQuery.getText().toString());
    }


    /**
     * Cancel closes the screen; the clear icon empties the field, which triggers the
     * afterTextChanged path and its search.
     */
    @OnClick({R.id.tv_cancel, R.id.civ_search_clean})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.civ_search_clean:
                etQuery.setText("");
                break;
        }
    }

    @Override
    public void openDept(int deptId) {
        Log.d(TAG, "openDept: " + deptId);
        // Detached while jumping to the department page so the settle from setCurrentItem(2) does
        // not queue queryPageData; reattached once the department is shown.
        vpContent.removeOnPageChangeListener(pageChangeListener);
        // Index 2 must be the page whose fragment getDepPageFragment returns.
        SearchDepContactFragment searchDepContactFragment = adapter.getDepPageFragment();
        vpContent.setCurrentItem(2);
        // The query key is set first, then the directory path and the content of deptId are loaded
        // into the fragment.
        searchDepContactFragment.setQueryKey(etQuery.getText().toString());
        searchDepContactFragment.showDeptDir(deptId);
        searchDepContactFragment.openDeptContent(deptId);
        vpContent.addOnPageChangeListener(pageChangeListener);
        // The contact tab opens the last department opened here when the search closes.
        setResult(ContactFragment.RESULT_CODE_OPEN_DEPT, new Intent().putExtra(ContactFragment.RESULT_DEPT_ID, deptId));
    }
}
