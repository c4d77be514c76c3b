/*
 * KickoutActivity's ivKickoutPc, btnKickout and tvClose fields are filled from its layout.
 * btn_kickout and tv_close call onViewClicked through debouncing listeners. iv_kickout_pc is only
 * read, never clicked. unbind nulls the three fields, removes both listeners and throws if called
 * twice.
 */
package com.peldeno.cc.modules.login;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Binds KickoutActivity's views and routes two clicks to onViewClicked.
 */
public class KickoutActivity_ViewBinding implements Unbinder {
  private KickoutActivity target;

  private View viewBtnKickout;

  private View viewTvClose;

  public KickoutActivity_ViewBinding(KickoutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public KickoutActivity_ViewBinding(final KickoutActivity target, View source) {
    this.target = target;

    View view;
    target.ivKickoutPc = Utils.findRequiredViewAsType(source, R.id.iv_kickout_pc, "field 'ivKickoutPc'", ImageView.class);
    // btn_kickout is found once; castView then checks it is a TextView before it becomes the
    // field, and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.btn_kickout, "field 'btnKickout' and method 'onViewClicked'");
    target.btnKickout = Utils.castView(view, R.id.btn_kickout, "field 'btnKickout'", TextView.class);
    viewBtnKickout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tvClose' and method 'onViewClicked'");
    target.tvClose = Utils.castView(view, R.id.tv_close, "field 'tvClose'", TextView.class);
    viewTvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    KickoutActivity target = this.target;
    // target is null after a first unbind, so this check stops a second one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivKickoutPc = null;
    target.btnKickout = null;
    target.tvClose = null;

    viewBtnKickout.setOnClickListener(null);
    viewBtnKickout = null;
    viewTvClose.setOnClickListener(null);
    viewTvClose = null;
  }
}
