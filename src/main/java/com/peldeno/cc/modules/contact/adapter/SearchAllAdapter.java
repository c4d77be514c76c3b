/*
 * Renders the mixed search results list, choosing a binder by each row's view type: one binder for
 * titles, one for users, and two SearchContactProvider instances for contacts, groups and
 * departments. The binders are plain helper objects called from convert, not library-registered
 * providers. queryKey passes the key to the user and department binders and then replaces the
 * data; the contact binder never receives it.
 */
package com.peldeno.cc.modules.contact.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.contact.adapter.provider.SearchContactProvider;
import com.peldeno.cc.modules.contact.adapter.provider.SearchTitleProvider;
import com.peldeno.cc.modules.contact.adapter.provider.SearchUserProvider;
import com.peldeno.cc.modules.contact.callback.AdapterContactTitleCallback;

import java.util.List;

public class SearchAllAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    private SearchTitleProvider searchTitleProvider;
    private SearchUserProvider searchUserProvider;
    private SearchContactProvider searchContactProvider;
    private SearchContactProvider searchDepartmentProvider;
    /**
     * View type codes compared against holder.getItemViewType(); only Title, User and Department
     * get a layout through addItemType below.
     */
    public static final int Search_Title = 0;
    public static final int Search_Contact = 1;
    public static final int Search_Group = 2;
    public static final int Search_Department = 3;
    public static final int Search_Collect = 4;
    public static final int Search_User = 5;
    private AdapterContactTitleCallback callback;

    public void setAdapterCallback(AdapterContactTitleCallback callback) {
        this.callback = callback;
    }

    public SearchAllAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        mContext = context;
        addItemType(Search_Title, R.layout.item_search_title);
        addItemType(Search_User, R.layout.item_contact_search_user);
        addItemType(Search_Department, R.layout.item_contact_search_department);
        // The binders are created after mContext is assigned, since three of them take the context
        // in their constructor.
        searchTitleProvider = new SearchTitleProvider();
        searchUserProvider = new SearchUserProvider(mContext);
        searchContactProvider = new SearchContactProvider(mContext);
        searchDepartmentProvider = new SearchContactProvider(mContext);
    }


    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case Search_Title:
                searchTitleProvider.register(mContext, holder, item);
                // The title binder's callback is refreshed on every bind, so a callback set later
                // through setAdapterCallback reaches titles bound after that.
                searchTitleProvider.setCallback(callback);
                break;
            case Search_User:
                searchUserProvider.register(mContext, holder, item);
                break;
            // Group and Contact rows are bound twice, first by the contact binder and then by the
            // department binder, which also holds the search key.
            case Search_Group:
            case Search_Contact:
                searchContactProvider.register(mContext, holder, item);
                // falls through to the department provider
            case Search_Department:
                searchDepartmentProvider.register(mContext, holder, item);
                break;
            // Search_Collect and any unknown type bind nothing.
            default:
                break;
        }
    }

    public void queryKey(String queryKey, List<MultiItemEntity> data) {
        searchUserProvider.setQueryKey(queryKey);
        searchDepartmentProvider.setQueryKey(queryKey);
        setNewData(data);
    }
}
