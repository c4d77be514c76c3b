/*
 * Listener interfaces that signal a finished password change and a finished cache clear.
 */
package com.peldeno.cc.modules.user.callback;

public class SettingCallback {
    public interface IChangePwdCallback {
        void onSuccess();
    }

    public interface IClearCacheCallback {
        void finish();
    }
}
