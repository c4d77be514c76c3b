/*
 * Lists groups that match a search keyword and opens the one that is tapped. The adapter and its
 * click listener are set up when the fragment is constructed, before any view exists. initView
 * later attaches the adapter to the RecyclerView and prepares the not-found view. searchData asks
 * the presenter for matching groups and passes them, with the keyword, to the adapter.
 */
package com.peldeno.cc.modules.search.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.views.fastclick.FastOnItemClickListener;
import com.peldeno.cc.control.OpenSearchItem;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.modules.search.IOpenSearchItem;
import com.peldeno.cc.modules.search.ISearchData;
import com.peldeno.cc.modules.search.adapter.SearchGroupListAdapter;
import com.peldeno.cc.modules.search.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupListFragment extends BaseSupportFragment<SearchPresenter> implements ISearchData {

    @BindView(R.id.rv_member)
    RecyclerView rvContent;

    private View emptyView;
    private List<GroupBean> list = new ArrayList<>();
    private IOpenSearchItem iOpenSearchItem = new OpenSearchItem();
    private SearchGroupListAdapter adapter = new SearchGroupListAdapter(getContext(), list);

    @Override
    protected SearchPresenter createPresenter() {
        if (presenter != null) {
            return presenter;
        }
        presenter = new SearchPresenter();
        return presenter;
    }

    public static SearchGroupListFragment newInstance() {
        SearchGroupListFragment pageFragment = new SearchGroupListFragment();
        return pageFragment;
    }

    /**
     * The listener is registered in the constructor, so it is on the adapter before initView
     * attaches it; a tap opens the item at that position as a GroupBean.
     */
    public SearchGroupListFragment(){
        //item click
        adapter.setOnItemClickListener(new FastOnItemClickListener() {
            @Override
            public void onFastClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                iOpenSearchItem.openGroupItem(requireContext(), (GroupBean) adapter.getItem(position));
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_single_refresh_recycle_view;
    }

    @Override
    protected void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvContent.setAdapter(adapter);
        rvContent.setLayoutManager(manager);
        adapter.expandAll();

        // Inflated but not attached; showEmptyView attaches it the first time it is used.
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view,
                (ViewGroup) rvContent.getParent(), false);
        TextView tv_ept_msg = emptyView.findViewById(R.id.tv_empty_msg);
        tv_ept_msg.setText(getString(R.string.not_found_group));
    }


    @Override
    protected void initData() {
    }

    @Override
    public void searchData(String name) {
        // Makes sure a presenter exists if a search arrives before setup.
        createPresenter();
        list = presenter.queryNormalGroupList(name);
        // With no groups, the not-found view is shown before the empty list reaches the adapter.
        if(list.size() == 0){
            showEmptyView(true);
        }
        adapter.queryKey(name, list);

    }

    /**
     * Returns without effect until initView has inflated emptyView, so an empty search before then
     * shows no message.
     */
    private void showEmptyView(boolean show){
        if(adapter == null){
            return;
        }
        if(emptyView == null){
            return;
        }
        if(adapter.getEmptyView() == null){
            adapter.setEmptyView(emptyView);
        }
        if(show){
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        }else{
            adapter.getEmptyView().setVisibility(View.GONE);
        }
    }

}
