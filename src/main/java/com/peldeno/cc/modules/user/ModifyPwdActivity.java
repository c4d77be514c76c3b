/*
 * Password-change form with three fields: old, new and confirmation. When the save button is
 * tapped, checkInputPwd validates the input locally in a fixed order, and the first failure shows
 * a toast and stops the save. If every check passes, the presenter is called with the old and new
 * passwords, using the A or B variant that matches the logged-in account type, and on success the
 * user is logged out and sent to LoginActivity. The account type also decides the hint under the
 * fields and the hint text for the new password.
 */
package com.peldeno.cc.modules.user;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.cy.androidview.shapeview.ButtonShape;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.views.custom.PasswordEditView;
import com.peldeno.cc.common.views.custom.ToolbarHeader;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.login.LoginActivity;
import com.peldeno.cc.modules.user.presenter.ModifyPasswordPresenter;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.Objects;

public class ModifyPwdActivity extends BaseMvpActivity<ModifyPasswordPresenter> {

    @BindView(R.id.tbh_header)
    ToolbarHeader tbhHeader;
    @BindView(R.id.btn_save_pwd)
    ButtonShape btnSavePassword;
    @BindView(R.id.edt_old_pwd)
    PasswordEditView pevOldPassword;
    @BindView(R.id.edt_new_pwd)
    PasswordEditView pevNewPassword;
    @BindView(R.id.edt_new_confirm_pwd)
    PasswordEditView pevNewConfirmPassword;
    @BindView(R.id.tv_hint)
    TextView tvHint;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    protected ModifyPasswordPresenter createPresenter() {
        return new ModifyPasswordPresenter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void initView() {
        setSupportActionBar(tbhHeader.getToolbar());
        // Throws if the toolbar was not installed as the action bar; the home arrow and default
        // title are hidden because ToolbarHeader shows its own title.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tbhHeader.setTitle(getString(R.string.modify_pwd));

        pevOldPassword.setHint(getString(R.string.input_old_pwd));
        // Type B accounts hide the extra hint view and get their own new-password hint.
        if (IMLoginManager.instance().isLoginAccountTypeB()) {
            tvHint.setVisibility(View.GONE);
            pevNewPassword.setHint(getString(R.string.input_new_pwd_B));
        } else {
            tvHint.setVisibility(View.VISIBLE);
            pevNewPassword.setHint(getString(R.string.input_new_pwd_A));
        }
        pevNewConfirmPassword.setHint(getString(R.string.input_new_pwd_again));
    }

    @Override
    protected void initData() {

    }

    @OnClick(R.id.btn_save_pwd)
    public void onViewClicked() {
        if (!checkInputPwd()) {
            return;
        }
        if (IMLoginManager.instance().isLoginAccountTypeB()) {
            // The method reference to modifySuccessful runs only when the presenter reports
            // success.
            presenter.doModifyPwdByAccountB(this, pevOldPassword.getContent(), pevNewPassword.getContent(), this::modifySuccessful);
        } else {
            presenter.doModifyPwdByAccountA(this, pevOldPassword.getContent(), pevNewPassword.getContent(), this::modifySuccessful);
        }
    }

    private void modifySuccessful() {
        // Logs out with code 3 before opening the login screen, so the user must sign in again
        // with the new password.
        IMLoginManager.instance().doLogout(3);
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * The first failing check shows a toast and returns false; the three empty-field checks also
     * move focus to the empty field.
     */
    private boolean checkInputPwd() {
        if (pevOldPassword.getContent().length() == 0) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_old_password_empty));
            pevOldPassword.setFocus();
            return false;
        }
        if (pevNewPassword.getContent().length() == 0) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_new_password_empty));
            pevNewPassword.setFocus();
            return false;
        }
        if (pevNewConfirmPassword.getContent().length() == 0) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_confirm_password_empty));
            pevNewConfirmPassword.setFocus();
            return false;
        }
        // If the presenter's isOldPassword returns true for the entered old password, the
        // old-password error is shown and the save is blocked.
        if (presenter.isOldPassword(pevOldPassword.getContent())) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_old_password_error));
            return false;
        }
        if (!pevNewPassword.getContent().equals(pevNewConfirmPassword.getContent())) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_new_and_comfirm_password_not_same));
            return false;
        }
        // Rejects a new password equal to the old one; this runs after the confirmation match, so
        // only matching pairs get this far.
        if (pevNewPassword.getContent().equals(pevOldPassword.getContent())) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_old_new_password_same));
            return false;
        }
        if (!checkPasswordRule(pevNewPassword.getContent())) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_new_password_illegal));
            return false;
        }
        return true;
    }

    /**
     * Accepts 8 to 20 characters inclusive that contain at least one ASCII letter and one digit,
     * because the wrapping .* makes matches() act as a contains check. For example, "abc12345"
     * passes, "abcdefgh" fails for lack of a digit, and "a1" fails on length.
     */
    private boolean checkPasswordRule(String newPassword) {
        if (newPassword.length() < 8) {
            return false;
        }
        if (newPassword.length() > 20) {
            return false;
        }
        String regex = ".*[a-zA-Z].*";
        String regex1 = ".*[0-9].*";
        return newPassword.matches(regex) && newPassword.matches(regex1);
    }
}
