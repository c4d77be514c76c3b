package com.peldeno.calendar.ext

import android.graphics.Color

fun Int.adjustAlpha(factor: Float): Int {
    val alpha = Math.round(Color.alpha(this) * factor)
    return Color.argb(alpha, Color.red(this), Color.green(this), Color.blue(this))
}

/**
 * Black on light colours, white on dark ones.
 */
fun Int.getContrastColor(): Int {
    val y = (299 * Color.red(this) + 587 * Color.green(this) + 114 * Color.blue(this)) / 1000
    return if (y >= 149) Color.BLACK else Color.WHITE
}

fun Int.addBit(bit: Int) = this or bit

/**
 * RGB part as six hex digits, e.g. 0xFF3071F2 gives "3071F2".
 */
fun Int.toHex() = String.format("%06X", 0xFFFFFF and this)
