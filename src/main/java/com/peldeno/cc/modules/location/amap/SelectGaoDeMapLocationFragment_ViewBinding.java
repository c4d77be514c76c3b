/*
 * Three views of the fragment's view, iv_location, tv_cancel and tv_send, are hooked to its
 * onViewClicked. Only the two-argument constructor exists, so the fragment passes the root view it
 * inflated. No field of the fragment is set.
 */
package com.peldeno.cc.modules.location.amap;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Butter Knife binding: sends clicks on iv_location, tv_cancel, tv_send to onViewClicked, and
 * clears everything in unbind.
 */
public class SelectGaoDeMapLocationFragment_ViewBinding implements Unbinder {
  private SelectGaoDeMapLocationFragment target;

  private View ivLocationView;

  private View tvCancelView;

  private View tvSendView;

  /**
   * source must contain all three ids; findRequiredView throws otherwise, naming the method in the
   * message.
   */
  public SelectGaoDeMapLocationFragment_ViewBinding(final SelectGaoDeMapLocationFragment target, View source) {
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
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    tvCancelView = view;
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
  }

  @Override
  public void unbind() {
    // One binding serves one view: after unbind this object is spent, and a repeat call throws
    // IllegalStateException.
    SelectGaoDeMapLocationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // With the listeners null, further taps on these views no longer reach the fragment.
    ivLocationView.setOnClickListener(null);
    ivLocationView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
    tvSendView.setOnClickListener(null);
    tvSendView = null;
  }
}
