/*
 * ButterKnife binding for ModifyPwdActivity: the constructor looks up each required view under the
 * given root, stores it in the activity's fields and routes save-button clicks to onViewClicked;
 * unbind undoes all of this. A missing or wrongly typed view makes the lookup fail at bind time
 * rather than later.
 */
package com.peldeno.cc.modules.setting;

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

  private View btnSavePasswordView;

  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target) {
    // Without an explicit root, views are looked up under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ModifyPwdActivity_ViewBinding(ModifyPwdActivity target, View source) {
    this.target = target;

    target.tbhHeader = Utils.findRequiredViewAsType(source, R.id.tbh_header, "field 'tbhHeader'", ToolbarHeader.class);
    // The save button is also kept in btnSavePasswordView, so unbind can still remove its listener
    // after the activity field is nulled.
    View view = Utils.findRequiredView(source, R.id.btn_save_password, "field 'btnSavePassword' and method 'onViewClicked'");
    target.btnSavePassword = Utils.castView(view, R.id.btn_save_password, "field 'btnSavePassword'", ButtonShape.class);
    btnSavePasswordView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself on the next
    // main-thread pass, so a fast double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.pevOldPassword = Utils.findRequiredViewAsType(source, R.id.pev_old_password, "field 'pevOldPassword'", PasswordEditView.class);
    target.pevNewPassword = Utils.findRequiredViewAsType(source, R.id.pev_new_password, "field 'pevNewPassword'", PasswordEditView.class);
    target.pevNewConfirmPassword = Utils.findRequiredViewAsType(source, R.id.pev_new_confirm_password, "field 'pevNewConfirmPassword'", PasswordEditView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
  }

  @Override
  public void unbind() {
    ModifyPwdActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tbhHeader = null;
    target.btnSavePassword = null;
    target.pevOldPassword = null;
    target.pevNewPassword = null;
    target.pevNewConfirmPassword = null;
    target.tvHint = null;

    btnSavePasswordView.setOnClickListener(null);
    btnSavePasswordView = null;
  }
}
