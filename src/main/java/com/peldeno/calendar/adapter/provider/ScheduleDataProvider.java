/*
 * Binds one calendar event into a list row and opens its detail screen when the row is tapped.
 * convert colors a dot from the event's color, shows the title, and shows either an all-day label
 * or a time range. A tap registers the optional change callback with the SDK. A background task
 * then finds the local event by its remote id. If there is none, it fetches the event from the
 * server and checks the local table again before starting ViewEventActivity with the local id.
 */
package com.peldeno.calendar.adapter.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cy.androidview.shapeview.FrameLayoutShape;
import com.peldeno.calendar.CCCalendarSDK;
import com.peldeno.calendar.EventChangeCallback;
import com.peldeno.calendar.R;
import com.peldeno.calendar.api.pojo.CalendarEvent;
import com.peldeno.calendar.helper.EventsHelper;
import com.peldeno.calendar.model.Event;
import com.peldeno.calendar.ui.phone.ViewEventActivity;
import com.peldeno.calendar.viewmodel.EditEventModel;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.DarkThemeUtils;
import com.peldeno.common.utils.UITools;

/**
 * 描述：日程信息
 */
public class ScheduleDataProvider {

    /**
     * Used for string resources, the local event lookups and starting the detail activity.
     */
    private Context mContext;

    /**
     * Stays null until setChangeCallback is called, and while it is null a tap registers nothing.
     */
    private EventChangeCallback changeCallback;

    public ScheduleDataProvider(Context context) {
        this.mContext = context;
    }

    public void convert(BaseViewHolder helper, CalendarEvent item) {
        FrameLayoutShape frameLayoutShape = helper.getView(R.id.fl_point);
        DarkThemeUtils.INSTANCE.setDarkEnable(frameLayoutShape, false);
        // The dot is colored only when its shape background exposes a gradient drawable; otherwise
        // its fill is left as it was.
        if (frameLayoutShape.getShapeBackground().getGradientDrawable() != null) {
            try {
                // Color.parseColor throws on a string it cannot parse, so the catch paints the dot
                // with the fixed fallback color instead.
                frameLayoutShape.getShapeBackground().getGradientDrawable().setColor(Color.parseColor(item.getColor()));
            } catch (Exception e) {
                frameLayoutShape.getShapeBackground().getGradientDrawable().setColor(Color.parseColor("#3071F2"));
                e.printStackTrace();
            }
        }
        //显示主题
        helper.setText(R.id.tv_name, item.getTitle());
        //显示时间
        if (item.isAllDay()) {
            // All-day events get a fixed label; others show the two formatted times joined by a
            // hyphen with no spaces.
            helper.setText(R.id.tv_time, mContext.getString(R.string.all_day));
        } else {
            helper.setText(R.id.tv_time, item.getStartTime_HHmm() + "-" + item.getEndTime_HHmm());
        }
        //进入详情
        helper.getView(R.id.ll_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when UITools reports a fast click, so quick repeated taps do not
                // start extra lookups.
                if (UITools.INSTANCE.isFastClick()) return;
                if (changeCallback != null) {
                    CCCalendarSDK.INSTANCE.regEventChange(changeCallback);
                }
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A local event matching the item's remote id is opened right away with
                        // its local id.
                        Event localEvent = new EventsHelper(mContext).getEventWithRemoteId(item.getId());
                        if (localEvent != null) {
                            Intent intent = new Intent(mContext, ViewEventActivity.class);
                            intent.putExtra("event_id", localEvent.getId());
                            mContext.startActivity(intent);
                        } else {
                            EditEventModel editEventModel = new EditEventModel();
                            // Not found locally, so the event is requested from the server by the
                            // same remote id.
                            editEventModel.getRemoteEventById(item.getId())
                                    .subscribe(new CCApiObserver<CalendarEvent>() {
                                        @Override
                                        public void onNext(CalendarEvent calendarEvent) {
                                            Event currentEvent = new EventsHelper(mContext).getEventWithRemoteId(item.getId());
                                            // The local table is queried again after the reply.
                                            // The screen opens only if calendarEvent.isNull() is
                                            // false and a local row now exists; otherwise the tap
                                            // shows nothing.
                                            if (!calendarEvent.isNull() && currentEvent != null) {
                                                Intent intent = new Intent(mContext, ViewEventActivity.class);
                                                intent.putExtra("event_id", currentEvent.getId());
                                                mContext.startActivity(intent);
                                            }
                                        }

                                        @Override
                                        protected void onFailed(Throwable t) {
                                            // A failed request shows a short not-found toast using
                                            // the context from CCUtils rather than mContext.
                                            ToastUtils.showShort(CCUtils.getContext().getString(R.string.not_found_content));
                                        }
                                    });
                        }
                    }
                });
            }
        });
    }

    /**
     * Stored only; it is registered with CCCalendarSDK each time a row is tapped.
     */
    public void setChangeCallback(EventChangeCallback _changeCallback) {
        changeCallback = _changeCallback;
    }
}
