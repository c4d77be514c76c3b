/*
 * Wires ReviewLocationActivity's fields and click handlers to views found under a root view. The
 * constructor assigns each required view to its field, and hooks the menu, cancel and locate views
 * to onViewClicked through debouncing listeners, keeping references to them. unbind reverses this
 * by nulling the fields and detaching those listeners, and it can run only once.
 */
package com.peldeno.cc.modules.collection.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.clickView.ClickImageView;

public class ReviewLocationActivity_ViewBinding implements Unbinder {
  private ReviewLocationActivity target;

  private View civMenuView;
  private View civCancelView;
  private View ivLocationView;

  public ReviewLocationActivity_ViewBinding(ReviewLocationActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ReviewLocationActivity_ViewBinding(final ReviewLocationActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string appears in that
    // error.
    target.tvItemTextTime = Utils.findRequiredViewAsType(source, R.id.tv_item_collection_text_time, "field 'tvItemTextTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.civ_menu, "field 'civMenu' and method 'onViewClicked'");
    target.civMenu = Utils.castView(view, R.id.civ_menu, "field 'civMenu'", ClickImageView.class);
    civMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_cancel_edit_activity, "field 'civCancel' and method 'onViewClicked'");
    target.civCancel = Utils.castView(view, R.id.civ_cancel_edit_activity, "field 'civCancel'", ClickImageView.class);
    civCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mvMap = Utils.findRequiredViewAsType(source, R.id.mv_map, "field 'mvMap'", MapView.class);
    // The locate view has no field; only its listener reference is kept.
    view = Utils.findRequiredView(source, R.id.iv_location, "method 'onViewClicked'");
    ivLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ReviewLocationActivity target = this.target;
    // target is set to null first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItemTextTime = null;
    target.civMenu = null;
    target.civCancel = null;
    target.mvMap = null;

    civMenuView.setOnClickListener(null);
    civMenuView = null;
    civCancelView.setOnClickListener(null);
    civCancelView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
  }
}
