// Stand-in for BaseRecyclerViewAdapterHelper 2.x com.chad.library.adapter.base.MultipleItemRvAdapter
// (the v2 API is not served): a BaseQuickAdapter whose rows are inflated and bound by the
// BaseItemProvider registered (in registerItemProvider, run by finishInitialize) for the item's
// view type; row clicks go to the provider unless the adapter has its own listener.
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate = new ProviderDelegate();
    private int mBindPosition;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Call from the subclass constructor once the fields that registerItemProvider reads are set. */
    public void finishInitialize() {
        registerItemProvider();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @SuppressWarnings("unchecked")
    private BaseItemProvider<T, V> provider(int viewType) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getItemProviders().get(viewType);
        if (provider == null) {
            throw new IllegalStateException("no item provider registered for view type " + viewType);
        }
        provider.mContext = mContext;
        provider.mData = mData;
        return provider;
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, provider(viewType).layout());
    }

    @Override
    public void onBindViewHolder(V holder, int position) {
        mBindPosition = position - getHeaderLayoutCount();
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(V helper, T item) {
        provider(helper.getItemViewType()).convert(helper, item, mBindPosition);
    }

    @Override
    protected void bindItemClick(V holder) {
        super.bindItemClick(holder);
        if (getOnItemClickListener() == null) {
            holder.itemView.setOnClickListener(v -> {
                int p = dataPosition(holder);
                if (p >= 0) provider(holder.getItemViewType()).onClick(holder, mData.get(p), p);
            });
        }
        if (getOnItemLongClickListener() == null) {
            holder.itemView.setOnLongClickListener(v -> {
                int p = dataPosition(holder);
                return p >= 0 && provider(holder.getItemViewType()).onLongClick(holder, mData.get(p), p);
            });
        }
    }
}
