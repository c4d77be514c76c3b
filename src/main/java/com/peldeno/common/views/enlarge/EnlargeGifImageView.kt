/*
 * Makes a GifImageView larger by SysConfigMmkv.getFontEnlarge() times 2dp in pixels, added either
 * to fixed layout sizes or to measure specs, but never to both. Whichever path runs first sets
 * isEnLarge. If setLayoutParams ran first, measuring is left as is. If onMeasure ran first, it
 * sets isMeasureEnlarged, so all later passes are enlarged and later layout params are taken
 * unchanged.
 */
package com.peldeno.common.views.enlarge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ConvertUtils
import com.peldeno.common.config.SysConfigMmkv

import pl.droidsonroids.gif.GifImageView

class EnlargeGifImageView : GifImageView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * Raised by the first setLayoutParams that grows a fixed size, or by the first enlarged
     * measure pass; after that, setLayoutParams adds nothing more.
     */
    var isEnLarge: Boolean = false

    /**
     * True only when measuring, not setLayoutParams, applied the extra; it keeps every later
     * measure pass enlarged.
     */
    private var isMeasureEnlarged: Boolean = false

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        if (!isEnLarge) {
            // Values of 1 or less, such as MATCH_PARENT, WRAP_CONTENT and 0, are not grown and do
            // not set the flag.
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
        // This branch is skipped only when setLayoutParams grew the sizes first, because the extra
        // is then already part of the layout size.
        if (!isEnLarge || isMeasureEnlarged) {
            val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
            val widthModel = View.MeasureSpec.getMode(widthMeasureSpec)
            val heightModel = View.MeasureSpec.getMode(heightMeasureSpec)
            // For example, with getFontEnlarge() at 1 and 2dp at 6px, EXACTLY 120px becomes
            // EXACTLY 126px.
            val widthSize1 = widthSize + (SysConfigMmkv.getFontEnlarge() * ConvertUtils.dp2px(2f))
            val heightSize1 = heightSize + (SysConfigMmkv.getFontEnlarge() * ConvertUtils.dp2px(2f))
            val widthMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(widthSize1, widthModel)
            val heightMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(heightSize1, heightModel)
            // The flag is set before measuring, so a later setLayoutParams no longer adds. Once
            // measuring has enlarged, every later pass is enlarged the same way.
            isEnLarge = true
            isMeasureEnlarged = true
            super.onMeasure(widthMeasureSpec1, heightMeasureSpec1)
        }else{
            super.onMeasure(widthMeasureSpec  ,heightMeasureSpec  )
        }
    }

}
