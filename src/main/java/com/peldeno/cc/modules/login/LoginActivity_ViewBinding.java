/*
 * LoginActivity's nine view fields are filled from its layout, and six views get debouncing click
 * listeners that call onViewClicked. That one method therefore tells apart the password toggle,
 * login button, two clear icons, update check and forgotten-password link by the view it receives.
 * Four of the clickable views are also fields; tv_login_check_update and tv_login_forgot_pwd are
 * kept only here. unbind nulls the fields, then detaches and drops the six listeners, and may run
 * once.
 */
package com.peldeno.cc.modules.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peldeno.cc.R;

/**
 * Binds LoginActivity's views and routes six clicks to onViewClicked.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewIvPasswordShow;

  private View viewBtnLogin;

  private View viewIvAccountClear;

  private View viewIvPasswordClear;

  private View viewTvLoginCheckUpdate;

  private View viewTvLoginForgotPwd;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view, so the content view must be set first or the lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // Plain fields and clickable views are looked up interleaved; each required lookup throws if
    // its id is missing from source.
    target.edtAccount = Utils.findRequiredViewAsType(source, R.id.edt_login, "field 'edtAccount'", EditText.class);
    target.edtPwd = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPwd'", EditText.class);
    // castView below checks this is an ImageView, so a different widget under iv_password_show
    // makes binding fail.
    view = Utils.findRequiredView(source, R.id.iv_password_show, "field 'ivPwdVisibility' and method 'onViewClicked'");
    target.ivPwdVisibility = Utils.castView(view, R.id.iv_password_show, "field 'ivPwdVisibility'", ImageView.class);
    viewIvPasswordShow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ckbRememberPwd = Utils.findRequiredViewAsType(source, R.id.ckb_login_remember_pwd, "field 'ckbRememberPwd'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
    target.btnLogin = Utils.castView(view, R.id.btn_login, "field 'btnLogin'", Button.class);
    viewBtnLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // findRequiredView with no type keeps vDivideLinePw as a plain View; nothing is cast or
    // clicked.
    target.vDivideLinePw = Utils.findRequiredView(source, R.id.v_divide_line, "field 'vDivideLinePw'");
    view = Utils.findRequiredView(source, R.id.iv_account_clear, "field 'ivAccountClear' and method 'onViewClicked'");
    target.ivAccountClear = Utils.castView(view, R.id.iv_account_clear, "field 'ivAccountClear'", ImageView.class);
    viewIvAccountClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_password_clear, "field 'ivPasswordClear' and method 'onViewClicked'");
    target.ivPasswordClear = Utils.castView(view, R.id.iv_password_clear, "field 'ivPasswordClear'", ImageView.class);
    viewIvPasswordClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_login_version_info, "field 'tvVersion'", TextView.class);
    // These two views get a listener but no activity field, so the activity can reach them only
    // through the view passed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_login_check_update, "method 'onViewClicked'");
    viewTvLoginCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login_forgot_pwd, "method 'onViewClicked'");
    viewTvLoginForgotPwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any later unbind throws.
    this.target = null;

    target.edtAccount = null;
    target.edtPwd = null;
    target.ivPwdVisibility = null;
    target.ckbRememberPwd = null;
    target.btnLogin = null;
    target.vDivideLinePw = null;
    target.ivAccountClear = null;
    target.ivPasswordClear = null;
    target.tvVersion = null;

    // Each of the six listeners is set to null before its reference here is dropped, so the views
    // stop calling into the activity.
    viewIvPasswordShow.setOnClickListener(null);
    viewIvPasswordShow = null;
    viewBtnLogin.setOnClickListener(null);
    viewBtnLogin = null;
    viewIvAccountClear.setOnClickListener(null);
    viewIvAccountClear = null;
    viewIvPasswordClear.setOnClickListener(null);
    viewIvPasswordClear = null;
    viewTvLoginCheckUpdate.setOnClickListener(null);
    viewTvLoginCheckUpdate = null;
    viewTvLoginForgotPwd.setOnClickListener(null);
    viewTvLoginForgotPwd = null;
  }
}
