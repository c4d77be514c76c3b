/*
 * Grid adapter for editable app cells that keeps its own copy of the AppPersonal list and draws
 * each item as a PadTagItemView. onItemMoved reorders that copy in place, and getDatas hands out
 * the same list, so callers see the new order without further calls. onDelete maps the deleted
 * cell view back to an adapter position and reports it through OnGvHeadItemClickListener_move,
 * which must be set before any delete happens.
 */
package com.peldeno.cc.modules.miniapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.customerview.PadTagItemView;
import com.peldeno.cc.modules.miniapp.customerview.TagItemView;
import com.peldeno.cc.modules.miniapp.customerview.handygridview.scrollrunner.OnItemMovedListener;

import java.util.ArrayList;
import java.util.List;

public class PadAppsGVAdapterEdit extends BaseAdapter implements OnItemMovedListener, TagItemView.OnTagDeleteListener {
    /**
     * Items are copied into this list, so changes made here do not reach the list the caller
     * passed in.
     */
    private List<AppPersonal> mDatas = new ArrayList<>();
    private GridView mGridView;
    private Context context;
    private boolean wheShowIcon = false;
    private boolean inEditMode = true;

    public PadAppsGVAdapterEdit(Context context, List<AppPersonal> dataList) {
        this.context = context;
        mDatas.addAll(dataList);
    }

    /**
     * Replaces the contents of the internal list instead of the reference, so a list returned
     * earlier by getDatas sees the new items.
     */
    public void updateData(List<AppPersonal> dataList) {
        mDatas.clear();
        mDatas.addAll(dataList);
        notifyDataSetChanged();
    }

    public void setWheShowIcon(boolean wheShowIcon) {
        this.wheShowIcon = wheShowIcon;
    }

    /**
     * Returns the internal list itself, including any reordering done by onItemMoved.
     */
    public List<AppPersonal> getDatas() {
        return mDatas;
    }

    public void setInEditMode(boolean inEditMode) {
        this.inEditMode = inEditMode;
        notifyDataSetChanged();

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The cast requires the parent to be a GridView; onDelete later uses it to locate cells.
        if (mGridView == null) {
            mGridView = (GridView) parent;
        }
        PadTagItemView tagItemView;
        if (convertView == null) {
            tagItemView = new PadTagItemView(context);
            convertView = tagItemView;
        } else {
            tagItemView = (PadTagItemView) convertView;
        }
        tagItemView.showDeleteIcon(wheShowIcon);
        tagItemView.setData(mDatas.get(position));
        return convertView;
    }

    /**
     * Remove then insert shifts the items between: moving 0 to 2 in [A, B, C, D] gives [B, C, D]
     * after remove and [B, C, A, D] after insert.
     */
    @Override
    public void onItemMoved(int from, int to) {
        AppPersonal s = mDatas.remove(from);
        mDatas.add(to, s);
    }

    /**
     * No position is pinned, so every cell may be dragged.
     */
    @Override
    public boolean isFixed(int position) {
        return false;
    }

    @Override
    public void onDelete(View view) {
        // A view that is not a direct child of the grid gives -1 and is ignored.
        int curpos = mGridView.indexOfChild(view);
        if (curpos < 0)
            return;
        // Child indexes count only visible cells, so the first visible position is added: with
        // position 6 first on screen, child 2 is item 8.
        int realpos = mGridView.getFirstVisiblePosition() + curpos;
        itemClickListener.onGridItemClick_move(realpos);
    }


    public interface OnGvHeadItemClickListener_move {

        void onGridItemClick_move(int position);
    }


    private OnGvHeadItemClickListener_move itemClickListener;

    public void setOnGridItemClickListener(OnGvHeadItemClickListener_move listener) {
        itemClickListener = listener;
    }


    public interface OnGvItemMoveListener {
        void onGridItemMove(int oriPos, int curPos, List<AppPersonal> mDatas);
    }

    private OnGvItemMoveListener gvItemMoveListener;

    public void setOnGridItemMoveListener(OnGvItemMoveListener listener) {
        gvItemMoveListener = listener;
    }
}
