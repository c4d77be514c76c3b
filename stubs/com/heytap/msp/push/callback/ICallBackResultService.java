// Stand-in for the OPPO/Heytap push SDK (com.heytap.msp.push.callback.ICallBackResultService):
// results of the push calls, code 0 = success.
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}
