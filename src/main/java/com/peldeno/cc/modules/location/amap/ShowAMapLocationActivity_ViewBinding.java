/*
 * Five clickable views of ShowAMapLocationActivity, including both iv_back and ll_back, are wired
 * to a single onViewClicked, so the activity must recognise each of those ids. Nothing is stored
 * in the activity's fields. The views live only in this object for unbind, which detaches each
 * listener and drops the reference. The one-argument constructor binds against the window's decor
 * view, the two-argument one against any root that holds the ids.
 */
package com.peldeno.cc.modules.location.amap;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Butter Knife binding: sends clicks on civ_menu, btn_nav, iv_location, iv_back, ll_back to
 * onViewClicked, and clears everything in unbind.
 */
public class ShowAMapLocationActivity_ViewBinding implements Unbinder {
  private ShowAMapLocationActivity target;

  private View civMenuView;

  private View btnNavView;

  private View ivLocationView;

  private View ivBackView;

  private View llBackView;

  public ShowAMapLocationActivity_ViewBinding(ShowAMapLocationActivity target) {
    // Needs the content view already set; otherwise the first required lookup, civ_menu, throws.
    this(target, target.getWindow().getDecorView());
  }

  public ShowAMapLocationActivity_ViewBinding(final ShowAMapLocationActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.civ_menu, "method 'onViewClicked'");
    civMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ShowAMapLocationActivity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each listener is set to null so the view stops holding the debouncing listener that
    // references the activity.
    civMenuView.setOnClickListener(null);
    civMenuView = null;
    btnNavView.setOnClickListener(null);
    btnNavView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
