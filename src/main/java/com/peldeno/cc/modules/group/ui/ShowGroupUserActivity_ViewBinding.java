/*
 * Wires a ShowGroupUserActivity to its views. The list and the count fill activity fields, and
 * tv_add, iv_back and tv_content get debounced listeners that forward the tapped view to
 * target.onViewClicked. Only tv_add also has an activity field, so all three clickable views are
 * kept here for unbind() to detach.
 */
package com.peldeno.cc.modules.group.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Binds the member list and routes clicks on back, the search entry and add to onViewClicked.
 * unbind() may run only once.
 */
public class ShowGroupUserActivity_ViewBinding implements Unbinder {
  private ShowGroupUserActivity target;

  private View tvAddView;

  private View ivBackView;

  private View tvContentView;

  public ShowGroupUserActivity_ViewBinding(ShowGroupUserActivity target) {
    // Uses the decor view as root, so the layout must be set before this binding is made.
    this(target, target.getWindow().getDecorView());
  }

  public ShowGroupUserActivity_ViewBinding(final ShowGroupUserActivity target, View source) {
    this.target = target;

    View view;
    target.rvGroupUserList = Utils.findRequiredViewAsType(source, R.id.rv_user_list, "field 'rvGroupUserList'", RecyclerView.class);
    target.tvGroupUserCount = Utils.findRequiredViewAsType(source, R.id.tv_group_user_count, "field 'tvGroupUserCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
    tvAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the method is bound for iv_back and tv_content, so the activity has no field for
    // either.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_content, "method 'onViewClicked'");
    tvContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShowGroupUserActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target makes a repeated unbind() throw above instead of clearing twice.
    this.target = null;

    target.rvGroupUserList = null;
    target.tvGroupUserCount = null;
    target.tvAdd = null;

    // Detaching goes through the kept views because two of them are unreachable from the activity.
    tvAddView.setOnClickListener(null);
    tvAddView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvContentView.setOnClickListener(null);
    tvContentView = null;
  }
}
