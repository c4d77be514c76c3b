/*
 * Connects EditMyProfileActivity to its layout. The constructor finds five text views and a
 * ClickImageView by resource id and stores them in the activity's fields. Taps on the head image
 * and on five rows all go to the activity's single onViewClicked, which receives the clicked view.
 * unbind reverses this and may run only once per instance.
 */
package com.peldeno.cc.modules.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;
import com.peldeno.cc.common.views.clickView.ClickImageView;

public class EditMyProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null value is how unbind detects that it has
   * already run.
   */
  private EditMyProfileActivity target;

  private View civHeadImageView;

  /**
   * The row views get no field on the activity; they are held here only so unbind can remove their
   * click listeners.
   */
  private View phoneNumRowView;

  private View emailRowView;

  private View signatureRowView;

  private View headImageRowView;

  private View telRowView;

  /**
   * Searches the window's decor view, so every id must already be in the activity's content when
   * this runs.
   */
  public EditMyProfileActivity_ViewBinding(EditMyProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public EditMyProfileActivity_ViewBinding(final EditMyProfileActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException, naming the quoted field, when the id is absent or
    // the view is of another type, so a layout change fails at bind time rather than as a later
    // null.
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_profile_phone, "field 'tvPhone'", TextView.class);
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.tv_my_profile_tel, "field 'tvTel'", TextView.class);
    target.tvEmail = Utils.findRequiredViewAsType(source, R.id.tv_my_profile_email, "field 'tvEmail'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_my_profile_gender, "field 'tvGender'", TextView.class);
    target.tvSignature = Utils.findRequiredViewAsType(source, R.id.tv_my_profile_signature, "field 'tvSignature'", TextView.class);
    view = Utils.findRequiredView(source, R.id.civ_head_image, "field 'civHeadImage' and method 'onViewClicked'");
    target.civHeadImage = Utils.castView(view, R.id.civ_head_image, "field 'civHeadImage'", ClickImageView.class);
    civHeadImageView = view;
    // The debouncing listener drops a tap that arrives while an earlier debounced tap's re-enable
    // is still pending, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_phone_num, "method 'onViewClicked'");
    phoneNumRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_email, "method 'onViewClicked'");
    emailRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_signature, "method 'onViewClicked'");
    signatureRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_head_image, "method 'onViewClicked'");
    headImageRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_tel, "method 'onViewClicked'");
    telRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    EditMyProfileActivity target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.tvTel = null;
    target.tvEmail = null;
    target.tvGender = null;
    target.tvSignature = null;
    target.civHeadImage = null;

    // The listeners capture the activity through the constructor parameter, not the target field,
    // so only clearing them stops later taps from calling into the activity.
    civHeadImageView.setOnClickListener(null);
    civHeadImageView = null;
    phoneNumRowView.setOnClickListener(null);
    phoneNumRowView = null;
    emailRowView.setOnClickListener(null);
    emailRowView = null;
    signatureRowView.setOnClickListener(null);
    signatureRowView = null;
    headImageRowView.setOnClickListener(null);
    headImageRowView = null;
    telRowView.setOnClickListener(null);
    telRowView = null;
  }
}
