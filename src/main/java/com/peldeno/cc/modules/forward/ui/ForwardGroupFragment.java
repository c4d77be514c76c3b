/*
 * Shows group sessions as forward targets and filters them by a search key. As on the all-contacts
 * page, initFragment must run before initView, since it creates the adapter that initView
 * attaches. initData loads nothing; the list fills only when the host calls searchData, which gets
 * the matching groups from the presenter synchronously and passes them to the adapter's queryKey.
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

public class ForwardGroupFragment extends BaseSupportFragment<ForwardPresenter> implements IPageSearchData {

    @BindView(R.id.rv_member)
    RecyclerView rvContent;
    private ForwardSessionAdapter forwardSessionAdapter;
    private boolean firstLoaded = true;
    private ArrayList<ForwardSessionBean> groupList = new ArrayList<>();

    @Override
    protected ForwardPresenter createPresenter() {
        // Returns the existing presenter when one is set, so repeated calls share one instance.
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

    public static ForwardGroupFragment newInstance() {
        return new ForwardGroupFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_single_refresh_recycle_view;
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvContent.setAdapter(forwardSessionAdapter);
        rvContent.setLayoutManager(layoutManager);
        forwardSessionAdapter.expandAll();
    }

    @Override
    protected void initData() {

    }

    public void refreshAdapter() {
        // Also checks rvContent, which stays null until the view is bound, so a call before that
        // does nothing.
        if (groupList != null && forwardSessionAdapter != null && rvContent != null) {
            rvContent.setAdapter(forwardSessionAdapter);
            forwardSessionAdapter.setNewData(groupList);
        }
    }

    public void initFragment(Context context, ISelectItemAction iSelectItemAction) {
        presenter = new ForwardPresenter();
        forwardSessionAdapter = new ForwardSessionAdapter(groupList, context, iSelectItemAction);
        forwardSessionAdapter.setContext(context);
        forwardSessionAdapter.setiSelectItemAction(iSelectItemAction);
    }

    @Override
    public void searchData(String key) {
        // Replaces the groupList reference with the presenter's result, so later refreshAdapter
        // calls use the latest search.
        groupList = presenter.getGroupSession(key);
        forwardSessionAdapter.queryKey(key, groupList);
    }
}
