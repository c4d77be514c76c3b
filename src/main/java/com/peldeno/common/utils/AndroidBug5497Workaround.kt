/*
 * Resizes an activity's content view to the visible window area on each global layout, so that
 * fields stay above the soft keyboard. The constructor takes the first child of
 * android.R.id.content and registers the listener at once. Each layout pass recomputes the usable
 * height and, only when it changed, sets the child's height and requests a layout. cancelControl
 * hides the keyboard and removes the listener after a short delay.
 */
package com.peldeno.common.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.blankj.utilcode.util.KeyboardUtils

/**
 * 仿Android5497Bug解决方案
 * 可以全屏 和 非全屏使用
 */
class AndroidBug5497Workaround private constructor(
    private val mActivity: Activity,
    private val mFullScreen: Boolean = false
) {


    /**
     * Starts at 0, so the first layout pass always applies a height.
     */
    private var usableHeightPrevious: Int = 0
    private val mChildOfContent: View

    private val globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener

    private val frameLayoutParams: FrameLayout.LayoutParams
    private val statusHeight: Int

    companion object {
        fun assistActivity(activity: Activity, fullScreen: Boolean = false): AndroidBug5497Workaround {
            return AndroidBug5497Workaround(activity, fullScreen)
        }
    }

    init {
        val content = mActivity.findViewById(android.R.id.content) as FrameLayout
        mChildOfContent = content.getChildAt(0)

        globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = mChildOfContent.getLayoutParams() as FrameLayout.LayoutParams
        val r = Rect()
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r)
        this.statusHeight = r.top
        startControl()
    }

    /**
     * like : onResume
     */
    fun startControl() {
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * like : onDestroy
     */
    fun cancelControl() {
        try {
            KeyboardUtils.hideSoftInput(mActivity)
            // Removal waits 200 ms so the relayout caused by hiding the keyboard can still reach
            // the listener and restore the full height.
            mChildOfContent.postDelayed({ mChildOfContent.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener) }, 200)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight()
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // A drop of more than a quarter of the root height counts as a shown keyboard. With a
            // 2000 px root, a usable height of 1200 gives a difference of 800, which is over 500,
            // so the height becomes 1200. A usable height of 1950 gives 50, so the height goes
            // back to 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard
            }
            mChildOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        // 全屏模式下： return r.bottom
        if (!mFullScreen) {
            // Outside full screen this uses the frame's height. In full screen it uses the frame's
            // bottom edge, which also counts the area above the frame's top.
            return r.bottom - r.top
        } else {
            // 全屏模式下： 直接返回r.bottom，不需要加上statusHeight
            return r.bottom
        }
    }
}
