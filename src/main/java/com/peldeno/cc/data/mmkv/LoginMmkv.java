/*
 * Keeps login state in the encrypted MMKV store "loginKV": the auto-login and remember-password
 * flags, the account, the password and the logged-in user. The user is saved as the string from
 * its toString() and parsed back with Gson, so that string must be UserBean JSON. init() must be
 * called before any getter or setter, because each one uses the handle it opens.
 */
package com.peldeno.cc.data.mmkv;

import com.google.gson.Gson;
import com.peldeno.cc.data.entity.UserBean;
import com.tencent.mmkv.MMKV;

/**
 * @desc 登录信息的KV存储，保存到 loginKV 表中
 **/
public class LoginMmkv {

    protected final String TAG = getClass().getSimpleName();
    private static LoginMmkv loginMmkv;
    private MMKV mmkv;
    //缓存键
    private final String KEY_AUTO_LOGIN = "AutoLogin";  //是否自动登录
    private final String KEY_USER_BEAN = "UserBean";    //登录用户信息
    private final String KEY_LOGIN_PWD = "loginPwd";    //登录的密码
    private final String KEY_LOGIN_ACCOUNT = "loginAccount";    //登录的账号
    private final String KEY_REMEMBER_PWD = "isRememberPwd";    //是否记住密码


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
        mmkv = MMKV.mmkvWithID("loginKV", MMKV.SINGLE_PROCESS_MODE, "MMKV_CRYPT_KEY");
    }

    public boolean isAutoLogin() {
        // Gives false when the flag has never been saved.
        return mmkv.decodeBool(KEY_AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean isAutoLogin) {
        mmkv.encode(KEY_AUTO_LOGIN, isAutoLogin);
    }


    /**
     * 保存登录用户信息
     */
    public void saveLoginUser(UserBean loginUser) {
        // A null loginUser throws NullPointerException here.
        mmkv.encode(KEY_USER_BEAN, loginUser.toString());
    }

    /**
     * 获取登录用户信息、
     */
    public UserBean getLoginUser() {
        // If no user was ever saved, userBeanJson is null and Gson returns null instead of
        // throwing.
        String userBeanJson = mmkv.decodeString(KEY_USER_BEAN);
        return new Gson().fromJson(userBeanJson, UserBean.class);
    }

    /**
     * 保存登录账号
     */
    public void saveLoginAccount(String account) {
        mmkv.encode(KEY_LOGIN_ACCOUNT, account);
    }

    /**
     * 获取登录账号
     */
    public String getLoginAccount() {
        return mmkv.decodeString(KEY_LOGIN_ACCOUNT);
    }

    /**
     * 保存登录密码
     */
    public void saveLoginPwd(String pwd) {
        mmkv.encode(KEY_LOGIN_PWD, pwd);
    }

    /**
     * 获取登录密码
     */
    public String getLoginPwd() {
        return mmkv.decodeString(KEY_LOGIN_PWD);
    }


    /**
     * 获取是否记住密码
     */
    public boolean isRememberPwd() {
        // Gives false when the choice has never been saved.
        return mmkv.decodeBool(KEY_REMEMBER_PWD, false);
    }

    /**
     * 保存是否记住密码
     */
    public void setRememberPwd(boolean isRememberPwd) {
        mmkv.encode(KEY_REMEMBER_PWD, isRememberPwd);
    }

}
