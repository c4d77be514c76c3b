/*
 * Shows media rows from a cursor as thumbnails in a horizontal RecyclerView, each with a check
 * box, and keeps the checked Items in a set. Each bind turns the current cursor row into an Item,
 * loads its thumbnail with Glide and sets the check box from set membership. Membership is decided
 * by Item's equals and hashCode. The public methods reset, addSelect and replaceAll edit the set
 * and then rebind every row, so the check boxes follow the set.
 */
package com.peldeno.cc.modules.conversation.photo;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.matisse.internal.entity.Item;
import com.peldeno.cc.common.matisse.internal.ui.adapter.RecyclerViewCursorAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChatHorizontalPhotoAdapter extends RecyclerViewCursorAdapter<ChatHorizontalPhotoAdapter.ViewHolder> {

    /**
     * The check box handler refuses a new selection once the set holds this many items. addSelect
     * and replaceAll add items without checking this limit.
     */
    private int maxSelectedCount = 9;

    /**
     * Because this is a HashSet, duplicates collapse into one entry and the order of selection is
     * not kept.
     */
    private Set<Item> checkSet = new HashSet<>();


    public ChatHorizontalPhotoAdapter(Cursor c) {
        super(c);
    }

    private OnItemClickListener mOnItemClickListener;

    @Override
    public int getItemViewType(int position, Cursor cursor) {
        return 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_photo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        // The Item is built from the row the cursor sits on during this bind, and both click
        // lambdas capture it.
        Item model = Item.valueOf(cursor);
        GlideApp.with(holder.itemView.getContext())
                .asBitmap()
                .load(model.getContentUri())
                .fitCenter()
                .placeholder(new ColorDrawable(Color.LTGRAY))
                .error(new ColorDrawable(Color.LTGRAY))
                .into(holder.image);
        // A recycled holder still carries the check state of its previous item, so the state is
        // set again on every bind.
        holder.checkBtn.setChecked(checkSet.contains(model));
        holder.image.setOnClickListener(v -> {
            if (mOnItemClickListener != null && model.isImage()) {
                // Moves the cursor given to this bind to the holder's current adapter position
                // before the listener runs.
                cursor.moveToPosition(holder.getAdapterPosition());
                mOnItemClickListener.onItemClick(holder, model);
            } else {
                // A tap on a non-image, or a tap when no listener is set, goes through the check
                // box handler below as if the box itself had been tapped.
                holder.checkBtn.performClick();
            }
        });

        holder.checkBtn.setOnClickListener(v -> {
            // When a click fires, the CheckBox has already toggled, so isChecked() gives the new
            // state. For example, with a limit of 9 and 9 items already in the set, checking a
            // tenth item shows a toast and unchecks the box again. In that case the set is
            // unchanged and the listener is not called. Unchecking is always allowed.
            if (holder.checkBtn.isChecked() && !checkSet.contains(model) && checkSet.size() >= maxSelectedCount) {
                ToastUtils.showShort(v.getContext().getString(R.string.ip_select_limit, maxSelectedCount));
                holder.checkBtn.setChecked(false);
            } else {
                cursor.moveToPosition(holder.getAdapterPosition());
                if (holder.checkBtn.isChecked()) {
                    checkSet.add(model);
                } else {
                    checkSet.remove(model);
                }

                // The listener is called after the set is updated, so getSelectCount inside the
                // callback already reflects this change.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCheckChange(holder, model, holder.checkBtn.isChecked());
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox checkBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            checkBtn = itemView.findViewById(R.id.check_btn);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ViewHolder holder, Item item);

        void onCheckChange(ViewHolder holder, Item item, boolean isChecked);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public int getSelectCount() {
        return checkSet.size();
    }

    public ArrayList<Item> getSelectImageList() {
        // Returns a copy, so callers can change the list without touching the selection; the order
        // of items is unspecified.
        return new ArrayList<>(checkSet);
    }

    public void reset() {
        checkSet.clear();
        notifyCheckState();
    }

    /**
     * pathList must not be null, because HashSet.addAll throws on a null collection.
     */
    public void addSelect(List<Item> pathList) {
        checkSet.addAll(pathList);
        notifyCheckState();
    }

    public void replaceAll(List<Item> pathList) {
        checkSet.clear();
        // A null or empty list simply clears the selection.
        if (pathList != null && pathList.size() > 0) {
            checkSet.addAll(pathList);
        }
        notifyCheckState();
    }

    public void notifyCheckState() {
        // Rebinds every row so that each check box is redrawn from checkSet.
        notifyItemRangeChanged(0, getItemCount(), 0);
    }

    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }
}
