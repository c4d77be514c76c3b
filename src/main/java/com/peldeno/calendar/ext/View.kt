/*
 * Switches views between VISIBLE and GONE, never INVISIBLE, so a hidden view takes no layout
 * space.
 */
package com.peldeno.calendar.ext

import android.view.View

fun View.beVisible() {
    visibility = View.VISIBLE
}

fun View.beGone() {
    visibility = View.GONE
}

fun View.beVisibleIf(beVisible: Boolean) = if (beVisible) beVisible() else beGone()

fun View.beGoneIf(beGone: Boolean) = beVisibleIf(!beGone)
