/*
 * Feeds a fixed list of fragments to a ViewPager2 through FragmentStateAdapter and gives the
 * custom tab strip an inflated tab view for each page. The strip styles tabs through
 * callbackSelectView and callbackNoSelectView: main text color with an accent background for the
 * selected tab, prompt text color with a transparent background for the others. The page count is
 * a constant six, so fragments and titles must each hold at least six entries.
 */
package com.peldeno.cc.modules.collection.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;

import java.util.List;

/**
 * 收藏页面Adapter
 */
public class CollectionPageAdapterMain extends FragmentStateAdapter implements CustomPagerSlidingTabStrip.ViewTabProvider {
    private int editStatus;
    private Context context;
    public List<Fragment> fragments;
    public String [] titles;

    public CollectionPageAdapterMain(Fragment fragment,int editStatus,Context context,String[] titles,List<Fragment> fragments) {
        super(fragment);
        this.editStatus = editStatus;
        this.titles = titles;
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment createFragment(int position) {
        // Hands back the prebuilt instance at that position rather than creating a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        // Fixed at six and not tied to fragments.size(), so positions 0 to 5 are always requested.
        return 6;
    }

    @Override
    public View getTabView(int position) {
        // Inflated with no parent; title and colors are filled in later by the selection
        // callbacks.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_page, null);
        return view;
    }

    @Override
    public void callbackSelectView(int index, View view) {
        final TextView tvName = view.findViewById(R.id.tv_name);
        // Index must fall within titles, so an array shorter than six fails for the later tabs.
        tvName.setText(titles[index]);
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
        final TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(titles[index]);
        // Same API 23 split as the selected case, here with the prompt text color and a
        // transparent background.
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
