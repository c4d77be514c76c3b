/*
 * Makes a FrameLayoutShape larger by SysConfigMmkv.getFontEnlarge() times 2dp in pixels. A fixed
 * width or height passed to setLayoutParams is grown once and isEnLarge is raised, which from then
 * on sends measure specs through untouched. While no fixed size has been grown, each measure pass
 * adds the extra to both specs.
 */
package com.peldeno.common.views.enlarge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ConvertUtils
import com.cy.androidview.shapeview.FrameLayoutShape
import com.peldeno.common.config.SysConfigMmkv

class EnlargeFrameLayoutShape(context: Context, attrs: AttributeSet) : FrameLayoutShape(context, attrs) {
    /**
     * Only setLayoutParams raises this flag; as long as it stays false, every measure pass is
     * enlarged. Outside code may also set it.
     */
    var isEnLarge: Boolean = false

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        if (!isEnLarge) {
            // Sizes of 1 or less are skipped, which covers MATCH_PARENT (-1), WRAP_CONTENT (-2)
            // and 0. The params object itself is modified before being handed to the parent class.
            if (params.height > 1) {
                params.height = params.height + (SysConfigMmkv.getFontEnlarge() * ConvertUtils.dp2px(2f))
                isEnLarge = true
            }
            if (params.width > 1) {
                params.width = params.width + (SysConfigMmkv.getFontEnlarge() * ConvertUtils.dp2px(2f))
                isEnLarge = true
            }
        }
        super.setLayoutParams(params)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!isEnLarge) {
            val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
            val widthModel = View.MeasureSpec.getMode(widthMeasureSpec)
            val heightModel = View.MeasureSpec.getMode(heightMeasureSpec)
            // With getFontEnlarge() at 2 and 2dp at 6px, an AT_MOST 200px width spec becomes
            // AT_MOST 212px; height is grown by the same amount.
            val widthSize1 = widthSize + (SysConfigMmkv.getFontEnlarge() * ConvertUtils.dp2px(2f))
            val heightSize1 = heightSize + (SysConfigMmkv.getFontEnlarge() * ConvertUtils.dp2px(2f))
            val widthMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(widthSize1, widthModel)
            val heightMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(heightSize1, heightModel)
            super.onMeasure(widthMeasureSpec1, heightMeasureSpec1)
        }else{
            super.onMeasure(widthMeasureSpec  ,heightMeasureSpec  )
        }
    }
}
