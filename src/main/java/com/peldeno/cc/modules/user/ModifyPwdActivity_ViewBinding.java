/*
 * Wires the view fields of ModifyPwdActivity from its layout and connects the save button to
 * onViewClicked. The constructor looks up every field by id, and a missing view or wrong type
 * fails at once, with the field name in the message. unbind reverses this by clearing the fields
 * and detaching the button's listener, and it may be called only once.
 */
package com.peldeno.cc.modules.user;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cy.androidview.shapeview.ButtonShape;
import com.peldeno.cc.R;
import com.peldeno.cc.common.views.custom.PasswordEditView;
import com.peldeno.cc.common.views.custom.ToolbarHeader;

public class ModifyPwdActivity_ViewBinding implements Unbinder {
  private ModifyPwdActivity target;
  private View btnSavePwdView;

  /**
   * Uses the window's decor view as the root for all id lookups.
   */
  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target, View source) {
    this.target = target;

    target.tbhHeader = Utils.findRequiredViewAsType(source, R.id.tbh_header, "field 'tbhHeader'", ToolbarHeader.class);
    // The save button is looked up as a plain View first, because it serves both as a field and as
    // the click target.
    View view = Utils.findRequiredView(source, R.id.btn_save_pwd, "field 'btnSavePassword' and method 'onViewClicked'");
    target.btnSavePassword = Utils.castView(view, R.id.btn_save_pwd, "field 'btnSavePassword'", ButtonShape.class);
    // Kept so unbind can remove the click listener after the field is cleared.
    btnSavePwdView = view;
    // DebouncingOnClickListener drops rapid repeat taps, so a double tap does not submit the
    // password change twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.pevOldPassword = Utils.findRequiredViewAsType(source, R.id.edt_old_pwd, "field 'pevOldPassword'", PasswordEditView.class);
    target.pevNewPassword = Utils.findRequiredViewAsType(source, R.id.edt_new_pwd, "field 'pevNewPassword'", PasswordEditView.class);
    target.pevNewConfirmPassword = Utils.findRequiredViewAsType(source, R.id.edt_new_confirm_pwd, "field 'pevNewConfirmPassword'", PasswordEditView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
  }

  public void unbind() {
    ModifyPwdActivity target = this.target;
    // A second call throws, because target is nulled on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbhHeader = null;
    target.btnSavePassword = null;
    target.pevOldPassword = null;
    target.pevNewPassword = null;
    target.pevNewConfirmPassword = null;
    target.tvHint = null;

    btnSavePwdView.setOnClickListener(null);
    btnSavePwdView = null;
  }
}
