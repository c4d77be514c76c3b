/*
 * Connects SelectGroupAdminActivity's annotated fields and click handler to the views of its
 * layout. The constructor looks up each view by id, stores it on the activity and routes clicks on
 * the back, clear and confirm views to onViewClicked through debouncing listeners. unbind reverses
 * this by nulling the fields and removing the listeners, and it can run only once.
 */
package com.peldeno.cc.modules.group.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class SelectGroupAdminActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private SelectGroupAdminActivity target;

  /**
   * The clickable views are kept here so unbind can remove their listeners even though only
   * ivSearchClean is also a field on the activity.
   */
  private View ivSearchCleanView;

  private View backView;

  private View confirmView;

  public SelectGroupAdminActivity_ViewBinding(SelectGroupAdminActivity target) {
    // Uses the window's decor view as the root, so ids are found anywhere in the activity's
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public SelectGroupAdminActivity_ViewBinding(SelectGroupAdminActivity target, View source) {
    this.target = target;

    target.rvGroupUserList = Utils.findRequiredViewAsType(source, R.id.rv_group_user_list, "field 'rvGroupUserList'", RecyclerView.class);
    target.etQuery = Utils.findRequiredViewAsType(source, R.id.et_query, "field 'etQuery'", EditText.class);
    // A required lookup throws if the id is missing, so a layout without this view fails at bind
    // time and not at first use.
    View view = Utils.findRequiredView(source, R.id.iv_search_clean, "field 'ivSearchClean' and method 'onViewClicked'");
    target.ivSearchClean = Utils.castView(view, R.id.iv_search_clean, "field 'ivSearchClean'", ImageView.class);
    ivSearchCleanView = view;
    // Debouncing drops a click that follows another too quickly, so one tap cannot trigger
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "method 'onViewClicked'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectGroupAdminActivity target = this.target;
    // Guards against unbinding twice, since the fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvGroupUserList = null;
    target.etQuery = null;
    target.ivSearchClean = null;
    target.tvTitle = null;

    ivSearchCleanView.setOnClickListener(null);
    ivSearchCleanView = null;
    backView.setOnClickListener(null);
    backView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
