/*
 * TextView helpers for reading text and underlining it.
 */
package com.peldeno.calendar.ext

import android.graphics.Paint
import android.widget.TextView

/**
 * Trims leading and trailing whitespace.
 */
val TextView.value: String
    get() = this.text.toString().trim()

fun TextView.underlineText() {
    // OR-ing keeps the paint's existing flags.
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}
