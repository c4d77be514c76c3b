/*
 * Makes a ProgressBar larger by adding SysConfigMmkv.getFontEnlarge() times 2dp in pixels to both
 * measure specs on each pass, keeping each mode. Layout params are not overridden here, so only
 * outside code can stop the growth, by setting isEnLarge.
 */
package com.peldeno.common.views.enlarge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import com.blankj.utilcode.util.ConvertUtils
import com.peldeno.common.config.SysConfigMmkv

class EnlargeProgressBar : ProgressBar {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * Nothing in this class sets this flag; when it is true, specs reach ProgressBar unchanged.
     */
    var isEnLarge: Boolean = false


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!isEnLarge) {
            val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
            val widthModel = View.MeasureSpec.getMode(widthMeasureSpec)
            val heightModel = View.MeasureSpec.getMode(heightMeasureSpec)
            // For example, with getFontEnlarge() at 2 and 2dp at 6px, an EXACTLY 40px spec becomes
            // EXACTLY 52px.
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
