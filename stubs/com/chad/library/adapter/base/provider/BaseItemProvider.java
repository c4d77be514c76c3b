// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.provider.BaseItemProvider
// (the v2 API is not served): binds the rows of one view type of a MultipleItemRvAdapter and takes
// their clicks; mContext and mData are filled in by the adapter.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;
    public List<T> mData;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);

    /** A click on the row (when the adapter has no OnItemClickListener). */
    public void onClick(V helper, T data, int position) {
    }

    /** A long click on the row (when the adapter has no OnItemLongClickListener); true consumes it. */
    public boolean onLongClick(V helper, T data, int position) {
        return false;
    }
}
