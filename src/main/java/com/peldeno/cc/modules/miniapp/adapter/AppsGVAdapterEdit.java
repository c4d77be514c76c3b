/*
 * Feeds a drag-to-reorder grid with TagItemView cells. getView binds each app and the delete-icon
 * flag. When the grid reports a drag over another cell, onItemMoved moves the item inside the
 * adapter's own list, so the next redraw shows the new order.
 */
package com.peldeno.cc.modules.miniapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.customerview.TagItemView;
import com.peldeno.cc.modules.miniapp.customerview.handygridview.scrollrunner.OnItemMovedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone edit grid (twin of PadAppsGVAdapterEdit) that owns a copy of the app list, so drags
 * reorder only that copy.
 */
public class AppsGVAdapterEdit extends BaseAdapter implements OnItemMovedListener {
    private List<AppPersonal> mDatas = new ArrayList<>();
    private Context context;
    private boolean wheShowIcon = false;

    public AppsGVAdapterEdit(Context context, List<AppPersonal> dataList) {
        this.context = context;
        // Only the list is new: reordering never touches the caller's list, but each AppPersonal
        // is still the same object.
        mDatas.addAll(dataList);
    }

    /**
     * The flag is read only in getView, so cells already on screen change only after the grid
     * redraws, for example after notifyDataSetChanged.
     */
    public void setWheShowIcon(boolean wheShowIcon) {
        this.wheShowIcon = wheShowIcon;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public AppPersonal getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes whenever it is moved.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagItemView tagItemView;
        if (convertView == null) {
            tagItemView = new TagItemView(context);
            convertView = tagItemView;
        } else {
            // The cast holds because every view this method creates is a TagItemView.
            tagItemView = (TagItemView) convertView;
        }
        // The flag is set on every bind so that a recycled cell never keeps a stale icon state.
        tagItemView.showDeleteIcon(wheShowIcon);
        tagItemView.setData(mDatas.get(position));
        return convertView;
    }

    @Override
    public void onItemMoved(int from, int to) {
        // A move removes and then inserts: with [A, B, C, D], moving 0 to 2 gives [B, C, D] and
        // then [B, C, A, D], and the items in between shift by one place.
        AppPersonal s = mDatas.remove(from);
        mDatas.add(to, s);
    }

    @Override
    public boolean isFixed(int position) {
        // No position is fixed, so any item can be picked up and any cell can take a drop.
        return false;
    }
}
