/*
 * Binds the views of the user profile screen to fields of UserProfileActivity and sends clicks on
 * eleven of them to the activity's single onViewClicked method. The constructor finds each view by
 * id under a root view, casts it where it fills a field on the activity, and attaches a debouncing
 * click listener where a click is bound. Clickable views are also kept in private fields of this
 * class, so unbind can detach their listeners later. unbind clears every field and listener it
 * set, and may be called only once, since a second call throws.
 */
package com.peldeno.cc.modules.user;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

public class UserProfileActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null, and a null value marks the bindings as already
   * cleared.
   */
  private UserProfileActivity target;

  /**
   * One reference per clickable view, kept only so unbind can remove its listener. Some of these
   * views, such as the remark and department rows, have no field on the activity, so these
   * references are the only way back to them.
   */
  private View tvProfileNameView;
  private View ivProfileAvatarView;
  private View ckbDoNotDisturbView;
  private View tvSignatureView;
  private View rlRemarkView;
  private View rlDeptView;
  private View rlUserHistoryView;
  private View civUserTelView;
  private View civUserPhoneView;
  private View civUserEmailView;
  private View tvSendMsgView;

  public UserProfileActivity_ViewBinding(UserProfileActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's layout can be found
    // by id.
    this(target, target.getWindow().getDecorView());
  }

  public UserProfileActivity_ViewBinding(final UserProfileActivity target, View source) {
    this.target = target;

    // A required lookup throws if no view has this id or the view is not a TextView. The quoted
    // text names the field in the error message.
    target.tvProfileRemark = Utils.findRequiredViewAsType(source, R.id.tv_profile_remark, "field 'tvProfileRemark'", TextView.class);
    // One lookup serves both the field and the click binding, so the description names both.
    View view = Utils.findRequiredView(source, R.id.tv_profile_name, "field 'tvProfileName' and method 'onViewClicked'");
    target.tvProfileName = Utils.castView(view, R.id.tv_profile_name, "field 'tvProfileName'", TextView.class);
    tvProfileNameView = view;
    // The debouncing listener drops clicks that come in quick succession. Every clickable view
    // calls the same handler, which gets the clicked view and must tell them apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivUserSex = Utils.findRequiredViewAsType(source, R.id.iv_user_sex, "field 'ivUserSex'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivProfileAvatar' and method 'onViewClicked'");
    target.ivProfileAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivProfileAvatar'", ImageView.class);
    ivProfileAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The do-not-disturb checkbox also reports its clicks through onViewClicked.
    view = Utils.findRequiredView(source, R.id.ckb_do_not_disturb, "field 'ckbDoNotDisturb' and method 'onViewClicked'");
    target.ckbDoNotDisturb = Utils.castView(view, R.id.ckb_do_not_disturb, "field 'ckbDoNotDisturb'", CheckBox.class);
    ckbDoNotDisturbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_signature, "field 'tvSignature' and method 'onViewClicked'");
    target.tvSignature = Utils.castView(view, R.id.tv_signature, "field 'tvSignature'", TextView.class);
    tvSignatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are only assigned and get no listener, so the activity fills them in itself.
    target.tvUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_my_info, "field 'tvUserInfo'", TextView.class);
    target.tvDept = Utils.findRequiredViewAsType(source, R.id.tv_dept, "field 'tvDept'", TextView.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_my_position, "field 'tvPosition'", TextView.class);
    target.tvPositionTitle = Utils.findRequiredViewAsType(source, R.id.tv_title_position, "field 'tvPositionTitle'", TextView.class);
    target.tvPhoneContent = Utils.findRequiredViewAsType(source, R.id.tv_phone_content, "field 'tvPhoneContent'", TextView.class);
    target.tvPhoneTitle = Utils.findRequiredViewAsType(source, R.id.tv_phone_title, "field 'tvPhoneTitle'", TextView.class);
    target.ivHeadBottom = Utils.findRequiredViewAsType(source, R.id.iv_head_bottom, "field 'ivHeadBottom'", ImageView.class);
    target.tvTelephoneTitle = Utils.findRequiredViewAsType(source, R.id.tv_telephone_title, "field 'tvTelephoneTitle'", TextView.class);
    target.tvTelephoneContent = Utils.findRequiredViewAsType(source, R.id.tv_telephone_content, "field 'tvTelephoneContent'", TextView.class);
    target.tvEmailTitle = Utils.findRequiredViewAsType(source, R.id.tv_email_title, "field 'tvEmailTitle'", TextView.class);
    target.tvEmailContent = Utils.findRequiredViewAsType(source, R.id.tv_email_content, "field 'tvEmailContent'", TextView.class);
    // This row and the ones after it are bound only for clicks, with no field on the activity. The
    // private reference is what lets unbind reach them.
    view = Utils.findRequiredView(source, R.id.rl_remark, "method 'onViewClicked'");
    rlRemarkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_dept, "method 'onViewClicked'");
    rlDeptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_user_history, "method 'onViewClicked'");
    rlUserHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_user_tel, "method 'onViewClicked'");
    civUserTelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_user_phone, "method 'onViewClicked'");
    civUserPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_user_email, "method 'onViewClicked'");
    civUserEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_msg, "method 'onViewClicked'");
    tvSendMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local first, so the field can be cleared before the views on the
    // activity are nulled.
    UserProfileActivity target = this.target;
    // A second unbind finds the target already null and throws instead of failing on the cleared
    // view references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the views be released even while the activity object is still
    // reachable.
    target.tvProfileRemark = null;
    target.tvProfileName = null;
    target.ivUserSex = null;
    target.ivProfileAvatar = null;
    target.ckbDoNotDisturb = null;
    target.tvSignature = null;
    target.tvUserInfo = null;
    target.tvDept = null;
    target.tvPosition = null;
    target.tvPositionTitle = null;
    target.tvPhoneContent = null;
    target.tvPhoneTitle = null;
    target.ivHeadBottom = null;
    target.tvTelephoneTitle = null;
    target.tvTelephoneContent = null;
    target.tvEmailTitle = null;
    target.tvEmailContent = null;

    // The anonymous listeners capture the activity, so each one is detached before its view
    // reference is dropped.
    tvProfileNameView.setOnClickListener(null);
    tvProfileNameView = null;
    ivProfileAvatarView.setOnClickListener(null);
    ivProfileAvatarView = null;
    ckbDoNotDisturbView.setOnClickListener(null);
    ckbDoNotDisturbView = null;
    tvSignatureView.setOnClickListener(null);
    tvSignatureView = null;
    rlRemarkView.setOnClickListener(null);
    rlRemarkView = null;
    rlDeptView.setOnClickListener(null);
    rlDeptView = null;
    rlUserHistoryView.setOnClickListener(null);
    rlUserHistoryView = null;
    civUserTelView.setOnClickListener(null);
    civUserTelView = null;
    civUserPhoneView.setOnClickListener(null);
    civUserPhoneView = null;
    civUserEmailView.setOnClickListener(null);
    civUserEmailView = null;
    tvSendMsgView.setOnClickListener(null);
    tvSendMsgView = null;
  }
}
