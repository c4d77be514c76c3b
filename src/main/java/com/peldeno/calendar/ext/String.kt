/*
 * Parses date codes and color text.
 */
package com.peldeno.calendar.ext

import android.graphics.Color

//获取月份的位码 eg: 20181212 -> 201812
fun String.getMonthCode(): String = if (this.length == 8) "${this.substring(0, 6)}" else ""

/**
 * Returns null instead of throwing for malformed color text.
 */
fun String.hexColor() = try {
    Color.parseColor(this)
} catch (e: Exception) {
    null
}
