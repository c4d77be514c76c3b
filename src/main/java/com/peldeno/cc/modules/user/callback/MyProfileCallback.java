/*
 * Listener interfaces for profile editing that report a dialog's chosen string, a save success or
 * error, and a new avatar URL.
 */
package com.peldeno.cc.modules.user.callback;

public class MyProfileCallback {
    public interface showDialog {
        void finish(String value);
    }
    public interface ICallbackSaveUserInfo {
         void success();
         void error();
    }

    public interface UpdateMyAvatar {
        void onUpdateSuccess(String avatarUrl);
    }
}
