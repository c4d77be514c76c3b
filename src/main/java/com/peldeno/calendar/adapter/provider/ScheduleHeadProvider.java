/*
 * Renders a date header row in the schedule list, choosing its text and color from the item. Today
 * shows the month-day date plus weekday in the reminder color. Tomorrow shows a fixed label, and
 * any other day shows date plus weekday, both in the weak text color.
 */
package com.peldeno.calendar.adapter.provider;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.calendar.R;
import com.peldeno.calendar.api.pojo.CalendarEvent;
import com.peldeno.common.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：日期标题
 */
public class ScheduleHeadProvider {

    private Context mContext;

    public ScheduleHeadProvider(Context context) {
        this.mContext = context;
    }

    public void convert(BaseViewHolder helper, CalendarEvent item) {
        TextView tvTitle = helper.getView(R.id.tv_name);
        Date currentTime = DateUtil.strToDate(item.getStartTime());
        // The title and weak color act as defaults: every branch below overwrites the text, and
        // only the today branch changes the color.
        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorWeakText));
        SimpleDateFormat dateFormat = new SimpleDateFormat(mContext.getString(R.string.common_date_month_day_format), Locale.getDefault());
        String date = dateFormat.format(currentTime);
        String week = DateUtil.getWeek(currentTime);
        if (item.isTodaySchedule()) {
            //系统警告信息颜色
            tvTitle.setText(date .concat(week));
            tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.colorReminder));
        } else if (item.isTomorrowSchedule()) {
            tvTitle.setText(mContext.getString(R.string.time_tomorrow));
        } else {
            tvTitle.setText(date.concat(week));
        }
    }
}
