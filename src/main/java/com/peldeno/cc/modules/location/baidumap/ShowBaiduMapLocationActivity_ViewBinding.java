/*
 * ShowBaiduMapLocationActivity's views are looked up from its root. btn_nav, iv_location,
 * iv_nav_back, iv_marker and civ_menu each get a debouncing listener that calls onViewClicked.
 * mv_map, the two location text views, ll_title, tv_item_text_time and civ_menu go into the
 * activity's fields, so civ_menu is the one view both clicked and read. unbind nulls the six
 * fields, then detaches and drops each of the five listeners, and refuses a second call.
 */
package com.peldeno.cc.modules.location.baidumap;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.peldeno.cc.R;

/**
 * Butter Knife binding: finds the views and sends clicks on btn_nav, iv_location, iv_nav_back,
 * iv_marker, civ_menu to onViewClicked, and clears everything in unbind.
 */
public class ShowBaiduMapLocationActivity_ViewBinding implements Unbinder {
  private ShowBaiduMapLocationActivity target;

  private View btnNavView;

  private View ivLocationView;

  private View ivNavBackView;

  private View ivMarkerView;

  private View civMenuView;

  public ShowBaiduMapLocationActivity_ViewBinding(ShowBaiduMapLocationActivity target) {
    // The decor view holds the layout only after setContentView, so bind after it.
    this(target, target.getWindow().getDecorView());
  }

  public ShowBaiduMapLocationActivity_ViewBinding(final ShowBaiduMapLocationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_nav, "method 'onViewClicked'");
    btnNavView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_location, "method 'onViewClicked'");
    ivLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onViewClicked'");
    ivNavBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_marker, "method 'onViewClicked'");
    ivMarkerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The message names both the field and the method, so an error for a missing civ_menu points
    // to both uses.
    view = Utils.findRequiredView(source, R.id.civ_menu, "field 'civMenu' and method 'onViewClicked'");
    // castView checks the found view against View, which any view passes, and stores it in
    // target.civMenu.
    target.civMenu = Utils.castView(view, R.id.civ_menu, "field 'civMenu'", View.class);
    civMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mvMap = Utils.findRequiredViewAsType(source, R.id.mv_map, "field 'mvMap'", MapView.class);
    target.tvLocationName = Utils.findRequiredViewAsType(source, R.id.tv_location_name, "field 'tvLocationName'", TextView.class);
    target.tvLocationAddr = Utils.findRequiredViewAsType(source, R.id.tv_location_addr, "field 'tvLocationAddr'", TextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", View.class);
    // The time text is bound from tv_item_text_time; the layout must provide exactly this id or
    // the lookup throws.
    target.tvItemTextTime = Utils.findRequiredViewAsType(source, R.id.tv_item_text_time, "field 'tvItemTextTime'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowBaiduMapLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of nulling fields twice.
    this.target = null;

    target.mvMap = null;
    target.tvLocationName = null;
    target.tvLocationAddr = null;
    target.civMenu = null;
    target.llTitle = null;
    target.tvItemTextTime = null;

    // Listeners are removed in bind order, and each reference is dropped right after its listener.
    btnNavView.setOnClickListener(null);
    btnNavView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
    ivNavBackView.setOnClickListener(null);
    ivNavBackView = null;
    ivMarkerView.setOnClickListener(null);
    ivMarkerView = null;
    civMenuView.setOnClickListener(null);
    civMenuView = null;
  }
}
