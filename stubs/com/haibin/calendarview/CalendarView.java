// Stand-in for haibin CalendarView 3.x (com.haibin.calendarview.CalendarView, not served): a week
// bar over a pager of months (1970-2099) with day selection (today preselected, or none in single
// mode), intercepted days, and a year layout (a pager of years, 12 months each) that jumps to a month.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.text.DateFormatSymbols;

public class CalendarView extends LinearLayout {
    /**
     * The range is fixed and the attributes passed in are ignored; the library reads its year
     * range, week start, colours and month and week views from the layout.
     */
    static final int MIN_YEAR = 1970;
    static final int MAX_YEAR = 2099;

    public interface OnCalendarSelectListener {
        /**
         * This stub never calls this because days get no range check; the library reports taps on
         * days outside its range here.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnYearViewChangeListener {
        void onYearViewChange(boolean isClose);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    private final LinearLayout weekBar;
    private final MonthViewPager monthViewPager;
    private final ViewPager yearViewPager;
    private Calendar selected;
    private int shownYear;
    private OnCalendarSelectListener selectListener;
    private OnMonthChangeListener monthChangeListener;
    private OnYearChangeListener yearChangeListener;
    private OnYearViewChangeListener yearViewChangeListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selected = new Calendar(getCurYear(), getCurMonth(), getCurDay());

        weekBar = new LinearLayout(context);
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        // The bar always starts on Sunday with the default locale's short names, and no setter
        // changes that; the library offers setters to start the week on Sunday, Monday or
        // Saturday.
        for (int day = java.util.Calendar.SUNDAY; day <= java.util.Calendar.SATURDAY; day++) {
            TextView label = new TextView(context);
            label.setGravity(Gravity.CENTER);
            label.setText(weekdays[day]);
            weekBar.addView(label, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout pages = new FrameLayout(context);
        monthViewPager = new MonthViewPager(context, this);
        shownYear = getCurYear();
        monthViewPager.setCurrentItem(indexOf(getCurYear(), getCurMonth()), false);
        monthViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int year = MIN_YEAR + position / 12;
                if (year != shownYear) {
                    shownYear = year;
                    if (yearChangeListener != null) {
                        yearChangeListener.onYearChange(year);
                    }
                }
                if (monthChangeListener != null) {
                    monthChangeListener.onMonthChange(year, position % 12 + 1);
                }
            }
        });
        pages.addView(monthViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        yearViewPager = new ViewPager(context);
        yearViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return MAX_YEAR - MIN_YEAR + 1;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View months = createYearPage(MIN_YEAR + position);
                container.addView(months);
                return months;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        yearViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (yearChangeListener != null) {
                    yearChangeListener.onYearChange(MIN_YEAR + position);
                }
            }
        });
        yearViewPager.setVisibility(GONE);
        pages.addView(yearViewPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static int indexOf(int year, int month) {
        return (year - MIN_YEAR) * 12 + month - 1;
    }

    /** Four rows of three month numbers; a tap closes the year layout on that month. */
    private View createYearPage(int year) {
        // A page holds only the month numbers; the library's year view draws each month's days in
        // a small grid.
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(VERTICAL);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(getContext());
            for (int column = 0; column < 3; column++) {
                int month = row * 3 + column + 1;
                TextView cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setText(String.valueOf(month));
                if (year == getCurYear() && month == getCurMonth()) {
                    cell.setTextColor(MonthView.ACCENT);
                }
                cell.setOnClickListener(v -> {
                    closeYearSelectLayout();
                    monthViewPager.setCurrentItem(indexOf(year, month), false);
                });
                line.addView(cell, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            page.addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        return page;
    }

    boolean isIntercepted(Calendar calendar) {
        return interceptListener != null && interceptListener.onCalendarIntercept(calendar);
    }

    void onDayClick(Calendar calendar) {
        if (isIntercepted(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        select(calendar, true);
    }

    private void select(Calendar calendar, boolean isClick) {
        selected = calendar;
        for (int i = 0; i < monthViewPager.getChildCount(); i++) {
            monthViewPager.getChildAt(i).invalidate();
        }
        if (selectListener != null) {
            selectListener.onCalendarSelect(calendar, isClick);
        }
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        this.yearChangeListener = listener;
    }

    public void setOnYearViewChangeListener(OnYearViewChangeListener listener) {
        this.yearViewChangeListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        this.interceptListener = listener;
        for (int i = 0; i < monthViewPager.getChildCount(); i++) {
            monthViewPager.getChildAt(i).invalidate();
        }
    }

    /** Single mode: no day is selected until one is tapped. */
    public void setSelectSingleMode() {
        selected = new Calendar();
        for (int i = 0; i < monthViewPager.getChildCount(); i++) {
            monthViewPager.getChildAt(i).invalidate();
        }
    }

    public int getCurYear() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
    }

    public int getCurMonth() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
    }

    public int getCurDay() {
        return java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH);
    }

    public MonthViewPager getMonthViewPager() {
        return monthViewPager;
    }

    /** The selected day; its year is 0 when none is selected. */
    public Calendar getSelectedCalendar() {
        return selected;
    }

    /**
     * The layouts swap at once by visibility here; the library animates the week bar and the month
     * pager out and the year view in.
     */
    public void showYearSelectLayout(int year) {
        yearViewPager.setCurrentItem(year - MIN_YEAR, false);
        weekBar.setVisibility(INVISIBLE);
        monthViewPager.setVisibility(INVISIBLE);
        yearViewPager.setVisibility(VISIBLE);
        if (yearViewChangeListener != null) {
            yearViewChangeListener.onYearViewChange(false);
        }
    }

    public void closeYearSelectLayout() {
        if (!isYearSelectLayoutVisible()) {
            return;
        }
        yearViewPager.setVisibility(GONE);
        weekBar.setVisibility(VISIBLE);
        monthViewPager.setVisibility(VISIBLE);
        if (yearViewChangeListener != null) {
            yearViewChangeListener.onYearViewChange(true);
        }
    }

    public boolean isYearSelectLayoutVisible() {
        return yearViewPager.getVisibility() == VISIBLE;
    }

    /** Pages to today's month and selects today, unless the intercept listener blocks it. */
    public void scrollToCurrent(boolean smoothScroll) {
        monthViewPager.setCurrentItem(indexOf(getCurYear(), getCurMonth()), smoothScroll);
        Calendar today = new Calendar(getCurYear(), getCurMonth(), getCurDay());
        if (!isIntercepted(today)) {
            select(today, false);
        }
    }
}
