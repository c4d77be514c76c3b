/*
 * Makes an ImageViewRound larger by SysConfigMmkv.getFontEnlarge() times 2dp in pixels, in one
 * place only. If setLayoutParams first sees a fixed size, it grows that size and raises isEnLarge,
 * and measuring is then left alone. If measuring comes first, it grows both specs and marks
 * isMeasureEnlarged, so every later pass repeats the growth and later layout params are not
 * touched.
 */
package com.peldeno.common.views.enlarge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ConvertUtils
import com.cy.androidview.roundview.ImageViewRound
import com.peldeno.common.config.SysConfigMmkv

class EnlargeImageViewRound : ImageViewRound {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {}

    /**
     * Raised by the first growth from either path; after that, setLayoutParams passes params
     * through as given.
     */
    var isEnLarge: Boolean = false

    /**
     * True only when the growth was done in onMeasure, so that each later pass applies it again
     * instead of using the plain specs.
     */
    private var isMeasureEnlarged: Boolean = false

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        if (!isEnLarge) {
            // Values of 1 or less, which covers the match-parent and wrap-content constants and 0,
            // are left as they are. The passed object is changed in place.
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
        // Plain specs are used only when layout params already carry the extra, which prevents
        // adding it twice.
        if (!isEnLarge || isMeasureEnlarged) {
            val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
            val widthModel = View.MeasureSpec.getMode(widthMeasureSpec)
            val heightModel = View.MeasureSpec.getMode(heightMeasureSpec)
            // With getFontEnlarge() at 2 and 2dp at 6px, an EXACTLY 48px spec becomes EXACTLY
            // 60px, and the mode is kept.
            val widthSize1 = widthSize + (SysConfigMmkv.getFontEnlarge() * ConvertUtils.dp2px(2f))
            val heightSize1 = heightSize + (SysConfigMmkv.getFontEnlarge() * ConvertUtils.dp2px(2f))
            val widthMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(widthSize1, widthModel)
            val heightMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(heightSize1, heightModel)
            // The flag is set ahead of super.onMeasure, so later layout params are not grown. Once
            // measuring has enlarged, every later pass is enlarged the same way.
            isEnLarge = true
            isMeasureEnlarged = true
            super.onMeasure(widthMeasureSpec1, heightMeasureSpec1)
        }else{
            super.onMeasure(widthMeasureSpec  ,heightMeasureSpec  )
        }
    }

}
