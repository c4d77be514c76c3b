/*
 * Makes a CardView larger by SysConfigMmkv.getFontEnlarge() times 2dp in pixels, in one of two
 * ways. If setLayoutParams gets fixed sizes, it adds the extra to them once and raises isEnLarge,
 * after which onMeasure passes specs through unchanged. Until that happens, every measure pass
 * adds the same extra to both specs.
 */
package com.peldeno.common.views.enlarge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView

import com.blankj.utilcode.util.ConvertUtils
import com.peldeno.common.config.SysConfigMmkv

class EnlargeCardView(context: Context, attrs: AttributeSet) : CardView(context, attrs) {
    /**
     * Set only by setLayoutParams, and only once a fixed size has been grown; while it is false,
     * every onMeasure call enlarges. It is public, so outside code can turn enlargement off, or
     * set it back to false to allow another addition.
     */
    var isEnLarge: Boolean = false

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        if (!isEnLarge) {
            // Only values above 1 count as fixed pixel sizes; MATCH_PARENT (-1), WRAP_CONTENT
            // (-2), 0 and 1 are left alone. The caller's params object is changed in place.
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
            // For example, if getFontEnlarge() returns 2 and 2dp is 6px, an EXACTLY 300px spec
            // becomes EXACTLY 312px; the mode from the original spec is kept.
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
