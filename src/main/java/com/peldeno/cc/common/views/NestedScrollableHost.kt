/*
 * Sits around a scrollable child inside a ViewPager2 and decides, gesture by gesture, whether the
 * pager may take the touch. On each down event it forbids its ancestors from intercepting. Once a
 * move passes the touch slop, it lets them intercept again only when the motion is more horizontal
 * than vertical. It never intercepts itself and returns the FrameLayout default.
 */
package com.peldeno.cc.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

class NestedScrollableHost : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    //最小滚动的距离
    private var touchSlop = 0
    private var initialX = 0f
    private var initialY = 0f
    /**
     * This walks up the parent chain on every access to find the nearest ViewPager2. When there is
     * none it returns null, and no touch handling is done.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }


    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        handleInterceptTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    private fun handleInterceptTouchEvent(ev: MotionEvent) {
        parentViewPager?.let { viewPager ->
            val orientation = viewPager.orientation

            // 保存按下的位置
            if (ev.action == MotionEvent.ACTION_DOWN) {
                initialX = ev.x
                initialY = ev.y
                // 初始化，停止父控件拦截
                parent.requestDisallowInterceptTouchEvent(true)
            } else if (ev.action == MotionEvent.ACTION_MOVE) {
                val dx = ev.x - initialX
                val dy = ev.y - initialY
                //水平方向滑动的距离的绝对值
                val scaledDx = abs(dx) * .5f
                //垂直方向滑动的距离的绝对值
                val scaledDy = abs(dy) * 1f
                // 只有水平方向滑动距离大于垂直方向由于touchslop才不拦截
                if (scaledDx > touchSlop || scaledDy > touchSlop) {
                    if (abs(dy) < abs(dx)) {
                        parent.requestDisallowInterceptTouchEvent(false)
                    } else {
                        // 父控件不处理，拦截touch事件
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                }
            }

        }
    }
}
