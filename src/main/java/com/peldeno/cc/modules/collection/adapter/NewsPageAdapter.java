/*
 * Serves a caller-built list of news fragments to a ViewPager2 by position.
 */
package com.peldeno.cc.modules.collection.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.peldeno.cc.modules.work.NewsListFragment;

import java.util.List;

/**
 * The news pages, one per category, in the order of the category tabs.
 */
public class NewsPageAdapter extends FragmentStateAdapter {
    /**
     * Held by reference, not copied, so changes to the caller's list change what getItemCount and
     * createFragment return.
     */
    private final List<NewsListFragment> fragments;

    public NewsPageAdapter(@NonNull FragmentActivity activity, List<NewsListFragment> fragments) {
        super(activity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
