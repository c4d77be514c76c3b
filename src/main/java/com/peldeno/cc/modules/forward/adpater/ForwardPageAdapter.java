/*
 * Supplies the four forward pages, All, Recent, User and Group, to a ViewPager and draws their
 * custom tabs. The four fragments are built up front in initFragment, each handed the context and
 * the shared ISelectItemAction, and kept both in a list indexed by page and in typed fields. When
 * the fragment manager restores saved pages, instantiateItem swaps the restored instances into the
 * list and the fields and initialises them again. That way refreshFragmentAdapter and
 * getGroupFragment reach the fragments actually shown. Tab views are styled through the selected
 * and unselected callbacks from the tab strip.
 */
package com.peldeno.cc.modules.forward.adpater;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.CustomPagerSlidingTabStrip;
import com.peldeno.cc.modules.forward.ui.ForwardAllFragment;
import com.peldeno.cc.modules.forward.ui.ForwardGroupFragment;
import com.peldeno.cc.modules.forward.ui.ForwardRecentFragment;
import com.peldeno.cc.modules.forward.ui.ForwardUserFragment;

import java.util.ArrayList;
import java.util.List;

public class ForwardPageAdapter extends FragmentStatePagerAdapter implements CustomPagerSlidingTabStrip.ViewTabProvider {

    /**
     * Page order here must match titles: index 0 All, 1 Recent, 2 User, 3 Group. getCount is the
     * size of this list.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Tab labels in page order, read once from the application context when the adapter is built.
     */
    public final String[] titles = {CCApplication.getContext().getString(R.string.forward_page_all),
            CCApplication.getContext().getString(R.string.forward_page_recent),
            CCApplication.getContext().getString(R.string.forward_page_user),
            CCApplication.getContext().getString(R.string.forward_page_group)};

    private ForwardAllFragment allFragment;
    private ForwardRecentFragment recentFragment;
    private ForwardUserFragment userFragment;
    private ForwardGroupFragment groupFragment;
    private ViewPager viewPager;
    private ISelectItemAction iSelectItemAction;

    private Context context;

    /**
     * The context itself must implement ISelectItemAction; otherwise the cast throws
     * ClassCastException.
     */
    public ForwardPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        // initFragment uses the context argument, while the context field is assigned just
        // afterwards, still before any later instantiateItem call reads it.
        initFragment(context, (ISelectItemAction) context);
        this.context = context;
    }

    public ForwardPageAdapter(FragmentManager fm, Context context, ISelectItemAction iSelectItemAction) {
        super(fm);
        initFragment(context, iSelectItemAction);
        this.context = context;
    }

    public ForwardGroupFragment getGroupFragment() {
        return groupFragment;
    }

    public void setViewPage(ViewPager viewPage) {
        this.viewPager = viewPage;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * 放回tableLayout的內容
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be 0 to 3; a larger index throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Fragments are built up front; restored instances replace them in instantiateItem.
        return fragments.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // After a state restore, the superclass can return a fragment the manager recreated rather
        // than the one built in initFragment.
        Object item = super.instantiateItem(container, position);
        // This is an identity check, so the swap and the second initialisation happen only when a
        // different instance comes back.
        if (item != fragments.get(position)) {
            fragments.set(position, (Fragment) item);
            if (item instanceof ForwardAllFragment) {
                allFragment = (ForwardAllFragment) item;
                // A restored fragment lacks the context and callback passed by hand, so it is
                // given both again from the stored fields.
                allFragment.initFragment(context, iSelectItemAction);
            } else if (item instanceof ForwardRecentFragment) {
                recentFragment = (ForwardRecentFragment) item;
                recentFragment.initFragment(context, iSelectItemAction);
            } else if (item instanceof ForwardUserFragment) {
                userFragment = (ForwardUserFragment) item;
                userFragment.initFragment(context, iSelectItemAction);
            } else if (item instanceof ForwardGroupFragment) {
                groupFragment = (ForwardGroupFragment) item;
                groupFragment.initFragment(context, iSelectItemAction);
            }
        }
        return item;
    }


    /**
     * Creates, initialises and appends each fragment in tab order. It runs once per constructor on
     * an empty list, so the list ends up with exactly four entries.
     */
    private void initFragment(Context context, ISelectItemAction iSelectItemAction) {
        this.iSelectItemAction = iSelectItemAction;
        allFragment = ForwardAllFragment.newInstance();
        allFragment.initFragment(context, iSelectItemAction);
        fragments.add(allFragment);

        recentFragment = ForwardRecentFragment.newInstance();
        recentFragment.initFragment(context, iSelectItemAction);
        fragments.add(recentFragment);

        userFragment = ForwardUserFragment.newInstance();
        userFragment.initFragment(context, iSelectItemAction);
        fragments.add(userFragment);

        groupFragment = ForwardGroupFragment.newInstance();
        groupFragment.initFragment(context, iSelectItemAction);
        fragments.add(groupFragment);
    }

    /**
     * Asks each page to rebind its list; this relies on the four fields pointing at the live
     * fragments, which instantiateItem maintains.
     */
    public void refreshFragmentAdapter() {
        allFragment.refreshAdapter();
        recentFragment.refreshAdapter();
        userFragment.refreshAdapter();
        groupFragment.refreshAdapter();
    }

    @Override
    public View getTabView(int position) {
        // Inflated with no parent, so layout params declared on the root of item_tab_page are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tab_page, null);
        return view;
    }

    @Override
    public void callbackSelectView(int index, View view) {
        // Selected tab: the label gets the main text colour and tv_background gets the accent
        // colour.
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(titles[index]);
        // Context.getColor exists from API 23; older devices fall back to the deprecated
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvName.setTextColor(context.getColor(R.color.colorMainText));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.colorMainText));
        }
        TextView tvBackGround = view.findViewById(R.id.tv_background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvBackGround.setBackgroundColor(context.getColor(R.color.colorAccent));
        } else {
            tvBackGround.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        }
    }

    @Override
    public void callbackNoSelectView(int index, View view) {
        // Unselected tab: the label gets the prompt text colour and tv_background turns
        // transparent, so only the selected tab shows the accent.
        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(titles[index]);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvName.setTextColor(context.getColor(R.color.colorPromptText));
        } else {
            tvName.setTextColor(context.getResources().getColor(R.color.colorPromptText));
        }
        TextView tvBackGround = view.findViewById(R.id.tv_background);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tvBackGround.setBackgroundColor(context.getColor(R.color.transparent));
        } else {
            tvBackGround.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }
}
