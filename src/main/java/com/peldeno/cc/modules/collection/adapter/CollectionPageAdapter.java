/*
 * Serves a fixed list of fragments as ViewPager pages through FragmentStatePagerAdapter, and gives
 * the custom tab strip one inflated tab view per page. The strip calls callbackSelectView or
 * callbackNoSelectView to style a tab: the selected tab gets main text color and an accent
 * underline background, the others prompt text color and a transparent one. fragments and titles
 * are read in parallel by index.
 */
package com.peldeno.cc.modules.collection.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;

import java.util.List;

/**
 * 收藏页面Adapter
 */
public class CollectionPageAdapter extends FragmentStatePagerAdapter implements CustomPagerSlidingTabStrip.ViewTabProvider {

    /**
     * Public and read by index; the page count comes from this list, so titles must hold at least
     * as many entries.
     */
    public List<Fragment> fragments;
    public String[] titles;
    private Context context;
    private ViewPager viewPager;


    public CollectionPageAdapter(FragmentActivity fragmentActivity, List<Fragment> fragmentItems, String[] titles) {
        // With this behaviour only the current page's fragment reaches RESUMED; the other pages
        // stop at STARTED.
        super(fragmentActivity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = fragmentActivity;
        this.fragments = fragmentItems;
        this.titles = titles;
    }

    public CollectionPageAdapter(FragmentManager fragmentManager, Context context, List<Fragment> fragmentItems, String[] titles) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        this.fragments = fragmentItems;
        this.titles = titles;
    }


    public void setViewPage(ViewPager viewPage){
        this.viewPager = viewPage;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages rather than failing.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public View getTabView(int position) {
        // Inflated with no parent, so the layout's root layout attributes are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_page, null);
        return view;
    }

    @Override
    public void callbackSelectView(int index, View view) {
        final TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(titles[index]);
        // Context.getColor exists from API 23; older devices take the color through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {
            tvName.setTextColor(context.getColor(R.color.colorMainText));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.colorMainText));
        }
        final TextView tvBackGround = view.findViewById(R.id.tv_background);
        if (Build.VERSION.SDK_INT >= 23) {
            tvBackGround.setBackgroundColor(context.getColor(R.color.colorAccent));
        } else {
            tvBackGround.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void callbackNoSelectView(int index, View view) {
        // Mirrors callbackSelectView with the prompt text color and a transparent background,
        // resetting a tab that loses selection.
        final TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(titles[index]);
        if (Build.VERSION.SDK_INT >= 23) {
            tvName.setTextColor(context.getColor(R.color.colorPromptText));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.colorPromptText));
        }
        final TextView tvBackGround = view.findViewById(R.id.tv_background);
        if (Build.VERSION.SDK_INT >= 23) {
            tvBackGround.setBackgroundColor(context.getColor(R.color.transparent));
        } else {
            tvBackGround.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

    }
}
