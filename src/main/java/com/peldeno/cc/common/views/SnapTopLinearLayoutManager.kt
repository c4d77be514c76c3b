/*
 * A LinearLayoutManager whose smooth scrolls end with the target item aligned to the top. Each
 * call builds a new LinearSmoothScroller that scales its time per pixel by how far the target is
 * from the first visible item.
 */
package com.peldeno.cc.common.views

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class SnapTopLinearLayoutManager constructor(context: Context) : LinearLayoutManager(context) {

        override fun smoothScrollToPosition(recyclerView: RecyclerView?, state: RecyclerView.State?, position: Int) {
            synchronized(this){
                val scroller =  object : LinearSmoothScroller(recyclerView?.context) {
                    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics?): Float {
                        // The value is milliseconds per pixel, so the factors lengthen the time
                        // per pixel. The factor is 3 within one item, 2.5 within 5, and so on down
                        // to 1.5 within 50; beyond that the default applies. Example: first
                        // visible 12 and target 14 give 2.5 times the default.
                        val diff = findFirstVisibleItemPosition() - position
                        val distanceAbs = abs(diff)
                        var speed = super.calculateSpeedPerPixel(displayMetrics)
                        when {
                            distanceAbs <= 1 -> {
                                speed *= 3f
                            }
                            distanceAbs <= 5 -> {
                                speed *= 2.5f
                            }
                            distanceAbs <= 10 -> {
                                speed *= 2f
                            }
                            distanceAbs <= 20 -> {
                                speed *= 1.9f
                            }
                            distanceAbs <= 30 -> {
                                speed *= 1.8f
                            }
                            distanceAbs <= 50 -> {
                                speed *= 1.5f
                            }
                        }
                        return speed
                    }

                    override fun getVerticalSnapPreference(): Int {
                        // SNAP_TO_START lines the target's top edge up with the list's top,
                        // whether the scroll goes up or down.
                        return SNAP_TO_START
                    }

                }
                scroller.targetPosition = position
                startSmoothScroll(scroller)
            }
        }
}
