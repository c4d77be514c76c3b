/*
 * Date picker screen for chat history, opened for a result and returning the chosen day as epoch
 * seconds. Callers may pass a list of formatted dates; in that case the calendar switches to
 * single selection and blocks every day not in the list. Month, year and year-view events keep the
 * year and month fields and the title text in step. The buttons either return the selected day,
 * return 0 for cancel, or finish with no result. The jump-to-today button falls back to the month
 * page recorded at startup when today is not selectable.
 */
package com.peldeno.cc.modules.history.calendar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseActivity;
import com.peldeno.common.utils.DateUtil;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.ArrayList;

public class CalendarSelectionActivity extends BaseActivity implements CalendarView.OnCalendarSelectListener, CalendarView.OnMonthChangeListener, CalendarView.OnYearChangeListener {
    private static final String EXTRA_WITH_CANCEL = "withCancel";
    private static final String EXTRA_ENABLE_DATE = "enableDate";
    public static final int REQUEST_CODE_CALENDAR = 39;
    /**
     * Result extra holding the selected day in seconds, or 0 when the user pressed cancel.
     */
    public static final String KEY_CALENDAR = "KeyCalendar";

    @BindView(R.id.iv_history_date_selection_back)
    ImageView ivBack;

    @BindView(R.id.rl_calendar_title)
    RelativeLayout rlCalendarTitle;

    @BindView(R.id.tv_calendar_month_day)
    TextView tvMonthDay;
    @BindView(R.id.iv_calendar_current_day)
    ImageView ivCurrentDay;
    @BindView(R.id.tv_calendar_current_day)
    TextView tvCurrentDay;

    @BindView(R.id.calendarView)
    CalendarView calendarView;
    @BindView(R.id.btn_calendar_cancel)
    Button btnCancel;
    @BindView(R.id.btn_calendar_sure)
    Button btnSure;

    /**
     * Allowed days formatted as year-month-day with month and day zero-padded to two digits; null
     * means every day can be picked.
     */
    private ArrayList<String> enableDates;
    /**
     * Month pager page showing the current month when the screen opened, used as the jump target
     * when today is blocked.
     */
    private int curItemPos = 0;
    /**
     * Year and month currently shown, updated by the change callbacks and used to rebuild the
     * title when the year view toggles.
     */
    private int year;
    private int month;

    public static void showCalendar(Activity activity, boolean withCancel) {
        Intent intent = new Intent(activity, CalendarSelectionActivity.class);
        intent.putExtra(EXTRA_WITH_CANCEL, withCancel);
        activity.startActivityForResult(intent, REQUEST_CODE_CALENDAR);
    }

    public static void showCalendar(Activity activity, ArrayList<String> enableDate, boolean withCancel) {
        Intent intent = new Intent(activity, CalendarSelectionActivity.class);
        intent.putExtra(EXTRA_WITH_CANCEL, withCancel);
        intent.putExtra(EXTRA_ENABLE_DATE, enableDate);
        activity.startActivityForResult(intent, REQUEST_CODE_CALENDAR);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_calendar_selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        enableDates = getIntent().getStringArrayListExtra(EXTRA_ENABLE_DATE);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnCalendarSelectListener(this);
        calendarView.setOnMonthChangeListener(this);
        // Opening or closing the year view changes whether the title shows only the year, so it is
        // rebuilt from the stored fields.
        calendarView.setOnYearViewChangeListener((isClose) -> refreshViewSelectTitle(year, month));
        if (enableDates != null) {
            calendarView.setSelectSingleMode();
            calendarView.setOnCalendarInterceptListener(new CalendarView.OnCalendarInterceptListener() {
                @Override
                public boolean onCalendarIntercept(Calendar calendar) {
                    // Builds the same padded form as the allowed list, turning a month or day of 5
                    // into 05, so a plain string match works.
                    String dateStr = String.format("%d-%02d-%02d", calendar.getYear(), calendar.getMonth(), calendar.getDay());
                    // Returning true blocks the day, so only days present in the allowed list can
                    // be selected.
                    return !enableDates.contains(dateStr);
                }

                @Override
                public void onCalendarInterceptClick(Calendar calendar, boolean isClick) {

                }
            });
        }
        // 设置Title
        refreshViewSelectTitle(calendarView.getCurYear(), calendarView.getCurMonth());
        tvCurrentDay.setText(String.valueOf(calendarView.getCurDay()));

        // 记录位置
        curItemPos = calendarView.getMonthViewPager().getCurrentItem();
        year = calendarView.getCurYear();
        month = calendarView.getCurMonth();

    }

    @Override
    public void onCalendarOutOfRange(Calendar calendar) {

    }

    @Override
    public void onCalendarSelect(Calendar calendar, boolean isClick) {
    }

    @Override
    public void onYearChange(int year) {
        this.year = year;
        // Passing month 0 makes the title show only the year.
        refreshViewSelectTitle(year, 0);
    }

    @Override
    public void onMonthChange(int year, int month) {
        this.year = year;
        this.month = month;
        refreshViewSelectTitle(year, month);
    }

    @OnClick({R.id.btn_calendar_cancel, R.id.tv_calendar_month_day, R.id.iv_calendar_current_day, R.id.iv_history_date_selection_back, R.id.tv_calendar_current_day, R.id.btn_calendar_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_history_date_selection_back:
                // Finishes without setResult, so the caller receives Activity.RESULT_CANCELED and
                // no intent data.
                finish();
                break;
            case R.id.btn_calendar_cancel:
                Intent intentCancel = new Intent();
                intentCancel.putExtra(KEY_CALENDAR, 0);
                setResult(RESULT_OK, intentCancel);
                finish();
                break;
            case R.id.btn_calendar_sure:
                Calendar calendar = calendarView.getSelectedCalendar();
                // A year of 0 means no day has been picked yet, so the screen stays open and shows
                // a hint instead.
                if (calendar.getYear() == 0) {
                    ToastUtils.show(R.string.common_tips_select_date);
                    return;
                }
                // The view's months are 1-based, as the title and date strings show, so one is
                // subtracted before the value is passed to DateUtil.
                long selectTime = DateUtil.getTimeInMillis(calendar.getYear(), calendar.getMonth() - 1, calendar.getDay());

                Intent intent = new Intent();
                // Milliseconds are divided by 1000, so the caller receives whole seconds.
                intent.putExtra(KEY_CALENDAR, selectTime / 1000L);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_calendar_month_day:
                // Opens the year grid on the stored year; the title then drops the month.
                calendarView.showYearSelectLayout(year);
                refreshViewSelectTitle(year, 0);
                break;
            case R.id.iv_calendar_current_day:
            case R.id.tv_calendar_current_day:
                calendarView.closeYearSelectLayout();
                String dateStr = String.format("%d-%02d-%02d", calendarView.getCurYear(), calendarView.getCurMonth(), calendarView.getCurDay());
                // Scrolls to today only when every day is allowed or today is in the list;
                // otherwise the pager returns to the startup month without selecting a day.
                if (enableDates == null || enableDates.contains(dateStr)) {
                    calendarView.scrollToCurrent(false);
                } else {

                    calendarView.getMonthViewPager().setCurrentItem(curItemPos);
                }
                break;
            default:
                break;
        }
    }

    public void refreshViewSelectTitle(int year, int month) {
        // Shows only the year while the year grid is open or when no month is given, for example
        // after a year change; otherwise it shows both year and month.
        if (calendarView.isYearSelectLayoutVisible() || month <= 0) {
            String date = year + getResources().getString(R.string.time_year);
            tvMonthDay.setText(date);
        } else {
            String date = year + getResources().getString(R.string.time_year) + month + getResources().getString(R.string.time_month2);
            tvMonthDay.setText(date);
        }
    }
}
