/*
 * Receives result callbacks from the HeyTap push SDK and logs each one, treating code 0 as
 * success. Only a successful registration with a non-empty id goes beyond logging, by storing that
 * id under the "OPPO" key through CCPushManager.saveDeviceTokenLocal.
 */
package com.peldeno.cc.common.push;

import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.heytap.msp.push.callback.ICallBackResultService;

public class OppoPushCallback implements ICallBackResultService {
    @Override
    public void onRegister(int code, String s) {
        // A zero code means the device registered. Any other code skips saving, and s then carries
        // the failure message instead of a register id.
        if (code == 0) {
            LogUtils.d("OppoPushCallback---注册成功", "registerId:" + s);
            // Guards against storing an empty id even when the code reports success.
            if (!TextUtils.isEmpty(s)) {
                CCPushManager.saveDeviceTokenLocal("OPPO", s);
            }
        } else {
            LogUtils.d("OppoPushCallback---注册失败", "code=" + code + ",msg=" + s);
        }
    }

    @Override
    public void onUnRegister(int code) {
        if (code == 0) {
            LogUtils.d("OppoPushCallback---注销成功", "code=" + code);
        } else {
            LogUtils.d("OppoPushCallback---注销失败", "code=" + code);
        }
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        // Reported as normal only when both the call code and the status are 0; either one being
        // non-zero logs an error.
        if (code == 0 && status == 0) {
            LogUtils.d("OppoPushCallback---Push状态正常", "code=" + code + ",status=" + status);
        } else {
            LogUtils.d("OppoPushCallback---Push状态错误", "code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        if (code == 0 && status == 0) {
            LogUtils.d("OppoPushCallback---通知状态正常", "code=" + code + ",status=" + status);
        } else {
            LogUtils.d("OppoPushCallback---通知状态错误", "code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onSetPushTime(int code, String s) {
        LogUtils.d("OppoPushCallback---SetPushTime", "code=" + code + ",result:" + s);
    }
}
