/*
 * Shows a combined search result as three expandable sections for users, groups and departments,
 * each a title bean with its matches as sub-items. searchData asks the presenter for users with
 * the argument 3 through a callback, and that callback, queryCallBack, fetches groups and
 * departments directly and rebuilds the whole list. An empty keyword shows all three sections; a
 * keyword with no match in any section clears the list and shows the not-found view. The title
 * callback must be set through setAdapterCallback before initView, which passes it to the new
 * adapter.
 */
package com.peldeno.cc.modules.search.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.data.bean.SearchContentBean;
import com.peldeno.cc.data.bean.SearchTitleBean;
import com.peldeno.cc.modules.contact.callback.AdapterContactTitleCallback;
import com.peldeno.cc.modules.search.ISearchData;
import com.peldeno.cc.modules.search.SearchCallback;
import com.peldeno.cc.modules.search.adapter.SearchAdapter;
import com.peldeno.cc.modules.search.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseSupportFragment<SearchPresenter> implements ISearchData {

    @BindView(R.id.rv_member)
    RecyclerView rvContent;

    private View emptyView;

    private SearchAdapter adapter;
    /**
     * Rebuilt as a new list on every result and handed to the adapter through queryKey.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<>();

    private SearchTitleBean userSearchTitleBean;
    private SearchTitleBean groupSearchTitleBean;
    private SearchTitleBean deptSearchTitleBean;
    private SearchTitleBean collectSearchTitleBean;

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    public static SearchFragment newInstance() {
        SearchFragment pageFragment = new SearchFragment();
        return pageFragment;
    }
    // 设置回调
    private AdapterContactTitleCallback callback;
    public void setAdapterCallback(AdapterContactTitleCallback callback){
        this.callback = callback;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.common_single_refresh_recycle_view;
    }

    @Override
    protected void initView() {
        // The adapter is created only here, so searchData returns early until this has run.
        adapter = new SearchAdapter(list, getActivity());
        adapter.setAdapterCallback(callback);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        rvContent.setAdapter(adapter);
        rvContent.setLayoutManager(manager);
        adapter.expandAll();

        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view,
                (ViewGroup) rvContent.getParent(), false);
        TextView tv_ept_msg = emptyView.findViewById(R.id.tv_empty_msg);
        tv_ept_msg.setText(getString(R.string.not_found_all));
        // Attached at once and hidden, so queryCallBack can always toggle it through getEmptyView.
        adapter.setEmptyView(emptyView);
        adapter.getEmptyView().setVisibility(View.GONE);
        // Runs the empty-keyword search, so the page opens with every section filled.
        initData();
    }


    @Override
    protected void initData() {
        //搜索全部
        searchData("");
    }

    @Override
    public void searchData(String name) {
        // Both guards turn calls made before the presenter or the views exist into no-ops instead
        // of failures.
        if (presenter == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        presenter.queryUserList(name, 3, new SearchCallback.IFinishSearchUser() {
            @Override
            public void callbackFinishSearchUser(List<SearchContentBean> searchContentBeans) {
                queryCallBack(searchContentBeans, name);
            }
        });
    }

    /**
     * synchronized on the fragment, so overlapping callbacks rebuild the list one at a time.
     */
    private synchronized void queryCallBack(List<SearchContentBean> searchContentBeans, String name) {
        // Hides a not-found view left by an earlier search before this result is judged.
        adapter.getEmptyView().setVisibility(View.GONE);
        list = new ArrayList<>();

        //build user part
        userSearchTitleBean = new SearchTitleBean(getString(R.string.contact_page_user), 1);
        userSearchTitleBean.setSubItems(searchContentBeans);
        list.add(userSearchTitleBean);

        //build group part
        groupSearchTitleBean = new SearchTitleBean(getString(R.string.contact_page_group), 2);
        List<SearchContentBean> groupContentBeanList = presenter.queryNormalGroupList(name, 3);
        groupSearchTitleBean.setSubItems(groupContentBeanList);
        list.add(groupSearchTitleBean);

        //build dept part
        deptSearchTitleBean = new SearchTitleBean(getString(R.string.contact_page_dept), 3);
        List<SearchContentBean> deptContentBeanList = presenter.queryDeptList(name, 3);
        deptSearchTitleBean.setSubItems(deptContentBeanList);
        list.add(deptSearchTitleBean);

        // Only a non-empty keyword with zero users, groups and departments shows the not-found
        // view and drops the empty section titles; name "" with no data still shows three empty
        // titles.
        if(!StringUtil.isEmpty(name)){
            if(searchContentBeans.size() == 0 && deptContentBeanList.size() == 0 && groupContentBeanList.size() == 0){
                adapter.getEmptyView().setVisibility(View.VISIBLE);
                list.clear();
                adapter.queryKey(name, list);
            }else{
                adapter.queryKey(name, list);
            }
        }else{
            adapter.queryKey(name, list);
        }
        //不管怎么样都显示出来
        adapter.expandAll();
    }


}
