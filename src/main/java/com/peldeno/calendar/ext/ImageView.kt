/*
 * Helpers that restyle an ImageView with either a bordered rectangle background or a tint over the
 * image.
 */
package com.peldeno.calendar.ext

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView

fun ImageView.setFillWithStroke(fillColor: Int, backgroundColor: Int, cornerRadiusSize: Float = 0f) {
    val gradientDrawable = GradientDrawable()
    gradientDrawable.shape = GradientDrawable.RECTANGLE
    gradientDrawable.setColor(fillColor)

    // The 2-pixel border uses getContrastColor of backgroundColor, not of fillColor.
    val strokeColor = backgroundColor.getContrastColor()
    val strokeWidth = 2
    gradientDrawable.setStroke(strokeWidth, strokeColor)
    background = gradientDrawable

    if (cornerRadiusSize != 0f) {
        gradientDrawable.cornerRadius = cornerRadiusSize
    }
}

/**
 * SRC_IN keeps the image's alpha and replaces its colors with color.
 */
fun ImageView.applyColorFilter(color: Int) = setColorFilter(color, PorterDuff.Mode.SRC_IN)
