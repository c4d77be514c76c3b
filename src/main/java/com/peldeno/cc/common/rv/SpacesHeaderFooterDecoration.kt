/*
 * Item decoration that adds a gap above the first item and below the last, and no offset to any
 * other row; gaps are given in dp when a Context is passed, or in px without one.
 */
package com.peldeno.cc.common.rv

import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * desc:列表内容--头尾间隙
 *
 */
class SpacesHeaderFooterDecoration : RecyclerView.ItemDecoration {
    private var headerSpace = 0f
    private var footSpace = 0f

    constructor(context: Context, headerSpace: Float, footSpace: Float) {
        this.headerSpace = context.dp2px(headerSpace)
        this.footSpace = context.dp2px(footSpace)
    }

    /**
     * @param headerSpace header的间隙 单位 px
     * @param footSpace foot的间隙 单位 px
     */
    constructor(headerSpace: Float, footSpace: Float) {
        this.headerSpace = headerSpace
        this.footSpace = footSpace
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A one-item list matches only this branch, so it gets the header gap but no footer gap;
        // float gaps are cut to whole pixels by toInt.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = headerSpace.toInt()
        } else if (parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount
                ?: 0) - 1) {
            outRect.bottom = footSpace.toInt()
        }
    }

    fun Context.dp2px(dp: Float): Float {
        val resources: Resources = resources
        val dm: DisplayMetrics = resources.displayMetrics
        // Scales by density relative to 160 dpi: at densityDpi 480, 8 dp gives 480 / 160 × 8 = 24
        // px.
        return dm.densityDpi / 160f * dp
    }
}
