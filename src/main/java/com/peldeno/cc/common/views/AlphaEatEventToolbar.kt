/*
 * A Toolbar that still runs the platform's own touch and hover handling but reports each event as
 * consumed or not according to eatEvent. eatEvent defaults to true, so by default the toolbar
 * claims the gesture.
 */
package com.peldeno.cc.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.Toolbar

class AlphaEatEventToolbar: Toolbar{
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    var eatEvent = true

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // The super call runs first so Toolbar's normal handling still happens; its return value
        // is discarded and eatEvent is returned instead.
        super.onTouchEvent(ev)
        return eatEvent()
    }

    override fun onHoverEvent(event: MotionEvent?): Boolean {
        super.onHoverEvent(event)
        return eatEvent()
    }

    private fun eatEvent(): Boolean {
        return eatEvent
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)
}
