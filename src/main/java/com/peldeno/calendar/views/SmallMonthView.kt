/*
 * Draws each day of a month as centred text in a grid whose height is six sevenths of its width;
 * setMonth stores the layout and colours, then asks for a redraw. A day sits in cell firstDayIndex
 * + day - 1, in column cell % 7 and row cell / 7.
 */
package com.peldeno.calendar.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.peldeno.calendar.ext.textDistance

/**
 * The day numbers of one month in a 7 x 6 grid, as the year view shows them. firstDayIndex is the
 * grid cell of the 1st (0 = first column), todayDay the day drawn highlighted (0 for none).
 */
class SmallMonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var firstDayIndex = 0
    private var daysInMonth = 30
    private var todayDay = 0
    private var textColor = 0
    private var todayColor = 0

    fun setMonth(firstDayIndex: Int, daysInMonth: Int, todayDay: Int, textColor: Int, todayColor: Int) {
        this.firstDayIndex = firstDayIndex
        this.daysInMonth = daysInMonth
        this.todayDay = todayDay
        this.textColor = textColor
        this.todayColor = todayColor
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // Height follows width so cells come out square: a width of 700 gives 600, and cells of
        // 100 by 100.
        setMeasuredDimension(width, width * 6 / 7)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cellWidth = width / 7f
        val cellHeight = height / 6f
        // Text is sized from the cell height, so a 100-pixel cell draws 60-pixel digits.
        paint.textSize = cellHeight * 0.6f
        for (day in 1..daysInMonth) {
            // Example: with firstDayIndex 3, day 10 lands in cell 12, which is column 5 of the
            // second row.
            val cell = firstDayIndex + day - 1
            paint.color = if (day == todayDay) todayColor else textColor
            val x = (cell % 7) * cellWidth + cellWidth / 2
            val y = (cell / 7) * cellHeight + cellHeight / 2 + paint.textDistance()
            canvas.drawText(day.toString(), x, y, paint)
        }
    }
}
