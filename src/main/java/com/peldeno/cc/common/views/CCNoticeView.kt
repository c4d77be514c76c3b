/*
 * A TextSwitcher that rotates through a list of notice strings, animating each change. Callers
 * configure it with chained setters for the in and out animations, a maximum width and a trailing
 * label. They then hand it a list with bindData and call switchNext each time the next line should
 * appear. switchNext picks the entry at currentIndex modulo the list size, and setText writes it
 * into the hidden child before showing that child.
 */
package com.peldeno.cc.common.views

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextSwitcher
import android.widget.TextView
import com.blankj.utilcode.util.LogUtils
import com.peldeno.cc.modules.miniapp.utils.DensityUtil

/**
 * 自定义NoticeView
 */
class CCNoticeView : TextSwitcher {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    )

    private var mData: List<String>? = null
    private var maxWidth = 0
    private var appendLabel:CharSequence?= null
    var currentIndex = 0

    fun setInAnimation(animationResId: Int): CCNoticeView {
        val inAnimation = AnimationUtils.loadAnimation(context, animationResId)
        super.setInAnimation(inAnimation)
        // The listener only logs, and it is attached to the animation instance that was just set.
        super.getInAnimation().setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {
                LogUtils.i("CCNoticeView inAnimation onAnimationStart")
            }
            override fun onAnimationEnd(animation: Animation?) {
                LogUtils.i("CCNoticeView inAnimation onAnimationEnd")
            }
            override fun onAnimationRepeat(animation: Animation?) {
                LogUtils.i("CCNoticeView inAnimation onAnimationRepeat")
            }

        })
        return this
    }

    fun setOutAnimation(animationResId: Int) :CCNoticeView{
        val outAnimation = AnimationUtils.loadAnimation(context, animationResId)
        super.setOutAnimation(outAnimation)
        super.getOutAnimation().setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationStart(animation: Animation?) {
                LogUtils.i("CCNoticeView outAnimation onAnimationStart")
            }
            override fun onAnimationEnd(animation: Animation?) {
                LogUtils.i("CCNoticeView outAnimation onAnimationEnd")
            }
            override fun onAnimationRepeat(animation: Animation?) {
                LogUtils.i("CCNoticeView outAnimation onAnimationRepeat")
            }
        })
        return this
    }

    /**
     * Width is in dp. setText converts it to pixels for ellipsizing, and 0 or less turns
     * truncation off.
     */
    fun maxWidth(maxWidth: Int):CCNoticeView{
        this.maxWidth = maxWidth
        return this
    }

    fun appendLabel(appendLabel:CharSequence):CCNoticeView{
        this.appendLabel = appendLabel
        return this
    }

    fun bindData(data: List<String>?):CCNoticeView {
        // Only a null old list or a change in size counts as new data. A list of the same size but
        // with different strings keeps currentIndex, so rotation continues from the same slot.
        val isDataListChanged = mData == null || data?.size != mData?.size
        // 如果传入的数据与原数据不同，重置索引
        if (isDataListChanged) {
            currentIndex = 0
        }
        mData = data
        LogUtils.i("bindData:${data?.size}")
        return this
    }

    override fun setText(text: CharSequence?) {
        // nextView is the hidden child that showNext will bring in. The label is appended after
        // ellipsizing, so it is not counted against maxWidth.
        val t = nextView as TextView
        if (maxWidth>0)t.text = TextUtils.ellipsize(
            text,t.paint,
            DensityUtil.dip2px(context,maxWidth.toFloat()).toFloat(), TextUtils.TruncateAt.END)
        else t.text = text
        appendLabel?.let { t.append(it) }
        this.showNext()
    }

    fun switchNext(){
        mData?.let {
            // Example: with three items and currentIndex 4, index is 1. currentIndex keeps growing
            // rather than wrapping, and nothing happens while no list is bound.
            val index = currentIndex % it.size
            currentIndex += 1
            setText(it[index])
        }
    }

    override fun setDisplayedChild(whichChild: Int) {
        // Any running in and out animation is cancelled before the visible child changes.
        inAnimation?.cancel()
        outAnimation?.cancel()
        super.setDisplayedChild(whichChild)
    }

    fun getData():List<String>{
        // Returns a new empty list when nothing is bound, never null.
        return mData?: ArrayList()
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        (child as TextView).gravity = Gravity.CENTER_VERTICAL
        params?.height = ViewGroup.LayoutParams.MATCH_PARENT
        super.addView(child, index, params)
    }

}
