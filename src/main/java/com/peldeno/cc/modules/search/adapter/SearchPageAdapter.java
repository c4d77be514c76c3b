/*
 * Supplies the four search pages (all, users, groups, departments) to a ViewPager and draws their
 * tabs for CustomPagerSlidingTabStrip. The fragments are created once in the constructor in the
 * order of the page index constants, and titles follow the same order, so one position indexes
 * both. The all page gets a callback that moves the pager, which works only once setViewPage has
 * stored it. The tab strip inflates one view per tab, then restyles it through the select and
 * no-select callbacks.
 */
package com.peldeno.cc.modules.search.adapter;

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
import com.peldeno.cc.modules.search.fragment.SearchDepContactFragment;
import com.peldeno.cc.modules.search.fragment.SearchFragment;
import com.peldeno.cc.modules.search.fragment.SearchGroupListFragment;
import com.peldeno.cc.modules.search.fragment.SearchUserListFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchPageAdapter extends FragmentStatePagerAdapter implements
        CustomPagerSlidingTabStrip.ViewTabProvider {

    /**
     * These indices match the order in which initFragment adds fragments and the order of titles,
     * so changing one order means changing all three.
     */
    public static final int ALL_PAGE_INDEX = 0;
    public static final int USER_PAGE_INDEX = 1;
    public static final int GROUP_PAGE_INDEX = 2;
    public static final int DEP_PAGE_INDEX = 3;
    /**
     * getCount returns this list's size, so the pager shows exactly the fragments held here.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Resolved from the application context when the adapter is built; it has four entries, one
     * per fragment, and getPageTitle accepts positions 0 to 3 only.
     */
    public final String[] titles = {CCApplication.getContext().getString(R.string.contact_page_all),
            CCApplication.getContext().getString(R.string.contact_page_user),
            CCApplication.getContext().getString(R.string.contact_page_group),
            CCApplication.getContext().getString(R.string.contact_page_dept)};
    /**
     * Null until setViewPage is called.
     */
    private ViewPager viewPager;
    private Context context;

    public SearchPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        initFragment(context);
    }

    public void setViewPage(ViewPager viewPage) {
        this.viewPager = viewPage;
    }
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position){
        // Returns the instance built in initFragment each time instead of creating a new fragment.
        return fragments.get(position);
    }

    private void initFragment(Context context) {

        SearchFragment searchFragment = new SearchFragment();
        // The lambda reads viewPager when it runs, not when it is created, so setViewPage only
        // needs to come before the first call. Passing 2, for example, smooth-scrolls to the group
        // page.
        searchFragment.setAdapterCallback(position -> viewPager.setCurrentItem(position, true));
        fragments.add(searchFragment);

        SearchUserListFragment searchUsersFragment = SearchUserListFragment.newInstance();
        fragments.add(searchUsersFragment);

        SearchGroupListFragment searchGroupsFragment = SearchGroupListFragment.newInstance();
        fragments.add(searchGroupsFragment);

        SearchDepContactFragment searchOrgFragment = SearchDepContactFragment.newInstance();
        // The department fragment gets the context before it is added to the list.
        searchOrgFragment.initFragment(context);
        fragments.add(searchOrgFragment);
    }


    @Override
    public View getTabView(int position) {
        // Inflated without a parent; the title and colours are filled in later by the select and
        // no-select callbacks.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_page, null);
        return view;
    }

    @Override
    public void callbackSelectView(int index, View view) {
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(titles[index]);
        // Context.getColor exists from API 23; older versions go through Resources.getColor.
        if (Build.VERSION.SDK_INT >= 23) {
            tvName.setTextColor(context.getColor(R.color.colorMainText));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.colorMainText));
        }
        // The selected tab gets the accent background, which callbackNoSelectView resets to
        // transparent.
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
        // The title is set here as well, so a tab shows its name whichever callback styles it
        // first.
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
