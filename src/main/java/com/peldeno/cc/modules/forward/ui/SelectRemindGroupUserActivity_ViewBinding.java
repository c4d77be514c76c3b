/*
 * Connects the remind activity's member list, search box and clean icon to its fields, and routes
 * clean-icon taps to onViewClicked. The clean icon's view is kept so unbind can remove its
 * listener. unbind nulls the three fields and the listener, and throws if it is called a second
 * time.
 */
package com.peldeno.cc.modules.forward.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SelectRemindGroupUserActivity_ViewBinding implements Unbinder {
  private SelectRemindGroupUserActivity target;

  private View ivSearchCleanView;

  /**
   * Uses the window's decor view as the root, so the layout must already be set when this runs.
   */
  public SelectRemindGroupUserActivity_ViewBinding(SelectRemindGroupUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous click listener below can capture it. Each required lookup
   * throws if its id is missing from source.
   */
  public SelectRemindGroupUserActivity_ViewBinding(final SelectRemindGroupUserActivity target,
      View source) {
    this.target = target;

    View view;
    target.rvGroupUserList = Utils.findRequiredViewAsType(source, R.id.rv_group_user_list, "field 'rvGroupUserList'", RecyclerView.class);
    target.etQuery = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'etQuery'", EditText.class);
    // A single lookup serves both the ivSearchClean field and the click handler.
    view = Utils.findRequiredView(source, R.id.iv_search_clean, "field 'ivSearchClean' and method 'onViewClicked'");
    target.ivSearchClean = Utils.castView(view, R.id.iv_search_clean, "field 'ivSearchClean'", ImageView.class);
    ivSearchCleanView = view;
    // Butterknife's debouncing listener drops a rapid second tap, so one quick double tap clears
    // the search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectRemindGroupUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw.
    this.target = null;

    target.rvGroupUserList = null;
    target.etQuery = null;
    target.ivSearchClean = null;

    // Removes the listener, which captures the activity, before dropping the reference to the
    // view.
    ivSearchCleanView.setOnClickListener(null);
    ivSearchCleanView = null;
  }
}
