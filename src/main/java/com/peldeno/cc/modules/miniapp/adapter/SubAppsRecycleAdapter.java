/*
 * Binds each RecycleItemModel to a row with a title and a GridView. Every bind builds a fresh
 * SubAppsGVAdapter over that model's app list and passes it the current delete-icon flag and the
 * long-press setting. The row list is held by reference, so the caller must notify the adapter
 * after changing it.
 */
package com.peldeno.cc.modules.miniapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.modules.miniapp.bean.RecycleItemModel;
import com.peldeno.cc.modules.miniapp.presenter.MiniAppPresenter;

import java.util.List;

/**
 * Child apps of a parent app, one row per category: the category title and a grid of its apps.
 * A tap launches the app; a long press offers to add it to the common apps (the hosting activity
 * is the OnAddCommonAppListener).
 */
public class SubAppsRecycleAdapter extends RecyclerView.Adapter<SubAppsRecycleAdapter.ItemViewHolder> {
    private final Context mContext;
    private final List<RecycleItemModel> mData;
    private boolean wheShowIcon;

    public SubAppsRecycleAdapter(Context context, List<RecycleItemModel> data, MiniAppPresenter presenter) {
        this.mContext = context;
        this.mData = data;
    }

    /**
     * The flag is read only in onBindViewHolder, so rows already on screen keep the old value
     * until they are bound again.
     */
    public void setWheShowIcon(boolean wheShowIcon) {
        this.wheShowIcon = wheShowIcon;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps_recycleview_move, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        RecycleItemModel model = mData.get(position);
        holder.itemTitle.setText(model.titleName);
        // A new grid adapter on each bind means nothing from a recycled row's previous model
        // carries over.
        SubAppsGVAdapter gvAdapter = new SubAppsGVAdapter(mContext, model.modelList);
        gvAdapter.wheShowIcon = wheShowIcon;
        gvAdapter.setLongPress(true);
        holder.contentGridView.setAdapter(gvAdapter);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitle;
        GridView contentGridView;

        ItemViewHolder(View itemView) {
            super(itemView);
            // The title and grid are looked up once per holder and reused across every bind.
            itemTitle = itemView.findViewById(R.id.item_title_move);
            contentGridView = itemView.findViewById(R.id.content_gridview_move);
        }
    }
}
