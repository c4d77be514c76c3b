/*
 * A long press captures the cell as a bitmap, hides the real cell and records where inside it the
 * finger sits. While the finger moves, the grid intercepts all touch events and asks the adapter
 * to move the item under the finger. dispatchDraw paints the bitmap above the cells at the
 * finger's position. Touch coordinates recorded in dispatchTouchEvent are shared by startDrag, the
 * move handling and the drawing. Lifting or cancelling the touch restores all cells.
 */
package com.peldeno.cc.modules.miniapp.customerview.handygridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.peldeno.cc.modules.miniapp.customerview.handygridview.scrollrunner.OnItemMovedListener;

/**
 * Grid whose cells can be reordered by dragging. In LONG_PRESS mode a long press picks a cell up;
 * while it is dragged over another cell the adapter (an OnItemMovedListener) moves the item there
 * and the grid redraws. The grid shows all its rows (it is meant to sit inside a scrolling list).
 */
public class HandyGridView extends GridView {

    public enum MODE {
        LONG_PRESS
    }

    /**
     * Null until setMode is called, so no drag starts before then.
     */
    private MODE mode;
    /**
     * INVALID_POSITION means no drag is in progress; during a drag it holds the adapter position
     * of the item being moved.
     */
    private int draggingPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private float touchX, touchY;
    /**
     * The finger's place inside the picked-up cell, so the bitmap stays under the finger at the
     * same spot.
     */
    private float offsetX, offsetY;

    public HandyGridView(Context context) {
        super(context);
        init();
    }

    public HandyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HandyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false when no drag starts leaves the long press unconsumed, so other
                // long-click handling can still run.
                return mode == MODE.LONG_PRESS && startDrag(view, position);
            }
        });
    }

    public void setMode(MODE mode) {
        this.mode = mode;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unbounded AT_MOST height lets the grid measure all its rows. Integer.MAX_VALUE >> 2
        // is the largest size that fits, because the top two bits of a MeasureSpec hold the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private OnItemMovedListener movedListener() {
        ListAdapter adapter = getAdapter();
        // Any adapter that is not an OnItemMovedListener disables dragging, since every drag step
        // checks for a null listener.
        return adapter instanceof OnItemMovedListener ? (OnItemMovedListener) adapter : null;
    }

    private boolean startDrag(View view, int position) {
        OnItemMovedListener listener = movedListener();
        // Bitmap.createBitmap throws for a zero width or height, so cells that have not been laid
        // out cannot be dragged.
        if (listener == null || listener.isFixed(position) || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        // For example, a touch at (130, 80) on a cell whose top-left is (100, 50) gives an offset
        // of (30, 30); with the finger at (200, 150), the bitmap is drawn at (170, 120).
        offsetX = touchX - view.getLeft();
        offsetY = touchY - view.getTop();
        draggingPosition = position;
        // The real cell is hidden so that only the floating copy shows.
        view.setVisibility(INVISIBLE);
        // This stops a scrolling parent from taking the move events as a scroll while the cell is
        // dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded for every event before dispatch, so the long-press callback and dispatchDraw
        // see the latest finger position.
        touchX = ev.getX();
        touchY = ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a drag the grid takes every event from its cells, so all of them reach
        // onTouchEvent.
        return draggingPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (draggingPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // For example, dragging item 2 over cell 5 moves the item to index 5, shifts items
                // 3 to 5 back by one, and draggingPosition becomes 5 so that later moves compare
                // against the new place.
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                OnItemMovedListener listener = movedListener();
                if (target != INVALID_POSITION && target != draggingPosition && listener != null && !listener.isFixed(target)) {
                    listener.onItemMoved(draggingPosition, target);
                    draggingPosition = target;
                    ((BaseAdapter) getAdapter()).notifyDataSetChanged();
                    // After the data change, the cells are rebound and may be reused, so the
                    // hidden state is set again once layout has run, on the cell now at
                    // draggingPosition.
                    post(this::hideDraggingCell);
                }
                // A redraw on every move makes dispatchDraw paint the bitmap at the new finger
                // position even when no item moved.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
            default:
                break;
        }
        // While dragging, every event is consumed so that the grid's own click and scroll handling
        // stay out.
        return true;
    }

    private void hideDraggingCell() {
        for (int i = 0; i < getChildCount(); i++) {
            // Child i shows adapter position getFirstVisiblePosition() + i, so only the child at
            // the dragged position is hidden.
            getChildAt(i).setVisibility(getFirstVisiblePosition() + i == draggingPosition ? INVISIBLE : VISIBLE);
        }
    }

    private void endDrag() {
        // Clearing the position and the bitmap ends the drag: the next events go to the normal
        // GridView handling, and no floating copy is drawn.
        draggingPosition = INVALID_POSITION;
        dragBitmap = null;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
        // Lets the scrolling parent intercept touches again.
        getParent().requestDisallowInterceptTouchEvent(false);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            // Drawn after the cells, so the floating copy is always on top of them.
            canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, null);
        }
    }
}
