/*
 * Draws an event background: the whole bounds are filled with the event colour at 0.2 alpha, with
 * corners rounded by radius. A strip of full colour, radius wide, is then drawn along the left
 * edge. A null colour falls back to the first default event type.
 */
package com.peldeno.calendar.views

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import com.peldeno.calendar.ext.adjustAlpha
import com.peldeno.calendar.helper.DEFAULT_EVENT_TYPES

class CCEventBg(var radius:Float, backgroundColor:Int?) : GradientDrawable() {

    private val srcPath = Path()
    private var corners :FloatArray
    private var srcPaint:Paint


    init {
        cornerRadius = radius
        val bgColor = backgroundColor ?: DEFAULT_EVENT_TYPES.first().color
        setColor(bgColor.adjustAlpha(0.2F))
        // Pairs run top-left, top-right, bottom-right, bottom-left, so only the strip's left
        // corners are rounded.
        corners = floatArrayOf(radius, radius, 0f, 0f, 0f, 0f, radius, radius)
        srcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = bgColor
        }
    }
    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Rebuilt on each draw because the bounds height can change.
        srcPath.reset()
        srcPath.addRoundRect(
            RectF(0F, 0F, radius, bounds.height().toFloat()), corners
            , Path.Direction.CW
        )
        canvas.drawPath(srcPath,srcPaint)
    }
}
