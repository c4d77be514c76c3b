/*
 * Decides for each gesture whether the refresh layout may intercept touches. Once a move turns out
 * to be mostly sideways, every remaining event of that gesture is left to the children.
 */
package com.peldeno.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * A SwipeRefreshLayout around a ViewPager: a drag that is more sideways than downwards is left to
 * the pager instead of starting a refresh.
 */
class VpSwipeRefreshLayout(context: Context, attrs: AttributeSet?) : SwipeRefreshLayout(context, attrs) {
    constructor(context: Context) : this(context, null)

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f
    /**
     * Cleared again on down, up and cancel.
     */
    private var pagerDragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                pagerDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (pagerDragging) {
                    return false
                }
                val dx = Math.abs(ev.x - startX)
                val dy = Math.abs(ev.y - startY)
                // The move must pass the touch slop and be wider than tall. With a slop of 8, dx
                // 30 and dy 10 go to the pager, while dx 10 and dy 30 go to the refresh logic.
                if (dx > touchSlop && dx > dy) {
                    pagerDragging = true
                    return false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> pagerDragging = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
