/*
 * Searches people by keyword and lists them with the keyword passed to the adapter. searchData
 * clears the list without a query for an empty keyword. Otherwise it asks the presenter
 * asynchronously and shows the not-found view when the result is null or empty. initData loads
 * nothing, so the list stays empty until the first search.
 */
package com.peldeno.cc.modules.contact.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.StringUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.modules.contact.ISearchData;
import com.peldeno.cc.modules.contact.adapter.SearchUserListAdapter;
import com.peldeno.cc.modules.contact.callback.SearchCallback;
import com.peldeno.cc.modules.contact.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchUserListFragment extends BaseSupportFragment<SearchPresenter> implements ISearchData {

    @BindView(R.id.rv_member)
    RecyclerView rvContent;
    private View emptyView;
    private List<UserBean> list = new ArrayList<>();
    /**
     * The adapter is given the initial list; later reassignments of list reach it only through
     * setNewData or queryKey.
     */
    private SearchUserListAdapter adapter = new SearchUserListAdapter(getContext(), this.list);

    public SearchUserListFragment() {
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }
    public static SearchUserListFragment newInstance() {
        return new SearchUserListFragment();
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
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvContent.getParent(), false);
        TextView textView = emptyView.findViewById(R.id.tv_empty_msg);
        textView.setText(getString(R.string.not_found_user));
        adapter.setEmptyView(emptyView);
        // Hidden until a search with a keyword returns no users.
        adapter.getEmptyView().setVisibility(View.GONE);
        adapter.expandAll();

    }

    @Override
    protected void initData() {

    }


    @Override
    public void searchData(String name) {

        // Clears any earlier not-found state before the new search.
        adapter.getEmptyView().setVisibility(View.GONE);

        // An empty keyword clears the results without a query and keeps the not-found view hidden.
        if (StringUtils.isEmpty(name)){

            list = new ArrayList<>();
            adapter.setNewData(list);
            return;
        }

        createPresenter();

        presenter.getUserByKey(name, new SearchCallback.ISearchUser() {
            @Override
            public void callbackSearchUser(List<UserBean> userBeanList) {
                // A null result leaves the adapter unchanged and shows the not-found view; an
                // empty non-null list goes to the adapter and also shows it, while 3 users are
                // passed with the keyword and the view stays hidden.
                list = new ArrayList<>();
                if (userBeanList != null){
                    list = userBeanList;
                    adapter.queryKey(name,list);
                }

                if (userBeanList == null || userBeanList.size() == 0){
                    adapter.getEmptyView().setVisibility(View.VISIBLE);
                }else {
                    adapter.queryKey(name,list);

                }
            }
        });
    }
}
