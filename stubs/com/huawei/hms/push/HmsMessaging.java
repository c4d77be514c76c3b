// Stand-in for Huawei HMS Push (com.huawei.hms.push.HmsMessaging). No HMS Core and no push
// service here, so turning push on or off has nothing to switch; callers ignore the result.
package com.huawei.hms.push;

import android.content.Context;

public class HmsMessaging {

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging();
    }

    public void turnOnPush() {
    }

    public void turnOffPush() {
    }
}
