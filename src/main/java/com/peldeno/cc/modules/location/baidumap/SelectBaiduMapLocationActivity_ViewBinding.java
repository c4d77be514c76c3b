/*
 * SelectBaiduMapLocationActivity is bound in two ways. iv_location, tv_send and iv_nav_back get
 * debouncing listeners that call onViewClicked. mv_map, rv_content and srl_content are looked up
 * with a type check and stored in the activity's fields. unbind reverses both, first nulling those
 * fields and then detaching the three listeners, and it works only once.
 */
package com.peldeno.cc.modules.location.baidumap;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.baidu.mapapi.map.MapView;
import com.peldeno.cc.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Butter Knife binding: finds the views and sends clicks on iv_location, tv_send, iv_nav_back to
 * onViewClicked, and clears everything in unbind.
 */
public class SelectBaiduMapLocationActivity_ViewBinding implements Unbinder {
  private SelectBaiduMapLocationActivity target;

  private View ivLocationView;

  private View tvSendView;

  private View ivNavBackView;

  public SelectBaiduMapLocationActivity_ViewBinding(SelectBaiduMapLocationActivity target) {
    // Binds against the decor view, which is valid only after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SelectBaiduMapLocationActivity_ViewBinding(final SelectBaiduMapLocationActivity target, View source) {
    this.target = target;

    View view;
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
    view = Utils.findRequiredView(source, R.id.iv_nav_back, "method 'onViewClicked'");
    ivNavBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredViewAsType also checks the class, so a layout with another widget type under
    // mv_map, rv_content or srl_content fails here rather than at first use.
    target.mvMap = Utils.findRequiredViewAsType(source, R.id.mv_map, "field 'mvMap'", MapView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
    target.srlContent = Utils.findRequiredViewAsType(source, R.id.srl_content, "field 'srlContent'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SelectBaiduMapLocationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeat call hits the throw above.
    this.target = null;

    target.mvMap = null;
    target.rvContent = null;
    target.srlContent = null;

    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    ivNavBackView.setOnClickListener(null);
    ivNavBackView = null;
  }
}
