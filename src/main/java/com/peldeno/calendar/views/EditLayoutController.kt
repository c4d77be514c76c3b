/*
 * Overlays an anchor view with a draggable frame, so the user can resize the anchor from a top or
 * bottom handle or move it by dragging the frame or the anchor itself. edit() must run first: it
 * sizes and places the overlay around the anchor, records the anchor's original y and height,
 * finds the nearest ScrollView ancestor and installs the touch listeners through initTouch. Each
 * drag updates the overlay and the anchor together, offsetting the anchor by half the handle
 * height, and reports to the optional OnEditLayoutChange. applyEdit keeps the new geometry unless
 * an overlap was flagged, cancelEdit animates the anchor back to the recorded state, and both
 * detach the overlay.
 */
package com.peldeno.calendar.views

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.content.res.ResourcesCompat
import com.peldeno.calendar.R
import com.peldeno.calendar.ext.dp2px
import com.peldeno.calendar.helper.ViewWrapper
import kotlin.math.max
import kotlin.math.min

class EditLayoutController(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Smallest anchor height in pixels that a handle drag allows; the overlay itself never shrinks
     * below minHeight plus the handle height.
     */
    var minHeight = 100
    lateinit var mAnchor: View
    private var mOnChange: OnEditLayoutChange? = null
    /**
     * Anchor geometry recorded by saveState and animated back to by resetAnchorLayout.
     */
    private var mAnchorOriginHeight = 0
    private var mAnchorOriginY = 0f
    /**
     * Measured height of the top handle; the overlay is this much taller than the anchor, half
     * above it and half below.
     */
    private var mExtraHeight = 0
    private var scrollView: ScrollView? = null
    /**
     * Upper limit for y when there is no ScrollView, and for frame or anchor moves.
     */
    private var minY = 0f

    /**
     * Pixels scrolled per auto-scroll step when a drag reaches the visible top or bottom edge.
     */
    private val scrollSpeed = 50

    /**
     * Set by updateEventOverlap; decides whether applyEdit keeps or reverts the change.
     */
    private var eventOverlap = false

    val extraHeight: Int
        get() = mExtraHeight

    init {
        val layoutInflater = LayoutInflater.from(context)
        layoutInflater.inflate(R.layout.view_edit_layout_border, this, true)

    }

    /**
     * Reads mAnchor, so it only works after edit has assigned it; edit calls it on every edit,
     * replacing the previous listeners.
     */
    fun initTouch() {
        findViewById<View>(R.id.top_dot).setOnTouchListener(object : EditLayoutTouchListener() {
            var maxY = 0f
            var bottomY = 0f
            override fun onDown() {
                // Lowest top position that keeps the height at least minHeight plus the handle
                // height, e.g. y 200, height 300, minHeight 100, handle 20 gives 380, with bottomY
                // 500.
                maxY = y + measuredHeight - (minHeight + mExtraHeight)
                bottomY = y + measuredHeight
            }

            override fun onMove(dy: Float) {
                var dy = dy

                // The top may not rise above the current scroll offset, or above minY when there
                // is no ScrollView.
                val edges = scrollView?.scrollY?.toFloat() ?: minY

                y = min(max(edges, y + dy), maxY)
                mAnchor.y = y + mExtraHeight / 2

                //设置自身高度
                val layoutParams = layoutParams
                // The bottom stays at the bottomY captured on down, so a top drag only changes the
                // top edge.
                layoutParams.height = (bottomY - y).toInt()

                setLayoutParams(layoutParams)

                val anchorLayoutParams = mAnchor.layoutParams
                // The anchor is always the overlay's height minus one handle height.
                anchorLayoutParams.height = layoutParams.height - mExtraHeight
                mAnchor.layoutParams = anchorLayoutParams

                mOnChange?.onChangeMove(true)
            }

            override fun onUp(event: MotionEvent) {
                mOnChange?.onRelease(true)

            }
        })

        findViewById<View>(R.id.bottom_dot).setOnTouchListener(object : EditLayoutTouchListener() {
            override fun onDown() {
            }

            override fun onMove(dy: Float) {
                // Largest height that keeps the bottom inside the visible area, e.g. scrollY 400,
                // viewport 800 and y 900 give 300; with no ScrollView the !! throws and the catch
                // leaves the height unbounded.
                val edges = try {
                    (scrollView!!.scrollY + scrollView!!.measuredHeight - y).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    Int.MAX_VALUE
                }
                var dy = dy
                // The outer max applies last, so the minimum height wins even when the visible
                // limit is smaller.
                val height = max(
                    minHeight + mExtraHeight,
                    min(
                        edges,
                        (measuredHeight + dy).toInt()
                    )
                )

                val layoutParams = layoutParams

                layoutParams.height = height
                setLayoutParams(layoutParams)

                val anchorLayoutParams = mAnchor.layoutParams
                anchorLayoutParams.height = layoutParams.height - mExtraHeight
                mAnchor.layoutParams = anchorLayoutParams

                mOnChange?.onChangeMove(false)
            }

            override fun onUp(event: MotionEvent) {
                mOnChange?.onRelease(false)
            }
        })
        setOnTouchListener(object : EditLayoutTouchListener() {

            // Captured once, when the listener is created, so the parent must already be measured
            // at that point.
            var maxY: Float = (parent as ViewGroup).measuredHeight.toFloat()
            override fun onUp(event: MotionEvent) {
                mOnChange?.onRelease(false)
            }

            override fun onDown() {
                
            }

            override fun onMove(dy: Float) {
                var deltaY = dy
                val edges = minY
                // Lowest y at which the frame still fits inside the parent.
                val maxY = maxY - measuredHeight

                scrollView?.let {
                    // scroll position before any auto-scroll in this step
                    val scrollY = it.scrollY.toFloat()
                    val scrollViewHeight = it.measuredHeight
                    // Moving down (or holding, since the watchdog sends 0) near the visible bottom
                    // scrolls 50 px and puts the frame's bottom on the new edge, e.g. scrollY 0,
                    // viewport 800, height 100, y 698 gives deltaY 52.
                    if (y + measuredHeight > scrollViewHeight + scrollY - 5 && dy >= 0) {
                        it.scrollBy(0, scrollSpeed)
                        deltaY =
                            min(maxY, scrollViewHeight + scrollY - measuredHeight + scrollSpeed) - y
                    }

                    // The same near the visible top, scrolling up and aligning the top with the
                    // new scroll offset, but never above edges.
                    if (y < scrollY + 5 && dy <= 0) {
                        it.scrollBy(0, -scrollSpeed)
                        deltaY = max(edges, scrollY - scrollSpeed) - y
                    }
                }

                // The final clamp keeps y between edges and the lowest allowed y, whatever the
                // auto-scroll computed.
                y = min(max(edges, y + deltaY), maxY)
                mAnchor.y = y + mExtraHeight / 2

                mOnChange?.onChangeMove(false)
            }
        })
        // Lets the user drag the anchor directly; onUp removes this listener, so this works for
        // one gesture per edit call.
        mAnchor.setOnTouchListener(object : EditLayoutTouchListener() {
            var maxY :Float
            var hasRecMoveEvent = false

            init {
                maxY = (parent as ViewGroup).measuredHeight.toFloat()
            }

            override fun onDown() {
            }

            override fun onUp(event: MotionEvent) {
                mOnChange?.onRelease(false)
                mAnchor.setOnTouchListener(null)

            }

            override fun onMove(dy: Float) {
                // The first move only restarts the watchdog and is dropped, so its dy is never
                // applied.
                if (!hasRecMoveEvent) {//first move event after down fired
                    hasRecMoveEvent = true
                    edgeWatchDog()
                    return
                } else {//second or later
                    var deltaY = dy
                    val edges = minY
                    val maxY = maxY - measuredHeight
                    scrollView?.let {
                        // scroll position before any auto-scroll in this step
                        val scrollY = it.scrollY.toFloat()
                        val scrollViewHeight = it.measuredHeight
                        if (y + measuredHeight > scrollViewHeight + scrollY - 5 && dy >= 0) {
                            it.scrollBy(0, scrollSpeed)
                            deltaY =
                                min(maxY, scrollViewHeight + scrollY - measuredHeight + scrollSpeed) - y
                        }

                        if (y < scrollY + 5 && dy <= 0) {
                            it.scrollBy(0, -scrollSpeed)
                            deltaY = max(edges, scrollY - scrollSpeed) - y
                        }
                    }

                    y = min(max(edges, y + deltaY), maxY)
                    mAnchor.y = y + mExtraHeight / 2

                    mOnChange?.onChangeMove(false)
                }
            }
        })
    }

    fun edit(anchor: View, color: Int, onChange: OnEditLayoutChange? = null): EditLayoutController {
        mAnchor = anchor
        mOnChange = onChange

        // Measuring with zero (unspecified) specs gives the top handle a measured height before
        // any layout pass.
        measure(0, 0)
        val extraWidth = 0
        mExtraHeight = findViewById<View>(R.id.top_dot).measuredHeight

        val anchorLayoutParams = anchor.layoutParams as MarginLayoutParams
        // E.g. an anchor 300 px tall with a 20 px handle gives a 320 px overlay whose top margin
        // is 10 px above the anchor's.
        val params = LayoutParams(anchor.measuredWidth + extraWidth, anchor.measuredHeight + mExtraHeight)

        params.leftMargin = anchorLayoutParams.leftMargin - extraWidth / 2
        params.topMargin = anchorLayoutParams.topMargin - mExtraHeight / 2

        layoutParams = params
        //add editLayout
        if (parent == null) {
            (anchor.parent as ViewGroup).addView(this)
        }
        //move editLayout if anchor.parent changed
        if (parent !== anchor.parent) {
            (parent as ViewGroup).removeView(this)
            (anchor.parent as ViewGroup).addView(this)
        }

        y = anchor.y
        x = anchor.x

        // Runs after positioning, so cancelEdit returns the anchor to where it stood when editing
        // began.
        saveState()

        // The anchor is raised first and the overlay second, so the overlay ends up on top.
        mAnchor.bringToFront()
        bringToFront()

        //find scrollView
        scrollView = null
        // Walks the ancestors up to the nearest ScrollView; if none is found, scrollView stays
        // null, drags use minY as their limit and no auto-scroll happens.
        var _parent = parent
        while (true) {
            if (_parent is ScrollView) {
                scrollView = _parent
                break
            } else {
                _parent = _parent?.parent
            }
            if (_parent == null) break
        }
        initTouch()

        //set the color of view
        var drawable: Drawable =
            ResourcesCompat.getDrawable(resources, com.peldeno.calendar.R.drawable.drag_btn, null)!!

        (drawable as GradientDrawable).setStroke(context.dp2px(1f), color)
        // The same drawable instance, with a 1 dp stroke in the given color, is used for both
        // handles.
        findViewById<ImageView>(com.peldeno.calendar.R.id.top_dot).setImageDrawable(drawable)
        findViewById<ImageView>(com.peldeno.calendar.R.id.bottom_dot).setImageDrawable(drawable)
        drawable = ResourcesCompat.getDrawable(resources, com.peldeno.calendar.R.drawable.controller_frame_border, null)!!

        (drawable as GradientDrawable).setStroke(context.dp2px(1f), color)
        findViewById<ImageView>(com.peldeno.calendar.R.id.controller_frame).setImageDrawable(drawable)

        // Asks the ancestors not to intercept the current touch gesture.
        parent.requestDisallowInterceptTouchEvent(true)

        return this
    }

    /**
     * The overlay is removed at once, while the anchor's revert animation keeps running.
     */
    fun cancelEdit() {
        resetAnchorLayout()
        (parent as ViewGroup).removeView(this)
    }

    /**
     * Public, so a caller can make the current geometry the new point that cancel returns to.
     */
    fun saveState() {
        mAnchorOriginY = mAnchor.y
        mAnchorOriginHeight = mAnchor.measuredHeight
    }

    private fun resetAnchorLayout() {
        val mAnchor = this.mAnchor
        val animatorDuration : Long = 300

        // Position and height animate in parallel over 300 ms; height goes through ViewWrapper's
        // height property.
        val moveAnimator = ObjectAnimator.ofFloat(mAnchor, "y", mAnchor.y, mAnchorOriginY)
        moveAnimator.duration = animatorDuration
        moveAnimator.interpolator = AccelerateDecelerateInterpolator()
        moveAnimator.start()
        val animator = ObjectAnimator.ofInt(ViewWrapper(mAnchor), "height", mAnchor.measuredHeight, mAnchorOriginHeight)
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.duration = animatorDuration
        animator.start()
    }

    fun applyEdit() {
        if (eventOverlap) {
            cancelEdit()
        } else {
            // On a detached overlay the cast of a null parent throws, and the catch only prints
            // it.
            try {
                (parent as ViewGroup).removeView(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun updateEventOverlap(eventOverlap: Boolean) {
        this.eventOverlap = eventOverlap
        // Shows the overlap marker only while the flag is set.
        findViewById<View>(R.id.overlap).visibility = if (eventOverlap) View.VISIBLE else View.GONE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the anchor from forwarding drags once the overlay is off screen.
        mAnchor.setOnTouchListener(null)
    }
}
