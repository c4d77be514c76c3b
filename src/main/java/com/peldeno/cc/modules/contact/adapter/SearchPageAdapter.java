/*
 * Backs a three-page search ViewPager with All, User and Department fragments built once in the
 * constructor, and supplies the custom tab views for those pages. Titles come from application
 * string resources. Each tab switches between a selected look (main text colour with an accent
 * bar) and an unselected look (prompt text colour with a transparent bar). The All page can move
 * the pager to another page, which needs the ViewPager passed in through setViewPage first.
 */
package com.peldeno.cc.modules.contact.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;
import com.peldeno.cc.modules.contact.ui.fragment.SearchAllFragment;
import com.peldeno.cc.modules.contact.ui.fragment.SearchDepContactFragment;
import com.peldeno.cc.modules.contact.ui.fragment.SearchUserListFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchPageAdapter extends FragmentStatePagerAdapter implements CustomPagerSlidingTabStrip.ViewTabProvider {

    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Evaluated when the adapter is constructed, so the application context must already be
     * available; the order must match the fragment list: index 0 All, 1 User, 2 Department.
     */
    public final String[] titles = new String[]{CCApplication.getContext().getString(R.string.contact_page_all)
            , CCApplication.getContext().getString(R.string.contact_page_user)
            , CCApplication.getContext().getString(R.string.contact_page_dept)};
    private Context context;
    private ViewPager viewPager;

    public SearchPageAdapter(FragmentManager fm, Context context) {
        // With this behaviour only the page on screen reaches the resumed state; the other pages
        // stay started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.context = context;
        initFragment(context);
    }
    /**
     * Index of the department fragment in the list built by initFragment; the cast in
     * getDepPageFragment depends on it.
     */
    public static final int DEP_PAGE_INDEX = 2;

    public SearchDepContactFragment getDepPageFragment() {
        return (SearchDepContactFragment) fragments.get(DEP_PAGE_INDEX);
    }

    public void setViewPage(ViewPager viewPage) {
        this.viewPager = viewPage;
    }

    @Override
    public int getCount() {
        // Is 3 after construction, matching the titles array, which getPageTitle and the tab
        // methods index by the same position.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the pre-built instance for the position rather than creating a new fragment.
        return fragments.get(position);
    }

    private void initFragment(Context context) {


        SearchAllFragment allFragment = new SearchAllFragment();
        // viewPager is read only when the callback fires, so setViewPage must have been called by
        // then; the page change is animated.
        allFragment.setAdapterCallback(position ->{
            viewPager.setCurrentItem(position,true);
        });
        allFragment.initFragment(context);
        fragments.add(allFragment);


        SearchUserListFragment userListFragment = SearchUserListFragment.newInstance();
        fragments.add(userListFragment);

        SearchDepContactFragment deptListFragment = SearchDepContactFragment.newInstance();
        deptListFragment.initFragment(context);
        fragments.add(deptListFragment);
    }

    @Override
    public View getTabView(int position) {
        @SuppressLint("InflateParams") View view = LayoutInflater.from(context).inflate(R.layout.item_tab_page, null);
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(titles[position]);
        // Context.getColor exists from API 23; older devices go through Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {
            tvName.setTextColor(context.getColor(R.color.colorMainText));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.colorMainText));
        }

        return view;
    }

    @Override
    public void callbackSelectView(int index, View view) {
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(titles[index]);
        if (Build.VERSION.SDK_INT >= 23) {
            tvName.setTextColor(context.getColor(R.color.colorMainText));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.colorMainText));
        }
        TextView tvBackGround = view.findViewById(R.id.tv_background);
        if (Build.VERSION.SDK_INT >= 23) {
            tvBackGround.setBackgroundColor(context.getColor(R.color.colorAccent));
        } else {
            tvBackGround.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void callbackNoSelectView(int index, View view) {
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(titles[index]);
        if (Build.VERSION.SDK_INT >= 23) {
            tvName.setTextColor(context.getColor(R.color.colorPromptText));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.colorPromptText));
        }
        TextView tvBackGround = view.findViewById(R.id.tv_background);
        if (Build.VERSION.SDK_INT >= 23) {
            tvBackGround.setBackgroundColor(context.getColor(R.color.transparent));
        } else {
            tvBackGround.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }
}
