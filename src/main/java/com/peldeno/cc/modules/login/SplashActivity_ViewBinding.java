/*
 * SplashActivity's ivSplashAd and btnSkip are set from its layout, and both call onViewClicked
 * through debouncing listeners, so one tap handler covers the ad image and the skip button. unbind
 * nulls both fields and both listeners once; a repeat call throws.
 */
package com.peldeno.cc.modules.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Binds SplashActivity's views and routes two clicks to onViewClicked.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  private View viewIvSplashAd;

  private View viewBtnSplashSkip;

  public SplashActivity_ViewBinding(SplashActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    // The view found here is cast to ImageView for the field and also keeps the listener, so field
    // and clickable view are one object.
    view = Utils.findRequiredView(source, R.id.iv_splash_ad, "field 'ivSplashAd' and method 'onViewClicked'");
    target.ivSplashAd = Utils.castView(view, R.id.iv_splash_ad, "field 'ivSplashAd'", ImageView.class);
    viewIvSplashAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // btn_splash_skip must be a Button, or castView fails during binding.
    view = Utils.findRequiredView(source, R.id.btn_splash_skip, "field 'btnSkip' and method 'onViewClicked'");
    target.btnSkip = Utils.castView(view, R.id.btn_splash_skip, "field 'btnSkip'", Button.class);
    viewBtnSplashSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivSplashAd = null;
    target.btnSkip = null;

    // Listeners are detached before the references are dropped, so the views no longer call into
    // the activity.
    viewIvSplashAd.setOnClickListener(null);
    viewIvSplashAd = null;
    viewBtnSplashSkip.setOnClickListener(null);
    viewBtnSplashSkip = null;
  }
}
