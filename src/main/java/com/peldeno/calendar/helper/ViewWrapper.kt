package com.peldeno.calendar.helper

import android.view.View

/**
 * Gives a view a height property that an ObjectAnimator can animate through its layout params.
 */
class ViewWrapper(private val view: View) {
    var height: Int
        get() = view.layoutParams.height
        set(value) {
            view.layoutParams.height = value
            view.requestLayout()
        }
}
