/*
 * Listener interfaces that deliver a loaded UserBean, a completed user-info save with a string
 * argument, and a completed mute save.
 */
package com.peldeno.cc.modules.user.callback;

import com.peldeno.cc.data.entity.UserBean;

public class UserProfileCallback {
    public interface IGetUserProfile {
        void getUserProfile(UserBean userBean);
    }

    public interface ISaveUserInfo {
        void onSuccess(String noDisIfyVersion);
    }

    public interface ISaveMute {
        void onSuccess();
    }
}
