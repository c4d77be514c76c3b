/*
 * Reserves space after each item through getItemOffsets and then fills that space in onDraw. Both
 * methods branch on the same orientation value, so the reserved gap and the painted strip stay on
 * the same side.
 */
package com.peldeno.cc.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid divider after each row of a list: dividerHeight pixels in the given colour, below the
 * rows of a vertical list or to the right of the rows of a horizontal one.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * In pixels; the caller converts any dp value.
     */
    protected final int dividerHeight;
    private final int orientation;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than VERTICAL is treated as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Space is reserved after every item, including the last one.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        Rect bounds = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // These bounds include the decoration insets and margins, so their bottom or right
            // edge lies past the reserved gap.
            layoutManager.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // Adding the translation keeps the divider with its row while the row is animated.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                // The drawn height is the child's total bottom inset as recorded by the layout
                // manager.
                c.drawRect(bounds.left, bottom - layoutManager.getBottomDecorationHeight(child), bounds.right, bottom, paint);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                c.drawRect(right - layoutManager.getRightDecorationWidth(child), bounds.top, right, bounds.bottom, paint);
            }
        }
    }
}
