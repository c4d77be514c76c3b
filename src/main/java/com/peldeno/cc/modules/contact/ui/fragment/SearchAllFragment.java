/*
 * Shows one combined search result list with a user section and a department section, each a
 * collapsible title whose matches are its sub-items. The host must call setAdapterCallback and
 * then initFragment before the view is built, because initView and searchData use the adapter that
 * initFragment creates. searchData asks the presenter for matching users asynchronously. The
 * callback then looks up departments synchronously, rebuilds the two-title list and passes it to
 * the adapter together with the keyword. initData runs an empty-keyword search, so both titles
 * appear when the fragment is first shown.
 */
package com.peldeno.cc.modules.contact.ui.fragment;

import android.content.Context;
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
import com.peldeno.cc.modules.contact.ISearchData;
import com.peldeno.cc.modules.contact.adapter.SearchAllAdapter;
import com.peldeno.cc.modules.contact.callback.AdapterContactTitleCallback;
import com.peldeno.cc.modules.contact.callback.SearchCallback;
import com.peldeno.cc.modules.contact.presenter.SearchPresenter;

import java.util.ArrayList;
import java.util.List;

public class SearchAllFragment extends BaseSupportFragment<SearchPresenter> implements ISearchData {

    @BindView(R.id.rv_member)
    RecyclerView rvContent;
    /**
     * Created in initFragment and null until then; searchData returns without querying while it is
     * null.
     */
    private SearchAllAdapter adapter;
    private View emptyView;
    /**
     * Both title beans are recreated on every query rather than updated in place.
     */
    private SearchTitleBean userSearchTitleBean;
    private SearchTitleBean deptSearchTitleBean;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    public SearchAllFragment() {
    }

    /**
     * Replaced by a new list on each query; it is cleared only when a keyword finds nothing at
     * all.
     */
    private ArrayList<MultiItemEntity> list = new ArrayList<>();

    public static SearchAllFragment newInstance() {
        return new SearchAllFragment();
    }

    /**
     * Only stores the callback; initFragment passes it to the adapter, so it must be set before
     * initFragment to take effect.
     */
    public void setAdapterCallback(AdapterContactTitleCallback callback) {
        this.callback = callback;
    }

    private AdapterContactTitleCallback callback;

    @Override
    protected int getLayoutResource() {
        return R.layout.common_single_refresh_recycle_view;
    }

    public void initFragment(Context context) {
        adapter = new SearchAllAdapter(list, context);
        adapter.setAdapterCallback(callback);
    }

    @Override
    protected void initView() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Inflated against the RecyclerView's parent for layout params without attaching it, and
        // hidden until a search finds nothing.
        emptyView = getLayoutInflater().inflate(R.layout.item_search_empty_view, (ViewGroup) rvContent.getParent(), false);
        TextView textView = emptyView.findViewById(R.id.tv_empty_msg);
        textView.setText(getString(R.string.not_found_all));
        adapter.setEmptyView(emptyView);
        adapter.getEmptyView().setVisibility(View.GONE);
        rvContent.setAdapter(adapter);
        rvContent.setLayoutManager(manager);
        if (adapter == null){
            return;
        }
        adapter.expandAll();
    }

    @Override
    protected void initData() {

        // An empty keyword still queries, so the user and department titles are listed with
        // unfiltered results.
        searchData("");
    }


    @Override
    public void searchData(String name) {
        // Without a presenter or adapter no search is made and the current list stays as it is.
        if (presenter == null){
            return;
        }
        if (adapter == null){
            return;
        }
        // The list is rebuilt in the callback; any exception thrown while rebuilding is caught
        // here and not passed on.
        presenter.queryUserList(name, 3, new SearchCallback.IFinishSearchUser() {
            @Override
            public void callbackFinishSearchUser(List<SearchContentBean> list) {
                try {
                    queryCallBack(list,name);
                } catch (Exception e) {

                }

            }
        });

    }

    /**
     * 查询逻辑
     * @param list 人员搜索结果
     * @param name 搜索关键字
     */
    private synchronized void queryCallBack(List<SearchContentBean> list, String name) {
        // getString needs an attached fragment, so a result arriving after detach is dropped.
        if (getContext() == null){
            return;
        }
        /*
          title_user
         */
        this.list = new ArrayList<>();
        userSearchTitleBean = new SearchTitleBean(getString(R.string.contact_page_user), 1);
        userSearchTitleBean.setSubItems(list);
        this.list.add(userSearchTitleBean);

        /*
          title_dept
         */
        deptSearchTitleBean = new SearchTitleBean(getString(R.string.contact_page_dept), 2);
        // The department lookup returns its list directly and runs on whichever thread delivered
        // the user result.
        List<SearchContentBean> deptContentBeanList = ((SearchPresenter) presenter).queryDeptList(name, 3);
        deptSearchTitleBean.setSubItems(deptContentBeanList);
        this.list.add(deptSearchTitleBean);


        // The not-found view appears only for a non-empty keyword with no matches in either
        // section: keyword "ab" with 0 users and 0 departments gives an empty list and no titles,
        // while an empty keyword with no matches still shows both titles.
        if (!StringUtil.isEmpty(name) && list.size() == 0 && deptContentBeanList.size() == 0) {

            adapter.getEmptyView().setVisibility(View.VISIBLE);
            this.list.clear();
            adapter.queryKey(name, this.list);
        }else {
            adapter.queryKey(name, this.list);
        }
        // Re-expands after the data swap so both sections show their sub-items.
        adapter.expandAll();
    }

}
