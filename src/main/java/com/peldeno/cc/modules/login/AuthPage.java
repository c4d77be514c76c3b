/*
 * Contract through which a page states whether it requires the user to be logged in.
 */
package com.peldeno.cc.modules.login;

public interface AuthPage {

    public boolean needLogin();
}
