/*
 * Fills the placeholder row for a day without events. The item's start time is parsed and shown as
 * a localized month-day string followed by the weekday from DateUtil.
 */
package com.peldeno.calendar.adapter.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.calendar.R;
import com.peldeno.calendar.api.pojo.CalendarEvent;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：无日程数据
 */
public class ScheduleEmptyProvider {

    private Context mContext;

    public ScheduleEmptyProvider(Context context) {
        this.mContext = context;
    }

    public void convert(BaseViewHolder helper, CalendarEvent item) {
        Date currentTime = DateUtil.strToDate(item.getStartTime());
        // The pattern comes from a string resource, so each locale can order month and day its own
        // way, and the device's default locale is used for formatting.
        SimpleDateFormat dateFormat = new SimpleDateFormat(CCUtils.getContext().getString(R.string.common_date_month_day_format), Locale.getDefault());
        String date = dateFormat.format(currentTime);
        helper.setText(R.id.tv_name, date + DateUtil.getWeek(currentTime));
    }
}
