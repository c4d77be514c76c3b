/*
 * Wires a CalendarSelectionActivity to eight views found by id. Six of them, gathered in
 * clickViews, each get their own debounced listener that forwards the tapped view to
 * target.onViewClicked; the title layout and the calendar are only assigned. unbind() nulls the
 * eight activity fields and then walks clickViews to remove the listeners.
 */
package com.peldeno.cc.modules.history.calendar;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarView;
import com.peldeno.cc.R;

/** Binds CalendarSelectionActivity's views; six of them send clicks to onViewClicked(View). */
public class CalendarSelectionActivity_ViewBinding implements Unbinder {
  private CalendarSelectionActivity target;

  /**
   * Holds the clickable views apart from the activity fields so unbind() can still reach them
   * after those fields are nulled.
   */
  private View[] clickViews;

  public CalendarSelectionActivity_ViewBinding(CalendarSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CalendarSelectionActivity_ViewBinding(CalendarSelectionActivity target, View source) {
    this.target = target;

    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_history_date_selection_back, "field 'ivBack'", ImageView.class);
    target.rlCalendarTitle = Utils.findRequiredViewAsType(source, R.id.rl_calendar_title, "field 'rlCalendarTitle'", RelativeLayout.class);
    target.tvMonthDay = Utils.findRequiredViewAsType(source, R.id.tv_calendar_month_day, "field 'tvMonthDay'", TextView.class);
    target.ivCurrentDay = Utils.findRequiredViewAsType(source, R.id.iv_calendar_current_day, "field 'ivCurrentDay'", ImageView.class);
    target.tvCurrentDay = Utils.findRequiredViewAsType(source, R.id.tv_calendar_current_day, "field 'tvCurrentDay'", TextView.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", CalendarView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_calendar_cancel, "field 'btnCancel'", Button.class);
    target.btnSure = Utils.findRequiredViewAsType(source, R.id.btn_calendar_sure, "field 'btnSure'", Button.class);
    // Built from the fields just assigned, so it must come after the lookups; each entry is
    // non-null because those lookups throw on a missing view.
    clickViews = new View[] {target.btnCancel, target.tvMonthDay, target.ivCurrentDay, target.ivBack, target.tvCurrentDay, target.btnSure};
    for (View view : clickViews) {
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    CalendarSelectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.rlCalendarTitle = null;
    target.tvMonthDay = null;
    target.ivCurrentDay = null;
    target.tvCurrentDay = null;
    target.calendarView = null;
    target.btnCancel = null;
    target.btnSure = null;

    // Iterates the same array the constructor filled, so every listener set there is removed.
    for (View view : clickViews) {
      view.setOnClickListener(null);
    }
    // Dropping the array releases the last references to the six views.
    clickViews = null;
  }
}
