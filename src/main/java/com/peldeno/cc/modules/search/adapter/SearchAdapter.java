/*
 * Binds a mixed search result list in which each MultiItemEntity row is drawn with the layout
 * registered for its item type and then filled in by one of four providers. The constructor maps
 * seven type constants to layouts, and convert picks a provider from the holder's view type.
 * queryKey passes the search term to three providers before it replaces the data, so the rows
 * bound from the new list use that term. The title callback is stored here and handed to the title
 * provider each time a title row binds.
 */
package com.peldeno.cc.modules.search.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.contact.callback.AdapterContactTitleCallback;
import com.peldeno.cc.modules.search.adapter.provider.SearchCollectProvider;
import com.peldeno.cc.modules.search.adapter.provider.SearchContactProvider;
import com.peldeno.cc.modules.search.adapter.provider.SearchTitleProvider;

import java.util.List;

public class SearchAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Type codes are not in layout order: user is 5, department is 3 and root department is 6, so
     * each row's item type must hold these exact values to reach the right layout and provider.
     */
    public static final int Search_Title = 0;
    public static final int Search_Contact = 1;
    public static final int Search_Group = 2;
    public static final int Search_User= 5;
    public static final int Search_Department = 3;
    public static final int Search_RootDepartment = 6;
    public static final int Search_Collect = 4;
    private AdapterContactTitleCallback callback;
    private SearchTitleProvider searchTitleProvider;
    private SearchContactProvider searchContactProvider;
    /**
     * A separate SearchContactProvider instance used only for department and root department rows,
     * apart from the one bound to contact, group and user rows.
     */
    private SearchContactProvider searchDepartmentProvider;
    private SearchCollectProvider searchCollectProvider;

    public SearchAdapter(List<MultiItemEntity> data, Context context) {
        super(data);
        // Assigned before the providers are built because both SearchContactProvider instances
        // take the context in their constructors.
        mContext = context;
        addItemType(Search_Title, R.layout.item_search_title);
        addItemType(Search_Contact, R.layout.item_search_contact);
        // Group rows reuse the contact layout and are bound by the same provider as contacts.
        addItemType(Search_Group, R.layout.item_search_contact);
        addItemType(Search_User, R.layout.item_search_user);
        addItemType(Search_Department, R.layout.item_search_department);
        addItemType(Search_RootDepartment, R.layout.item_search_root_department);
        addItemType(Search_Collect, R.layout.item_search_collect);
        searchTitleProvider = new SearchTitleProvider();
        searchContactProvider = new SearchContactProvider(mContext);
        searchDepartmentProvider = new SearchContactProvider(mContext);
        searchCollectProvider = new SearchCollectProvider();
    }

    public void setAdapterCallback(AdapterContactTitleCallback callback){
        this.callback = callback;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        // Dispatches on the view type the holder was created with, so a row must report one of the
        // registered codes to be filled in.
        switch (helper.getItemViewType()) {
            case Search_Title:
                searchTitleProvider.register(mContext, helper, item);
                // The callback is applied on every title bind, so a callback set through
                // setAdapterCallback after the adapter exists still reaches title rows bound
                // later.
                searchTitleProvider.setCallback(callback);
                break;
            case Search_Contact:
            case Search_Group:
            // User rows have their own layout but share the contact provider.
            case Search_User:
                searchContactProvider.register(mContext, helper, item);
                break;
            case Search_Department:
            case Search_RootDepartment:
                searchDepartmentProvider.register(mContext, helper, item);
                break;
            case Search_Collect:
                searchCollectProvider.register(mContext, helper, item);
                break;
        }
    }

    /**
     * Set the keys before setNewData so rows rebound by the new data already highlight with the
     * new key. Title rows get no key.
     */
    public void queryKey(String queryKey,List<MultiItemEntity> data) {
        searchContactProvider.setQueryKey(queryKey);
        searchDepartmentProvider.setQueryKey(queryKey);
        searchCollectProvider.setQueryKey(queryKey);
        setNewData(data);
    }
}
