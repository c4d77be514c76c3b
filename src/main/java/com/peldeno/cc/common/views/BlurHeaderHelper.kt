/*
 * Fades a toolbar's blur layer in as content scrolls, for a RecyclerView, a
 * Compat23NestedScrollView or a NestedScrollView. Each variant turns the scroll offset into an
 * alpha. Alpha is zero or below for the first INVISIBLE_OFFSET dp, then rises linearly to 1 over
 * the next VISIBLE_OFFSET dp and stays there. Under a dark setting, the two top-level functions
 * add no scroll listener and show the blur fully opaque with a fixed color.
 */
package com.peldeno.cc.common.views

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.peldeno.cc.R
import com.peldeno.cc.common.rv.SpacesHeaderFooterDecoration
import com.peldeno.cc.common.scroll.ScrollingBackgroundView
import com.peldeno.cc.common.views.scroll.Compat23NestedScrollView
import com.peldeno.cc.modules.miniapp.utils.DensityUtil
import com.peldeno.common.utils.DarkThemeUtils

const val INVISIBLE_OFFSET = 10f
const val VISIBLE_OFFSET = 44f

fun attachBlurHeader(recyclerView: RecyclerView, scrollingBackgroundView: ScrollingBackgroundView, toolbarBlur: View) {
    if (DarkThemeUtils.isDarkSetting(recyclerView.context)) {
        toolbarBlur.alpha = 1.0f
        toolbarBlur.setBackgroundColor(ContextCompat.getColor(recyclerView.context,  R.color.colorBlurContentBg))
    } else {
        recyclerView.addOnScrollListener(object : androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: androidx.recyclerview.widget.RecyclerView, dx: Int, dy: Int) {
                // onScrolled only supplies the change dx, dy, so the list's position is read back
                // from scrollingBackgroundView.scrollY() after the delta has been forwarded to it.
                scrollingBackgroundView.scrollBy(dx, dy)
                // Example at density 2: INVISIBLE_OFFSET is 20px and VISIBLE_OFFSET is 88px. A
                // scroll of 64px gives 44 and alpha 0.5. A scroll of 200px gives 180, which is
                // capped at 88, so alpha is 1.
                val scrollY = maxOf(0, scrollingBackgroundView.scrollY()) - DensityUtil.dip2px(recyclerView.context, INVISIBLE_OFFSET)
                val h = DensityUtil.dip2px(recyclerView.context, VISIBLE_OFFSET).toFloat()
                val alpha = minOf(h, scrollY.toFloat()) * 1.0f / h
                toolbarBlur.alpha = alpha
            }
        })
    }

    // This runs in both theme branches.
    recyclerView.addItemDecoration(SpacesHeaderFooterDecoration(recyclerView.context, 100f, 90f))
    // A clickable view consumes touches, so taps on the blur are not passed to views beneath it.
    toolbarBlur.isClickable = true
}

/**
 * Clamping here happens after INVISIBLE_OFFSET is subtracted, so alpha never drops below 0. There
 * is no dark-theme branch, and every given view gets the same alpha.
 */
fun Compat23NestedScrollView.attachBlurHeader(vararg toolbarViews: View) {
    setScrollChanged(object : Compat23NestedScrollView.Compat23ScrollChanged {
        override fun onScroll(
            l: Int,
            t: Int,
            oldl: Int,
            oldt: Int
        ) {
            val scrollY = maxOf(0, (t - DensityUtil.dip2px(context, INVISIBLE_OFFSET)))
            val h = DensityUtil.dip2px(context, VISIBLE_OFFSET).toFloat()
            val alpha = minOf(h, scrollY.toFloat()) * 1.0f / h
            toolbarViews.forEach { it.alpha = alpha}
        }
    })
}
/**
 * Same fade as the RecyclerView version, but driven by the NestedScrollView's absolute scrollY.
 * The background view is optional; it receives deltas computed from the old and new positions.
 * setOnScrollChangeListener replaces any listener set earlier.
 */
fun attachBlurHeaderView(
    view: NestedScrollView,
    scrollingBackgroundView: ScrollingBackgroundView? = null,
    toolbarBlur: View
) {
    if (DarkThemeUtils.isDarkSetting(view.context)) {
        toolbarBlur.alpha = 1.0f
        toolbarBlur.setBackgroundColor(ContextCompat.getColor(view.context,  R.color.colorBlurContentBg))
    } else {
        view.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView?,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                scrollingBackgroundView?.scrollBy(scrollX - oldScrollX, scrollY - oldScrollY)
                val offsetY = maxOf(0, scrollY) - DensityUtil.dip2px(view.context, INVISIBLE_OFFSET)
                val h = DensityUtil.dip2px(view.context, VISIBLE_OFFSET).toFloat()
                val alpha = minOf(h, offsetY.toFloat()) * 1.0f / h
                toolbarBlur.alpha = alpha
            }
        })
    }
    toolbarBlur.isClickable = true
}
