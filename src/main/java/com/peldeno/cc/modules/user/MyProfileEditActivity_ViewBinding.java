/*
 * Binds MyProfileEditActivity's views to its fields and sends clicks on six views to its
 * onViewClicked, then undoes all of it in unbind. The constructor looks up each view under source
 * by id and fails if a required view is missing or has the wrong type. Each clickable view is kept
 * in its own field so that unbind can later detach its listener. unbind may run only once, because
 * a second call finds target already cleared and throws IllegalStateException.
 */
package com.peldeno.cc.modules.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class MyProfileEditActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind. Null afterwards marks the binding as cleared.
   */
  private MyProfileEditActivity target;

  /**
   * The view fields keep each clickable view only so that unbind can remove its listener. None of
   * them is exposed to the activity.
   */
  private View view7f090419;

  private View view7f0903fd;

  private View view7f090401;

  private View view7f090418;

  private View view7f0900d6;

  private View view7f090408;

  public MyProfileEditActivity_ViewBinding(MyProfileEditActivity target) {
    // Uses the window's decor view as the search root, so lookups cover the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public MyProfileEditActivity_ViewBinding(final MyProfileEditActivity target, View source) {
    this.target = target;

    View view;
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_profile_phone, "field 'tvPhone'", TextView.class);
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_my_profile_tel, "field 'tvTel'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_my_profile_email, "field 'tvEmail'", TextView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_my_profile_signature, "field 'tvSignature'", TextView.class);
    // civ_head_image is both stored on the target and given a click listener. It is fetched once
    // as a plain View and then cast, rather than looked up twice.
    view = Utils.findRequiredView(source, R.id.civ_head_image, "field 'civHeadImage' and method 'onViewClicked'");
    target.civHeadImage = Utils.castView(view, R.id.civ_head_image, "field 'civHeadImage'", ImageView.class);
    view7f0900d6 = view;
    // All six listeners call the same onViewClicked, so the activity must tell the taps apart by
    // the view's id. The debouncing base class suppresses rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position_value, "field 'tvPosition'", TextView.class);
    target.tvCC = Utils.findRequiredViewAsType(source, R.id.tv_cc, "field 'tvCC'", TextView.class);
    target.tvOA = Utils.findRequiredViewAsType(source, R.id.tv_oa, "field 'tvOA'", TextView.class);
    target.tvSap = Utils.findRequiredViewAsType(source, R.id.tv_sap, "field 'tvSap'", TextView.class);
    // The rl_* rows are bound only for clicks. They are never stored on the target, so unbind has
    // nothing to null for them there.
    view = Utils.findRequiredView(source, R.id.rl_phone_num, "method 'onViewClicked'");
    view7f090408 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_email, "method 'onViewClicked'");
    view7f0903fd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_signature, "method 'onViewClicked'");
    view7f090418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_head_image, "method 'onViewClicked'");
    view7f090401 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tel, "method 'onViewClicked'");
    view7f090419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyProfileEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields are nulled, so a later unbind call hits the guard above.
    this.target = null;

    target.tvPhone = null;
    target.tvTel = null;
    target.tvEmail = null;
    target.tvSignature = null;
    target.civHeadImage = null;
    target.tvTitle = null;
    target.tvPosition = null;
    target.tvCC = null;
    target.tvOA = null;
    target.tvSap = null;

    // Listeners are removed before the references are dropped. The anonymous listeners capture
    // target, so this stops the views from keeping the activity reachable.
    view7f0900d6.setOnClickListener(null);
    view7f0900d6 = null;
    view7f090408.setOnClickListener(null);
    view7f090408 = null;
    view7f0903fd.setOnClickListener(null);
    view7f0903fd = null;
    view7f090418.setOnClickListener(null);
    view7f090418 = null;
    view7f090401.setOnClickListener(null);
    view7f090401 = null;
    view7f090419.setOnClickListener(null);
    view7f090419 = null;
  }
}
