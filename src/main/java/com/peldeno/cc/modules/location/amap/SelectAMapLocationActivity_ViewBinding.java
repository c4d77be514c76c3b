/*
 * Three views are kept here only for unbind, and no field of SelectAMapLocationActivity is set, so
 * its layout just has to contain these ids. Debouncing ignores a tap that comes right after
 * another one. Every tap reaches the one onViewClicked, which must branch on the view it receives.
 */
package com.peldeno.cc.modules.location.amap;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Butter Knife binding: sends clicks on iv_close, tv_send, iv_location to onViewClicked, and
 * clears everything in unbind.
 */
public class SelectAMapLocationActivity_ViewBinding implements Unbinder {
  private SelectAMapLocationActivity target;

  private View ivCloseView;

  private View tvSendView;

  private View ivLocationView;

  public SelectAMapLocationActivity_ViewBinding(SelectAMapLocationActivity target) {
    // Looks up views from the decor view, so call it after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public SelectAMapLocationActivity_ViewBinding(final SelectAMapLocationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The local view is reused for each lookup; the field set just before keeps the reference for
    // unbind.
    view = Utils.findRequiredView(source, R.id.tv_send, "method 'onViewClicked'");
    tvSendView = view;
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
  }

  @Override
  public void unbind() {
    SelectAMapLocationActivity target = this.target;
    // Throws on a second unbind, since target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
  }
}
