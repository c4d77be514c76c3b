/*
 * Item decoration that puts a horizontal gap on both sides of every item and a vertical gap below
 * each one, plus a separate top gap on the first item only. Constructors that take a Context treat
 * the values as dp and convert them once; those without a Context take pixels.
 */
package com.peldeno.cc.common.rv

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * desc:Items—间隙 自定义修饰符
 *
 */
class SpacesItemDecoration : RecyclerView.ItemDecoration {

    private var horizontalSpace = 0f
    private var verticalSpace = 0f

    /**
     * Equals verticalSpace in every constructor except the four-argument one, so the first item's
     * top gap matches the gaps between rows.
     */
    private var topVerticalSpace = 0f

    constructor(space: Float) {
        this.horizontalSpace = space
        this.verticalSpace = space
        this.topVerticalSpace = space
    }

    constructor(horizontalSpace: Float, verticalSpace: Float) {
        this.horizontalSpace = horizontalSpace
        this.verticalSpace = verticalSpace
        this.topVerticalSpace = verticalSpace
    }

    /**
     * Converts one dp value once and copies it to all three gaps.
     */
    constructor(context: Context, space: Float) {
        this.horizontalSpace = context.dp2px(space)
        this.verticalSpace = horizontalSpace
        this.topVerticalSpace = verticalSpace
    }

    constructor(context: Context, horizontalSpace: Float, verticalSpace: Float) {
        this.horizontalSpace = context.dp2px(horizontalSpace)
        this.verticalSpace = context.dp2px(verticalSpace)
        this.topVerticalSpace = this.verticalSpace
    }

    constructor(context: Context, horizontalSpace: Float, verticalSpace: Float, topVerticalSpace: Float) {
        this.horizontalSpace = context.dp2px(horizontalSpace)
        this.verticalSpace = context.dp2px(verticalSpace)
        this.topVerticalSpace = context.dp2px(topVerticalSpace)
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Left and right use the same value, so two items side by side end up twice
        // horizontalSpace apart; toInt drops any fraction.
        outRect.left = horizontalSpace.toInt()
        outRect.right = horizontalSpace.toInt()
        outRect.bottom = verticalSpace.toInt()
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topVerticalSpace.toInt()
        }
    }

    fun Context.dp2px(dp: Float): Float {
        val resources: Resources = resources
        val dm: DisplayMetrics = resources.displayMetrics
        return dm.densityDpi / 160f * dp
    }


}
