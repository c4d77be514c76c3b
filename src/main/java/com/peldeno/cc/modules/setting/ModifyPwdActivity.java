/*
 * Password change screen: the user types the old password, a new one and a confirmation, and the
 * save button runs checkInputPwd before passing the old and new values to the presenter. The
 * account type reported by IMLoginManager picks the new-password hint in initView and is read
 * again at save time to pick the presenter method. On the presenter's success callback the session
 * is logged out and the login screen opens.
 */
package com.peldeno.cc.modules.setting;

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
    @BindView(R.id.btn_save_password)
    ButtonShape btnSavePassword;
    @BindView(R.id.pev_old_password)
    PasswordEditView pevOldPassword;
    @BindView(R.id.pev_new_password)
    PasswordEditView pevNewPassword;
    @BindView(R.id.pev_new_confirm_password)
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
        // The up/home item closes the screen without saving anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initView() {
        setSupportActionBar(tbhHeader.getToolbar());
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws NullPointerException if the toolbar did not become the action bar;
        // the second lookup on the next line relies on that check.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tbhHeader.setTitle(getString(R.string.modify_pwd));
        pevOldPassword.setHint(getString(R.string.input_old_pwd));
        // Type B accounts hide tvHint and get their own new-password hint; every other account
        // shows tvHint.
        if (IMLoginManager.instance().isLoginAccountTypeB()){
            tvHint.setVisibility(View.GONE);
            pevNewPassword.setHint(getString(R.string.input_new_pwd_B));
        }else {
            tvHint.setVisibility(View.VISIBLE);
            pevNewPassword.setHint(getString(R.string.input_new_pwd_A));
        }

        pevNewConfirmPassword.setHint(getString(R.string.input_new_pwd_again));
    }

    @Override
    protected void initData() {
    }

    @OnClick(R.id.btn_save_password)
    public void onViewClicked() {
        // A failed check has already shown its toast, so nothing is sent.
        if (!checkInputPwd())
            return;
        // The account type is read again here rather than reused from initView.
        if (IMLoginManager.instance().isLoginAccountTypeB()){
            presenter.doModifyPwdByAccountB(this, pevOldPassword.getContent(), pevNewPassword.getContent(),
                    () -> {
                        modifySuccessful();
                    });
        }else {
            presenter.doModifyPwdByAccountA(this, pevOldPassword.getContent(), pevNewPassword.getContent(),
                    () -> {
                        modifySuccessful();
                    });
        }
    }

    /**
     * Reached only from the presenter's success callbacks; it ends the current login and replaces
     * this screen with the login screen.
     */
    private void modifySuccessful(){
        //退到登录界面
        IMLoginManager.instance().doLogout(3);
        finish();
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * 检查输入密码
     */
    private boolean checkInputPwd() {
        // Checks run in order and the first failure wins: empty fields (these also take focus),
        // then the presenter's old-password test, a confirmation mismatch, a new password equal to
        // the old one, and finally the format rule. For example, if the earlier checks pass, old
        // "abc12345" with new and confirm "abc12345" stops at the equal-passwords step.
        if (pevOldPassword.getContent().length() == 0) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_old_password_empty));
            pevOldPassword.setFocus();
            return false;
        } else if (pevNewPassword.getContent().length() == 0) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_new_password_empty));
            pevNewPassword.setFocus();
            return false;
        } else if (pevNewConfirmPassword.getContent().length() == 0) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_confirm_password_empty));
            pevNewConfirmPassword.setFocus();
            return false;
        } else if (presenter.isOldPassword(pevOldPassword.getContent())) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_old_password_error));

            return false;
        } else if (!pevNewPassword.getContent().equals(pevNewConfirmPassword.getContent())) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_new_and_comfirm_password_not_same));

            return false;
        } else if (pevNewPassword.getContent().equals(pevOldPassword.getContent())) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_old_new_password_same));

            return false;
        } else if (!checkPasswordRule(pevNewPassword.getContent())) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_new_password_illegal));

            return false;
        }
        return true;
    }

    /**
     * Accepts 8 to 20 characters inclusive with at least one ASCII letter and one digit:
     * "abc12345" passes, "abcdefgh" fails for lack of a digit, and "ab1" fails on length.
     */
    private boolean checkPasswordRule(String password) {
        if (password.length() < 8)
            return false;
        if (password.length() > 20)
            return false;

        String regex1 = ".*[a-zA-Z].*";
        String regex2 = ".*[0-9].*";

        // Each pattern is wrapped in .* because String.matches must match the whole string.
        return password.matches(regex1) && password.matches(regex2);
    }
}
