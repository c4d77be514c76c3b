/*
 * Forwards a manual login with the given account and password to the shared IM login manager.
 */
package com.peldeno.cc.modules.login.presenter;

import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.common.base.BasePresenter;

public class LoginPresenter extends BasePresenter {

    public void login(String account, String pwd) {

        IMLoginManager.instance().manualLogin(account, pwd);
    }
}
