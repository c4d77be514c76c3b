/*
 * Singleton encrypted store for login state: the auto-login and remember-password flags, the
 * logged-in user id, and the account and password strings. Each getter and setter works on one
 * fixed key from the constants below. init() must run after instance() and before any of them.
 */
package com.peldeno.common.config;

import android.text.TextUtils;

import com.peldeno.common.utils.AppCommonUtils;
import com.tencent.mmkv.MMKV;

/**
 * 登录
 **/
public class LoginMmkv extends BaseMmkv{
    protected final String TAG = this.getClass().getSimpleName();

    private static LoginMmkv loginMmkv = null;

    /**
     * These key names are part of the stored data, so renaming one leaves values saved under the
     * old name unreadable.
     */
    private final String KEY_AUTO_LOGIN = "AutoLogin";
    private final String KEY_USER_ID = "UserId";
    private final String KEY_LOGIN_PWD = "loginPwd";
    private final String KEY_LOGIN_ACCOUNT = "loginAccount";
    private final String KEY_REMEMBER_PWD = "isRememberPwd";
    private LoginMmkv() {
    }

    public static LoginMmkv instance() {
        if (loginMmkv == null) {
            synchronized (LoginMmkv.class) {
                loginMmkv = new LoginMmkv();
            }
        }
        return loginMmkv;
    }

    public void init() {
        String cryptKey = "ENCRYPT_KEY_PLACEHOLDER";
        mmkv = MMKV.mmkvWithID(AppCommonUtils.getEnvPre() + "loginKV", MMKV.SINGLE_PROCESS_MODE, cryptKey);
    }


    public boolean isAutoLogin() {
        // A flag that was never set reads as false, so auto-login starts disabled.
        return mmkv.decodeBool(KEY_AUTO_LOGIN, false);
    }

    /**
     * Writes the auto-login key whatever the parameter's name; the remember-password flag has its
     * own key and setter.
     */
    public void setAutoLogin(boolean rememberPwd) {
        mmkv.encode(KEY_AUTO_LOGIN, rememberPwd);
    }


    public String getLoginUserId() {
        // TextUtils.isEmpty covers both null and "", so callers always get a non-null string,
        // which is "" when no id is stored.
        String userId = mmkv.decodeString(KEY_USER_ID);
        if (!TextUtils.isEmpty(userId)) {
            return userId;
        } else {
            return "";
        }
    }

    public void saveLoginUserId(String userId) {
        mmkv.encode(KEY_USER_ID, userId);
    }


    public void saveLoginAccount(String account) {
        mmkv.encode(KEY_LOGIN_ACCOUNT, account);
    }

    public String getLoginAccount() {
        return mmkv.decodeString(KEY_LOGIN_ACCOUNT);
    }

    public void saveLoginPwd(String pwd) {
        mmkv.encode(KEY_LOGIN_PWD, pwd);
    }

    public String getLoginPwd() {
        return mmkv.decodeString(KEY_LOGIN_PWD);
    }

    public boolean isRememberPwd() {
        // Defaults to false like isAutoLogin; the two flags are stored and changed independently.
        return mmkv.decodeBool(KEY_REMEMBER_PWD, false);
    }

    public void setRememberPwd(boolean rememberPwd) {
        mmkv.encode(KEY_REMEMBER_PWD, rememberPwd);
    }

}
