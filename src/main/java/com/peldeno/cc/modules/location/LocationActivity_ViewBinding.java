/*
 * Wires a LocationActivity to its views. iv_back, iv_location and tv_send only get debounced
 * listeners that forward the tapped view to target.onViewClicked, while the list, the map view and
 * the refresh layout fill activity fields. The three clickable views are kept in private fields
 * because the activity has none for them, and unbind() detaches their listeners.
 */
package com.peldeno.cc.modules.location;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.peldeno.cc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Butter Knife binding: finds the views and sends clicks on iv_back, iv_location, tv_send to
 * onViewClicked, and clears everything in unbind.
 */
public class LocationActivity_ViewBinding implements Unbinder {
  private LocationActivity target;

  private View ivBackView;

  private View ivLocationView;

  private View tvSendView;

  public LocationActivity_ViewBinding(LocationActivity target) {
    // Lookups start at the window's decor view, so the layout must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public LocationActivity_ViewBinding(final LocationActivity target, View source) {
    this.target = target;

    View view;
    // The message names only the method, since no field receives iv_back.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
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
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onViewClicked'");
    tvSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.mvMap = Utils.findRequiredViewAsType(source, R.id.mv_map, "field 'mvMap'", MapView.class);
    target.srlContent = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'srlContent'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    LocationActivity target = this.target;
    // A null target means unbind() already ran, so the second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvContent = null;
    target.mvMap = null;
    target.srlContent = null;

    // These views are reachable only through the kept fields, so the listeners are removed here.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
  }
}
