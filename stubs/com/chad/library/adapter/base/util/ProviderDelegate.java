// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.util.ProviderDelegate
// (the v2 API is not served): the item providers of a MultipleItemRvAdapter, keyed by viewType().
package com.chad.library.adapter.base.util;

import android.util.SparseArray;

import com.chad.library.adapter.base.provider.BaseItemProvider;

public class ProviderDelegate {

    private final SparseArray<BaseItemProvider> mItemProviders = new SparseArray<>();

    public void registerProvider(BaseItemProvider provider) {
        mItemProviders.put(provider.viewType(), provider);
    }

    public SparseArray<BaseItemProvider> getItemProviders() {
        return mItemProviders;
    }
}
