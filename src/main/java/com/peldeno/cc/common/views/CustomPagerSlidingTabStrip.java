/*
 * Builds one tab per adapter page in a horizontal LinearLayout held inside this scroll view, and
 * keeps the tabs and the pager in step in both directions. setViewPager must be called before
 * notifyDataSetChanged, since that method reads the pager. A tap on a tab calls setCurrentItem;
 * the pager then reports onPageSelected, which restyles every tab through updateTabs and scrolls
 * the strip so the chosen tab sits in the middle. The pager field and the listener are the state
 * shared by all of these methods.
 */
package com.peldeno.cc.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs over a ViewPager, one tab a page, sharing the width. A tap on a tab shows its page.
 * When the pager's adapter is a ViewTabProvider it makes each tab's view and restyles the tabs as
 * the page changes; otherwise a tab is the page title.
 */
public class CustomPagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Implemented by a pager adapter that draws its own tabs.
     */
    public interface ViewTabProvider {
        View getTabView(int position);

        void callbackSelectView(int index, View view);

        void callbackNoSelectView(int index, View view);
    }

    private final LinearLayout tabsContainer;
    private ViewPager pager;

    /**
     * Kept in a field so that the very same listener instance can later be removed from a pager
     * when another one is set.
     */
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateTabs(position);
            View tab = tabsContainer.getChildAt(position);
            if (tab != null) {
                // Centres the tab. For example, with the tab's left at 300, a tab width of 100 and
                // a strip width of 400, the strip scrolls to 300 - 150 = 150, so the tab shows
                // from 150 to 250 of the 400 visible pixels. The scroll view clamps targets that
                // are out of range, such as the negative ones given for the first tab.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    };

    public CustomPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fill-viewport stretches the container to the strip's width, so the weighted tabs share
        // the whole width even when they would fit without it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        // Detaches from the previous pager so that its page changes stop restyling this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        // A pager with no adapter is rejected here, before any listener is added to it.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager's adapter.
     */
    public void notifyDataSetChanged() {
        // Each call drops every old tab view and builds all of them again from the adapter's
        // current count.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab;
            if (adapter instanceof ViewTabProvider) {
                tab = ((ViewTabProvider) adapter).getTabView(i);
            } else {
                TextView text = new TextView(getContext());
                text.setText(adapter.getPageTitle(i));
                text.setGravity(Gravity.CENTER);
                text.setSingleLine();
                tab = text;
            }
            // A final copy of the index is needed for the click lambda to capture.
            final int position = i;
            tab.setFocusable(true);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // A width of 0 with weight 1 gives every tab an equal share; for example, 3 tabs in
            // 360 px get 120 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
        // Rebuilding does not fire onPageSelected, so the current page's tab is marked here
        // directly.
        updateTabs(pager.getCurrentItem());
    }

    private void updateTabs(int selected) {
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // Only the tab at the selected index is marked selected; an index outside the range
            // leaves none selected.
            tab.setSelected(i == selected);
            if (adapter instanceof ViewTabProvider) {
                // A provider receives one callback for every tab on each update, either select or
                // no-select, so it can restyle both the old and the new tab.
                if (i == selected) {
                    ((ViewTabProvider) adapter).callbackSelectView(i, tab);
                } else {
                    ((ViewTabProvider) adapter).callbackNoSelectView(i, tab);
                }
            }
        }
    }
}
