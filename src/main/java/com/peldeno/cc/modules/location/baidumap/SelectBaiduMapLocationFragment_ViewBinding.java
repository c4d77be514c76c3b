/*
 * tv_send, iv_location and tvCancel in a fragment's view are hooked to the fragment's
 * onViewClicked, and none of its fields are set. The fragment supplies source itself, as no
 * constructor reads a window. unbind detaches the three listeners and can run only once.
 */
package com.peldeno.cc.modules.location.baidumap;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Butter Knife binding: sends clicks on tv_send, iv_location, tvCancel to onViewClicked, and
 * clears everything in unbind.
 */
public class SelectBaiduMapLocationFragment_ViewBinding implements Unbinder {
  private SelectBaiduMapLocationFragment target;

  private View tvSendView;

  private View ivLocationView;

  private View tvCancelView;

  public SelectBaiduMapLocationFragment_ViewBinding(final SelectBaiduMapLocationFragment target, View source) {
    this.target = target;

    View view;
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
    // This id is written in camel case, unlike the others, and must match the layout exactly or
    // the lookup throws.
    view = Utils.findRequiredView(source, R.id.tvCancel, "method 'onViewClicked'");
    tvCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SelectBaiduMapLocationFragment target = this.target;
    // A second call throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the listeners are null, these views keep no reference to the fragment.
    tvSendView.setOnClickListener(null);
    tvSendView = null;
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
