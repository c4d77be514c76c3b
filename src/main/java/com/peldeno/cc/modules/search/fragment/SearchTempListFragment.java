/*
 * Holds a user list page that takes part in search through ISearchData. A non-empty keyword
 * replaces the adapter's data with a new empty list, and an empty keyword leaves the data as it
 * is. initData loads nothing, and the page has no not-found view.
 */
package com.peldeno.cc.modules.search.fragment;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.search.ISearchData;
import com.peldeno.cc.modules.search.adapter.SearchUserListAdapter;
import com.peldeno.cc.modules.search.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchTempListFragment extends BaseSupportFragment<SearchPresenter> implements ISearchData {

    @BindView(R.id.rv_member)
    RecyclerView rvContent;

    private List<UserBean> list = new ArrayList<>();
    /**
     * Created together with the fragment, before any view exists; initView then attaches it to the
     * RecyclerView.
     */
    private SearchUserListAdapter adapter = new SearchUserListAdapter(getContext(), list);

    @Override
    protected SearchPresenter createPresenter() {
        // Returns an existing presenter rather than creating a second one.
        if (presenter != null) {
            return presenter;
        }
        presenter = new SearchPresenter();
        return presenter;
    }

    public static SearchTempListFragment newInstance() {
        SearchTempListFragment pageFragment = new SearchTempListFragment();
        return pageFragment;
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
    }


    @Override
    protected void initData() {
    }

    @Override
    public void searchData(String name) {
        // searchData("a") shows an empty list, while searchData("") keeps the current rows.
        if (!StringUtils.isEmpty(name)) {
            list = new ArrayList<>();
            adapter.setNewData(list);
        }
    }

}
