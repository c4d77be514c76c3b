/*
 * RecyclerView adapter whose rows are RecycleItemModel sections, each with an optional title and a
 * HandyGridView of apps backed by a new PadAppsGVAdapterEdit. getItemViewType packs the row
 * position and a layout kind (header, footer or plain) into one view type, and onCreateViewHolder
 * unpacks the kind with modulo 3 to inflate the matching layout. Taps inside a row's grid go out
 * through OnRecycleAdapterListener_move with the row position and the grid position. The icon flag
 * is applied to each grid adapter at bind time, so setWheShowIcon takes effect when rows are bound
 * again, for example after updateData.
 */
package com.peldeno.cc.modules.miniapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeno.cc.R;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.RecycleItemModel;
import com.peldeno.cc.modules.miniapp.customerview.handygridview.HandyGridView;

import java.util.List;

public class PadAppsRecycleAdapterEdit extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RecycleItemModel> mData;
    private Context mContext;
    private int mPosition;
    boolean isShowTab;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOTTER = 1;
    private boolean wheShowIcon;

    /**
     * A null list keeps the current one, but the refresh still runs; a non-null list is held by
     * reference.
     */
    public void updateData(List<RecycleItemModel> mData) {
        if (mData != null)
            this.mData = mData;
        notifyDataSetChanged();
    }

    public void setWheShowIcon(boolean wheShowIcon) {
        this.wheShowIcon = wheShowIcon;
    }

    public PadAppsRecycleAdapterEdit(Context context, List<RecycleItemModel> mData, boolean isShowTab) {
        mContext = context;
        this.mData = mData;
        this.isShowTab = isShowTab;
    }

    /**
     * Each position is its own view type, so holders never move between rows. The type also carries
     * the row's layout for onCreateViewHolder, and the position is kept in mPosition.
     */
    @Override
    public int getItemViewType(int position) {
        mPosition = position;
        int layoutKind = (position == 0 && isShowTab) ? TYPE_HEADER : (position == mData.size() - 1 ? TYPE_FOTTER : 2);
        // With 4 rows and isShowTab set, row 0 gives 0 (header), row 1 gives 5 (kind 2, plain) and
        // row 3 gives 10 (kind 1, footer). Since the kind is part of the type, a row that stops
        // being last gets a new type and so a fresh holder with the plain layout.
        return position * 3 + layoutKind;

    }

    private PadAppsRecycleAdapterEdit.OnRecycleAdapterListener_move recycleAdapterListener;

    /**
     * Reads the layout from the view type given by getItemViewType. Row 0 takes the
     * first-row layout only with isShowTab set, and the last row takes the footer layout. With
     * isShowTab off, a single row gets the footer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Dividing out the position leaves 0, 1 or 2, matching TYPE_HEADER, TYPE_FOTTER and the
        // plain layout.
        int layoutKind = viewType % 3;
        if (layoutKind == TYPE_HEADER) {
            return new PadAppsRecycleAdapterEdit.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps_recycleview_move_first, parent, false));
        } else if (layoutKind == TYPE_FOTTER) {
            return new PadAppsRecycleAdapterEdit.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps_foot_recycleview_move, parent, false));
        } else {
            return new PadAppsRecycleAdapterEdit.ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apps_recycleview_move, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // A section with a null title keeps the layout's text, and a section with a null or empty
        // app list gets no grid adapter or click listener.
        final RecycleItemModel model = mData.get(position);
        final PadAppsRecycleAdapterEdit.ItemViewHolder itemViewHolder = (PadAppsRecycleAdapterEdit.ItemViewHolder) holder;
        if (model != null) {
            if (model.titleName != null && itemViewHolder.item_title != null) {
                itemViewHolder.item_title.setText(model.titleName);
            }
            if (model.modelList != null && model.modelList.size() > 0) {
                // A fresh grid adapter is built on every bind; it copies the section's modelList,
                // so its reordering does not change the section.
                PadAppsGVAdapterEdit gridViewAdapter_move = new PadAppsGVAdapterEdit(mContext, model.modelList);
                gridViewAdapter_move.setWheShowIcon(wheShowIcon);
                itemViewHolder.content_gridview.setAdapter(gridViewAdapter_move);

                itemViewHolder.content_gridview.setMode(HandyGridView.MODE.LONG_PRESS);
                //点击
                itemViewHolder.content_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int gvPosition, long id) {
                        // position is the row index captured at bind time and gvPosition is the
                        // index within that row's grid; a listener must be set before the first
                        // tap.
                        recycleAdapterListener.onRecycleItem_move(position, gvPosition);

                    }
                });
            }
        }


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * The same lookups serve all three layouts; binding uses content_gridview without a null check
     * whenever the section has apps.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView item_title;
        private HandyGridView content_gridview;

        public ItemViewHolder(View itemView) {
            super(itemView);
            item_title = itemView.findViewById(R.id.item_title_move);
            content_gridview = itemView.findViewById(R.id.content_gridview_move);
        }
    }

    public interface OnGridItemMoveListenerRc {
        void onGridItemMoveRc(int tabPosition, int fromPosition, int toPosition, List<AppPersonal> modelList);
    }

    public void setOnRecycleAdapterListener(PadAppsRecycleAdapterEdit.OnRecycleAdapterListener_move listener) {
        recycleAdapterListener = listener;

    }

    /**
     * Only onRecycleItem_move is called from this adapter.
     */
    public interface OnRecycleAdapterListener_move {
        void onRecycleItemClick_move(int position, int positionxxx);

        void onRecycleItem_move(int position, int gvPosition);
    }

    private PadAppsRecycleAdapterEdit.OnGridItemMoveListenerRc gridItemMoveListenerRc;

    public void setOnGridItemMoveListenerRc(PadAppsRecycleAdapterEdit.OnGridItemMoveListenerRc listener) {
        gridItemMoveListenerRc = listener;
    }
}
