package com.peldeno.cc.modules.miniapp.bean;

/**
 * Posted sticky after a login with the account that logged in, so that the apps page uploads this
 * device's information for it.
 */
public class DeviceInfoEvent {

    private String userAccount;

    public DeviceInfoEvent(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserAccount() {
        return userAccount;
    }
}
