/*
 * Runs the two password-change flows and supplies their loading spinner. One flow encrypts both
 * passwords with AesUtil and sends them over Retrofit; the server's status word becomes a
 * localized toast. The other sends the plain passwords through IMLoginManager's socket request and
 * parses a protobuf reply whose status 0 means success. In both flows the activity's spinner is
 * shown before the request and dismissed from the callbacks, and iChangePwdCallback.onSuccess
 * fires only on success.
 */
package com.peldeno.cc.modules.user.presenter;

import android.util.Log;
import android.view.Gravity;

import com.google.protobuf.CodedInputStream;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseActivity;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.utils.AesUtil;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.imservice.callback.BasePacketListener;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.user.callback.SettingCallback;
import com.peldeno.cc.protobuf.IMLogin;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

public class ModifyPasswordPresenter extends BasePresenter {

    /**
     * 通过账户A修改密码
     *
     */
    public void doModifyPwdByAccountA(BaseActivity context, String oldPassword, String newPassword, SettingCallback.IChangePwdCallback iChangePwdCallback) {

        // Both passwords are encrypted with the same AesUtil call and UrlConst constant before
        // leaving the device, so the server receives only ciphertext.
        String enOldPassword = AesUtil.encrypt(UrlConst.AES_KEY_IDM_LOGIN, UrlConst.AES_KEY_IDM_LOGIN, oldPassword);
        String enNewPassword = AesUtil.encrypt(UrlConst.AES_KEY_IDM_LOGIN, UrlConst.AES_KEY_IDM_LOGIN, newPassword);
        // getLoadingDialog builds a new dialog on each call, so this local reference is the only
        // handle the callbacks below can use to dismiss it.
        BaseNiceDialog loadingDialog = getLoadingDialog();
        loadingDialog.show(context.getSupportFragmentManager());

        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // onNext can read resources and show toasts. bindLifecycle ties the subscription to the
        // presenter's lifecycle.
        RetrofitManager.
                builder(12).
                apiService.
                modifyPasswordWithCBC("ModifyWithEncryptCBC", IMLoginManager.instance().getLoginUser().getAccount(), enOldPassword, enNewPassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(new CCApiObserver<String>(true) {
                    @Override
                    public void onNext(String s) {
                        // Each known status word is replaced by a localized message. A word not
                        // listed here falls through unchanged, so the raw server text is what gets
                        // toasted.
                        switch (s) {
                            case "SUCCESS":
                                s = context.getString(R.string.modify_pwd_password_updated);
                                // Only "SUCCESS" reaches the caller's callback; every other status
                                // only shows a toast.
                                iChangePwdCallback.onSuccess();
                                break;
                            case "EQUAL":
                                s = context.getString(R.string.modify_pwd_the_same);
                                break;
                            case "NULL":
                                s = context.getString(R.string.modify_pwd_missing_input_parameter);
                                break;
                            case "Wrong":
                                s = context.getString(R.string.modify_pwd_incorrect);
                                break;
                            case "Uid_None":
                                s = context.getString(R.string.modify_pwd_account_does_not_exist);
                                break;
                            case "DISABLE":
                                s = context.getString(R.string.modify_pwd_account_disabled);
                                break;
                            case "INVALIDPWD":
                                s = context.getString(R.string.modify_pwd_not_comply_with_the_password_policy_1);
                                break;
                            case "INVALIDPWD_CUSTOMER":
                                s = context.getString(R.string.modify_pwd_not_comply_with_the_password_policy_2);
                                break;
                            case "His_PWD":
                                s = context.getString(R.string.modify_pwd_has_been_used_recently);
                                break;
                            case "ERROR":
                                s = context.getString(R.string.modify_pwd_other_exception);
                                break;
                        }
                        ToastUtils.show(s);
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        super.onFailed(e);
                        // The spinner is dismissed here and in onComplete but not in onNext, so it
                        // stays up until the stream ends or fails.
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }

                });
    }

    /**
     * 通过账户B修改密码
     */
    public void doModifyPwdByAccountB(BaseActivity context, String oldPassword, String newPassword, SettingCallback.IChangePwdCallback iChangePwdCallback) {
        BaseNiceDialog loadingDialog = getLoadingDialog();
        loadingDialog.show(context.getSupportFragmentManager());
        // The passwords are passed to the socket request as given, without the AES step the other
        // flow uses.
        IMLoginManager.instance().sendSocketRequestUpdatePwd(oldPassword, newPassword, new BasePacketListener() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // The listener hands back an untyped Object; this cast assumes the socket
                    // layer delivers a CodedInputStream for this reply.
                    IMLogin.IMModifyPassRes pass = IMLogin.IMModifyPassRes.parseFrom((CodedInputStream) response);
                    // Status 0 is success; any other status shows the same generic failure toast.
                    if (pass.getStatus() == 0) {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_password_change_success));
                        iChangePwdCallback.onSuccess();
                        Log.i("ChangePwd", "onSuccess: ");
                    } else {
                        ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_check_change_password_fail));
                    }
                } catch (IOException e) {
                    // A reply that cannot be parsed is treated as a failure, and the spinner is
                    // still dismissed below.
                    e.printStackTrace();
                    ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_check_change_password_fail));
                }
                // Dismissal sits after the try/catch, so both the parsed and the unparseable paths
                // close the spinner.
                loadingDialog.dismiss();
            }

            @Override
            public void onFailure() {
                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_check_change_password_fail));
                loadingDialog.dismiss();
                Log.e("ChangePwd", "onFailure: ", null);
            }

            @Override
            public void onTimeout() {
                // A timeout is handled like onFailure: failure toast, spinner dismissed, same log
                // tag and message.
                ToastUtils.show(CCApplication.getContext().getString(R.string.my_setting_toast_check_change_password_fail));
                loadingDialog.dismiss();
                Log.e("ChangePwd", "onFailure: ", null);
            }
        });
    }

    /**
     * Compares the input with the stored login password and returns true when they differ, and
     * false when they match.
     */
    public boolean isOldPassword(String s) {
        // 输入的密码与当前登录密码不一致时返回 true
        return !IMLoginManager.instance().getLoginPwd().equals(s);
    }

    @Override
    public BaseNiceDialog getLoadingDialog() {
        // Overrides the base presenter's dialog: a 114 by 114 centered layout with no dim that the
        // user can cancel by tapping outside.
        return NiceDialog.init()
                .setLayoutId(R.layout.dialog_loading)
                .setOutCancel(true)
                .setHeight(114)
                .setWidth(114)
                .setDimAmount(0f)
                .setGravity(Gravity.CENTER);
    }

}
