// Stand-in for the vivo push SDK (com.vivo.push.ups.VUpsManager). No push service runs here, so
// switching push on or off always succeeds (code 0) and changes nothing else.
package com.vivo.push.ups;

import android.content.Context;

public class VUpsManager {
    private static final VUpsManager INSTANCE = new VUpsManager();

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context, UPSTurnCallback callback) {
        callback.onResult(new CodeResult(0));
    }

    public void turnOffPush(Context context, UPSTurnCallback callback) {
        callback.onResult(new CodeResult(0));
    }
}
