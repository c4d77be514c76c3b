/*
 * Reports whether a web launch succeeded, passing the cause on failure.
 */
package com.peldeno.cc.modules.miniapp.callback;

public interface WebLaunchCallback {
    void launchSuccess();
    void launchFail(Throwable t);
}
