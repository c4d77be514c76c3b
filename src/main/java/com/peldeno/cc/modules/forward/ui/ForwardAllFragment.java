/*
 * Shows every forward target as an expandable multi-type list and filters it by a search key. The
 * host must call initFragment before the view is built, because initView attaches and expands the
 * adapter that only initFragment creates. The adapter is built around the same allList instance
 * the fragment fills, so a search clears and refills that list in place before handing it to
 * queryKey. initData runs one search with an empty key to load the unfiltered list.
 */
package com.peldeno.cc.modules.forward.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.modules.forward.adpater.ForwardListAdapter;
import com.peldeno.cc.modules.forward.adpater.IPageSearchData;
import com.peldeno.cc.modules.forward.adpater.ISelectItemAction;
import com.peldeno.cc.modules.forward.callback.ForwardCallback;
import com.peldeno.cc.modules.forward.presenter.ForwardPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description forward all contact fragment
 */
public class ForwardAllFragment extends BaseSupportFragment<ForwardPresenter> implements IPageSearchData {

    @BindView(R.id.rv_member)
    RecyclerView rvContent;
    private ForwardListAdapter forwardListAdapter;
    /**
     * Backing list shared with the adapter; its contents change but the reference stays the same.
     */
    private ArrayList<MultiItemEntity> allList = new ArrayList<>();

    @Override
    protected ForwardPresenter createPresenter() {
        return new ForwardPresenter();
    }

    public static ForwardAllFragment newInstance() {
        return new ForwardAllFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_single_refresh_recycle_view;
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvContent.setAdapter(forwardListAdapter);
        rvContent.setLayoutManager(layoutManager);
        forwardListAdapter.expandAll();
    }

    public void initFragment(Context context, ISelectItemAction iSelectItemAction) {
        // Replaces the presenter that createPresenter produced, so searches go through this
        // instance.
        presenter = new ForwardPresenter();
        forwardListAdapter = new ForwardListAdapter(allList, context, iSelectItemAction);
        forwardListAdapter.setContext(context);
        forwardListAdapter.setiSelectItemAction(iSelectItemAction);
    }

    @Override
    protected void initData() {
        searchData("");
    }

    public void refreshAdapter() {
        if (allList != null && forwardListAdapter != null) {
            rvContent.setAdapter(forwardListAdapter);
            // Resets the adapter to allList and expands all groups again, as initView does.
            forwardListAdapter.setNewData(allList);
            forwardListAdapter.expandAll();
        }
    }

    @Override
    public void searchData(final String key) {
        // The result arrives later through finishSearch; the captured key is reused there, so the
        // adapter gets the key this search ran with.
        presenter.getAllList(key, 3, new ForwardCallback.IContactSearchAll() {
            @Override
            public void finishSearch(List<MultiItemEntity> forwardSessionBeanList) {
                // Any exception thrown while applying the result is caught and dropped.
                try{
                    allList.clear();
                    allList.addAll(forwardSessionBeanList);
                    forwardListAdapter.queryKey(key, allList);
                    // The keyboard is hidden only for a non-empty key, so the empty search from
                    // initData leaves it alone.
                    if (!StringUtil.isEmpty(key)) {
                        hideSoftInput();
                    }
                }catch (Exception ignored){

                }
            }});
    }
}
