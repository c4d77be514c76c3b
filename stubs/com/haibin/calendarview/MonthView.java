// Part of the stand-in for haibin CalendarView 3.x (not served): one month page, a 7-column grid of
// day numbers (weeks start on Sunday); today in blue, the selected day on a blue disc, days the
// intercept listener blocks in grey. A tap hands the day to CalendarView.
package com.haibin.calendarview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The library's MonthView is abstract and leaves drawing the day text, schemes and the selected
 * day to an app subclass; this stub draws every day itself with fixed colours.
 */
@SuppressLint("ViewConstructor")
final class MonthView extends View {
    static final int ACCENT = Color.rgb(0x30, 0x71, 0xF2);

    private final CalendarView calendarView;
    private final int year;
    private final int month;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MonthView(Context context, CalendarView calendarView, int year, int month) {
        super(context);
        this.calendarView = calendarView;
        this.year = year;
        this.month = month;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(15 * getResources().getDisplayMetrics().scaledDensity);
        discPaint.setColor(ACCENT);
    }

    static int rowHeight(Context context) {
        return (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    /** Column of the 1st (0 = Sunday). */
    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        // Weeks always start on Sunday in this stub, while the library's CalendarView can be set
        // to start them on Sunday, Monday or Saturday.
        return c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 6f;
        int first = firstColumn();
        int days = daysInMonth();
        Calendar selected = calendarView.getSelectedCalendar();
        for (int day = 1; day <= days; day++) {
            int cell = first + day - 1;
            float cx = (cell % 7 + 0.5f) * cellWidth;
            float cy = (cell / 7 + 0.5f) * cellHeight;
            Calendar calendar = new Calendar(year, month, day);
            int color;
            if (calendarView.isIntercepted(calendar)) {
                color = Color.LTGRAY;
            } else if (selected.isSameDay(year, month, day)) {
                canvas.drawCircle(cx, cy, Math.min(cellWidth, cellHeight) * 0.4f, discPaint);
                color = Color.WHITE;
            } else if (year == calendarView.getCurYear() && month == calendarView.getCurMonth() && day == calendarView.getCurDay()) {
                color = ACCENT;
            } else {
                color = Color.DKGRAY;
            }
            textPaint.setColor(color);
            canvas.drawText(String.valueOf(day), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int column = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 6f));
            int day = row * 7 + column - firstColumn() + 1;
            if (column >= 0 && column < 7 && day >= 1 && day <= daysInMonth()) {
                calendarView.onDayClick(new Calendar(year, month, day));
            }
        }
        return true;
    }
}
