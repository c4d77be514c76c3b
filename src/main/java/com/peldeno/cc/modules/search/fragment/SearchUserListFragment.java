/*
 * Shows the user results of a search in a list: searchData takes the query, asks the presenter for
 * matching users, and then either passes them to the adapter along with the query or clears the
 * list and shows a "not found" view. The adapter is built in the constructor, so it already exists
 * when initView attaches it to the bound RecyclerView and builds the empty view. Tapping a row
 * opens that user through the open-item helper.
 */
package com.peldeno.cc.modules.search.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.views.fastclick.FastOnItemClickListener;
import com.peldeno.cc.control.OpenSearchItem;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.search.IOpenSearchItem;
import com.peldeno.cc.modules.search.ISearchData;
import com.peldeno.cc.modules.search.SearchCallback;
import com.peldeno.cc.modules.search.adapter.SearchUserListAdapter;
import com.peldeno.cc.modules.search.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchUserListFragment extends BaseSupportFragment<SearchPresenter> implements ISearchData {
    @BindView(R.id.rv_member)
    RecyclerView rvContent;
    private View emptyView;
    /**
     * Replaced rather than cleared on each search, and the adapter is handed the new list each
     * time.
     */
    private List<UserBean> userBeanList = new ArrayList<>();
    private SearchUserListAdapter adapter;
    private IOpenSearchItem iOpenSearchItem = new OpenSearchItem();
    private SearchPresenter searchPresenter = new SearchPresenter();

    public SearchUserListFragment() {
        adapter = new SearchUserListAdapter(getContext(), userBeanList);
        adapter.setOnItemClickListener(new FastOnItemClickListener() {
            @Override
            public void onFastClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item back from the adapter field rather than the listener's parameter,
                // and casts it to UserBean because the adapter is built over a list of users.
                iOpenSearchItem.openUserItem(requireContext(), (UserBean) SearchUserListFragment.this.adapter.getItem(position));
            }
        });
    }

    @Override
    protected SearchPresenter createPresenter() {
        // Reuses the inherited presenter once it exists, so every search goes through the same
        // instance.
        if (null == presenter) {
            presenter = new SearchPresenter();
        }
        return presenter;
    }

    public static SearchUserListFragment newInstance() {
        SearchUserListFragment searchUserListFragment = new SearchUserListFragment();
        return searchUserListFragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_single_refresh_recycle_view;
    }

    @Override
    protected void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        rvContent.setAdapter(adapter);
        rvContent.setLayoutManager(layoutManager);
        adapter.expandAll();

        // Inflated against the list's parent to get layout params but not attached; showEmptyView
        // hands it to the adapter on first use.
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvContent.getParent(), false);
        TextView textView = emptyView.findViewById(R.id.tv_empty_msg);
        textView.setText(getString(R.string.not_found_user));
    }

    @Override
    protected void initData() {

    }


    @Override
    public void searchData(final String name) {
        // Hides any earlier "not found" view before the new results arrive.
        showEmptyView(false);
        // An empty query clears the list without asking the presenter and leaves the empty view
        // hidden.
        if (StringUtils.isEmpty(name)) {
            userBeanList = new ArrayList<>();
            adapter.setNewData(userBeanList);
        } else {
            createPresenter().getUserByKey(name, new SearchCallback.ISearchUser() {
                @Override
                public void callbackSearchUser(List<UserBean> userBeans) {
                    userBeanList = new ArrayList<>();
                    // Null or empty results clear the list and show the empty view; otherwise the
                    // adapter receives the query together with the results.
                    if (userBeans == null || userBeans.size() <= 0) {
                        adapter.setNewData(userBeanList);
                        showEmptyView(true);
                    } else {
                        userBeanList = userBeans;
                        adapter.queryKey(name, userBeanList);
                    }
                }
            });

        }
    }


    /**
     * Does nothing until both the adapter and the empty view exist, which is before initView has
     * run. The empty view is attached to the adapter once, and after that only its visibility
     * changes.
     */
    private void showEmptyView(boolean result) {
        if (null == adapter) {
            return;
        }
        if (null == emptyView) {
            return;
        }
        if (adapter.getEmptyView() == null) {
            adapter.setEmptyView(emptyView);
        }

        if (result) {
            adapter.getEmptyView().setVisibility(View.VISIBLE);
        } else {
            adapter.getEmptyView().setVisibility(View.GONE);
        }
    }
}
