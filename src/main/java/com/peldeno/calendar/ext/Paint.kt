/*
 * Offset from vertical center to baseline; draw text at centerY plus this.
 */
package com.peldeno.calendar.ext

import android.graphics.Paint

fun Paint.textDistance() = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom
