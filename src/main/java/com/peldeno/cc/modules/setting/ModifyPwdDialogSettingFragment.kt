/*
 * Changes the logged-in user's password. Tapping save runs checkInputPwd, which hides the keyboard
 * and stops at the first failing check with a toast. The checks run in this order: empty fields,
 * the presenter's old-password test, confirmation mismatch, new password equal to the old one,
 * then the length and character rule. Input that passes goes to the presenter method for the login
 * account type, together with a callback that shows a one-button dialog. That dialog's callback
 * finishes the host activity, logs out and opens the login screen.
 */
package com.peldeno.cc.modules.setting

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseActivity
import com.peldeno.cc.common.utils.DialogUtils
import com.peldeno.cc.imservice.manager.IMLoginManager
import com.peldeno.cc.modules.login.LoginActivity
import com.peldeno.cc.modules.user.presenter.ModifyPasswordPresenter
import com.peldeno.common.base.BaseDialogMvpFragment
import com.peldeno.common.utils.toast.ToastUtils
import kotlinx.android.synthetic.main.fragment_modify_pwd.*

/**
 *  description : Modify Password Setting Fragment
 *  extends : BaseDialogMvpFragment
 */
class ModifyPwdDialogSettingFragment :
    BaseDialogMvpFragment<ModifyPasswordPresenter>() {
    override fun createPresenter(): ModifyPasswordPresenter {
        return ModifyPasswordPresenter()
    }


    companion object {
        fun newInstance(): ModifyPwdDialogSettingFragment {
            return ModifyPwdDialogSettingFragment()
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.fragment_modify_pwd
    }

    override fun initView() {
        // Pans instead of resizing and keeps the keyboard hidden at open; this sets the host
        // activity's window, not only the dialog's.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                    or WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        )
        tbh_header.setTitle(getString(R.string.modify_pwd))
        edt_old_pwd.setHint(getString(R.string.input_old_pwd))
        // Account type B hides tv_hint and uses its own new-password hint; any other type shows
        // tv_hint and uses the A hint.
        if (IMLoginManager.instance().isLoginAccountTypeB()) {
            tv_hint.visibility = View.GONE
            edt_new_pwd.setHint(getString(R.string.input_new_pwd_B))
        } else {
            tv_hint.visibility = View.VISIBLE
            edt_new_pwd.setHint(getString(R.string.input_new_pwd_A))
        }
        edt_new_confirm_pwd.setHint(getString(R.string.input_new_pwd_again))
        iv_back.setOnClickListener {
            dismiss()
        }
        btn_save_pwd.setOnClickListener {
            // Nothing is sent to the presenter unless every local check passes.
            if (!checkInputPwd()) return@setOnClickListener
            // 请求网络接口
            if (IMLoginManager.instance().isLoginAccountTypeB()) {
                // Only the old and new values are sent, because the confirmation field matters
                // only to the local check; the trailing lambda hands over modifySuccessful.
                presenter!!.doModifyPwdByAccountB(
                    requireActivity() as BaseActivity, edt_old_pwd.getContent(),
                    edt_new_pwd.getContent()
                ) {
                    modifySuccessful()
                }
            } else {
                presenter!!.doModifyPwdByAccountA(
                    requireActivity() as BaseActivity, edt_old_pwd.getContent(),
                    edt_new_pwd.getContent()
                ) {
                    modifySuccessful()
                }
            }
        }
    }

    private fun modifySuccessful() {
        DialogUtils.showCommonSingleTitleContentDialogForPad(
            parentFragmentManager,
            "", getString(R.string.modify_pwd_password_updated),
            false
        ) {
            // The host activity is finished before doLogout(3) runs and LoginActivity is started
            // from this fragment's context.
            requireActivity().finish()
            IMLoginManager.instance().doLogout(3)
            val intent = Intent(requireContext(), LoginActivity::class.java)
            startActivity(intent)
        }
    }

    private fun checkInputPwd(): Boolean {
        val inputMethodManager =
            requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden on every save tap, before any check and whether or not the input
        // passes.
        inputMethodManager.hideSoftInputFromWindow(
            edt_new_confirm_pwd.windowToken,
            0
        )
        if (edt_old_pwd.getContent().isEmpty()) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_old_password_empty))
            edt_old_pwd.setFocus()
            return false
        }
        if (edt_new_pwd.getContent().isEmpty()) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_new_password_empty))
            edt_new_pwd.setFocus()
            return false
        }
        if (edt_new_confirm_pwd.getContent().isEmpty()) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_confirm_password_empty))
            edt_new_confirm_pwd.setFocus()
            return false
        }
        // 先判断是否原密码是正确的
        if (presenter!!.isOldPassword(edt_old_pwd.getContent())) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_old_password_error))
            return false
        }
        // 然后判断2次密码是否一致
        if (edt_new_pwd.getContent() != edt_new_confirm_pwd.getContent()) {
            ToastUtils.show(
                getString(R.string.my_setting_toast_check_new_and_comfirm_password_not_same)
            )
            return false
        }

        // 新密码与旧密码不能相同
        if (edt_new_pwd.getContent() == edt_old_pwd.getContent()) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_old_new_password_same))
            return false
        }

        // 再判断新密码规范
        if (!checkPasswordRule(edt_new_pwd.getContent())) {
            ToastUtils.show(getString(R.string.my_setting_toast_check_new_password_illegal))
            return false
        }
        return true
    }

    /****************************************************************************************
     * Common functions and tools
     */
    private fun checkPasswordRule(password: String): Boolean {
        // Accepts 8 to 20 characters inclusive with at least one ASCII letter and one digit; other
        // characters such as symbols are allowed. For example, "abcd1234" passes, "abcdefgh" fails
        // for lacking a digit, and "abc123" fails for length.
        if (password.length < 8) {
            return false
        }
        if (password.length > 20) {
            return false
        }
        // 大小写字母，数字
        return if (password.matches(".*[a-zA-Z].*".toRegex())
            && password.matches(".*[0-9].*".toRegex())
        ) {
            true
        } else false
    }

}
