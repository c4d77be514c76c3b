/*
 * Shows the recent-session tab of the forward page and filters it by a search key. initFragment
 * must run before the view is built, because initView hands the adapter created there to the
 * RecyclerView and calls expandAll on it. searchData refills recentList from the presenter's
 * results for the key and passes that list to the adapter. recentList is the one list object
 * shared by the adapter constructor, refreshAdapter and searchData.
 */
package com.peldeno.cc.modules.forward.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.modules.forward.adpater.ForwardSessionAdapter;
import com.peldeno.cc.modules.forward.adpater.IPageSearchData;
import com.peldeno.cc.modules.forward.adpater.ISelectItemAction;
import com.peldeno.cc.modules.forward.presenter.ForwardPresenter;

import java.util.ArrayList;

public class ForwardRecentFragment extends BaseSupportFragment<ForwardPresenter> implements IPageSearchData {
    @BindView(R.id.rv_member)
    RecyclerView rvContent;

    private ForwardSessionAdapter forwardSessionAdapter;
    private ArrayList<ForwardSessionBean> recentList = new ArrayList<>();

    public ForwardRecentFragment() {
    }

    /**
     * Returns the presenter that initFragment may already have set, so that instance is kept
     * rather than replaced.
     */
    @Override
    protected ForwardPresenter createPresenter() {

        if (presenter != null) {
            return presenter;
        }
        presenter = new ForwardPresenter();
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
    }



    public static ForwardRecentFragment newInstance() {
        ForwardRecentFragment fragment = new ForwardRecentFragment();
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_single_refresh_recycle_view;
    }

    @Override
    protected void initView() {
        // forwardSessionAdapter is still null unless initFragment ran first, and in that case
        // expandAll throws.
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvContent.setAdapter(forwardSessionAdapter);
        rvContent.setLayoutManager(manager);
        forwardSessionAdapter.expandAll();
    }

    @Override
    protected void initData() {

    }

    /**
     * Replaces any existing presenter. The adapter is given recentList, the same list object that
     * searchData later clears and refills.
     */
    public void initFragment(Context context, ISelectItemAction iSelectItemCallBack) {
        presenter = new ForwardPresenter();
        this.forwardSessionAdapter = new ForwardSessionAdapter(recentList, context, iSelectItemCallBack);
        forwardSessionAdapter.setContext(context);
        forwardSessionAdapter.setiSelectItemAction(iSelectItemCallBack);
    }

    public void refreshAdapter() {
        // Does nothing until initFragment has built the adapter and the view is bound. Otherwise
        // it reattaches the adapter and reloads it from recentList.
        if (recentList != null && forwardSessionAdapter != null && rvContent != null) {
            rvContent.setAdapter(forwardSessionAdapter);
            forwardSessionAdapter.setNewData(recentList);
        }
    }

    @Override
    public void searchData(String key) {
        // clear followed by addAll keeps the same list object the adapter was built with. The key,
        // empty or not, goes straight to the presenter.
        recentList.clear();
        recentList.addAll(presenter.getRecentList(key));
        forwardSessionAdapter.queryKey(key,recentList);
    }
}
