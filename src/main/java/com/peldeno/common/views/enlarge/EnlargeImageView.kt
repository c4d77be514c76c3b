/*
 * Makes an AppCompatImageView larger by SysConfigMmkv.getFontEnlarge() times 2dp in pixels,
 * applied to only one place. A fixed size seen first in setLayoutParams is grown once. Otherwise,
 * the first onMeasure grows the specs and sets both flags, and from then on every pass is grown.
 * In that case, later layout params keep the sizes they are given.
 */
package com.peldeno.common.views.enlarge

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.ConvertUtils
import com.peldeno.common.config.SysConfigMmkv

class EnlargeImageView : AppCompatImageView {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * Set by whichever of setLayoutParams or onMeasure enlarges first; once true, setLayoutParams
     * leaves sizes as given.
     */
    var isEnLarge: Boolean = false

    /**
     * Records that the enlargement lives in measuring rather than in the layout params, so it must
     * be applied again on each pass.
     */
    private var isMeasureEnlarged: Boolean = false

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        if (!isEnLarge) {
            // The grow step applies only to fixed pixel sizes above 1; match-parent, wrap-content
            // and 0 pass unchanged, and the caller's params object is edited directly.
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
        // The unenlarged path is taken only when setLayoutParams already grew a fixed size;
        // enlarging here as well would add the extra twice.
        if (!isEnLarge || isMeasureEnlarged) {
            val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
            val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
            val widthModel = View.MeasureSpec.getMode(widthMeasureSpec)
            val heightModel = View.MeasureSpec.getMode(heightMeasureSpec)
            // For example, if getFontEnlarge() returns 3 and 2dp is 4px, UNSPECIFIED 0 becomes
            // UNSPECIFIED 12 and EXACTLY 80 becomes EXACTLY 92.
            val widthSize1 = widthSize + (SysConfigMmkv.getFontEnlarge() * ConvertUtils.dp2px(2f))
            val heightSize1 = heightSize + (SysConfigMmkv.getFontEnlarge() * ConvertUtils.dp2px(2f))
            val widthMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(widthSize1, widthModel)
            val heightMeasureSpec1 = View.MeasureSpec.makeMeasureSpec(heightSize1, heightModel)
            // Marked before measuring, so a later setLayoutParams uses sizes as given. Once
            // measuring has enlarged, every later pass gets the larger spec, with the mode kept.
            isEnLarge = true
            isMeasureEnlarged = true
            super.onMeasure(widthMeasureSpec1, heightMeasureSpec1)
        }else{
            super.onMeasure(widthMeasureSpec  ,heightMeasureSpec  )
        }
    }


}
