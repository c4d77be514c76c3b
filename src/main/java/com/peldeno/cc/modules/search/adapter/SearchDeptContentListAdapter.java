/*
 * Shows department search content as ContactItemBean rows, each routed by its getType value to one
 * of three providers for root departments, departments or users. The providers register when the
 * constructor calls finishInitialize, and the action listener and the search key are forwarded
 * only to the providers that take them.
 */
package com.peldeno.cc.modules.search.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.modules.search.ISearchDepAction;
import com.peldeno.cc.modules.search.adapter.provider.SearchDeptDeptListProvider;
import com.peldeno.cc.modules.search.adapter.provider.SearchDeptRootListProvider;
import com.peldeno.cc.modules.search.adapter.provider.SearchDeptUserListProvider;

import java.util.List;

public class SearchDeptContentListAdapter  extends MultipleItemRvAdapter<ContactItemBean, BaseViewHolder> {
    /**
     * Initialised inline so all three providers exist after super(data) returns and before
     * finishInitialize calls registerItemProvider.
     */
    private SearchDeptRootListProvider orgRootListProvider = new SearchDeptRootListProvider();
    private SearchDeptDeptListProvider orgDeptListProvider = new SearchDeptDeptListProvider();
    private SearchDeptUserListProvider orgUserListProvider = new SearchDeptUserListProvider();
    private ISearchDepAction iSearchDepAction;

    public SearchDeptContentListAdapter(List<ContactItemBean> data) {
        super(data);
        finishInitialize();
    }

    @Override
    protected int getViewType(ContactItemBean organizationItem) {
        // The bean's type is used directly as the view type, so it has to equal the type one of
        // the three registered providers declares.
        return organizationItem.getType();
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(orgRootListProvider);
        mProviderDelegate.registerProvider(orgDeptListProvider);
        mProviderDelegate.registerProvider(orgUserListProvider);
    }

    /**
     * Only the root and department providers receive the listener; the user provider is given
     * none.
     */
    public void setiSearchDepAction(ISearchDepAction iSearchDepAction) {
        this.iSearchDepAction = iSearchDepAction;
        orgRootListProvider.setiSearchDepAction(iSearchDepAction);
        orgDeptListProvider.setiSearchDepAction(this.iSearchDepAction);
    }

    public void queryKey(String queryKey,List<ContactItemBean> orgList){
        // Only the department provider takes the key, and it is set before setNewData so the
        // rebound rows already see it.
        orgDeptListProvider.setQueryKey(queryKey);
        setNewData(orgList);
    }
}
