/*
 * Groups four result callbacks for mini-app requests; each interface hands a parsed result object
 * to success, or calls fail with no error detail, so callers learn only that the request did not
 * succeed.
 */
package com.peldeno.cc.modules.miniapp.callback;

import com.peldeno.cc.modules.miniapp.bean.AppPersonalResult;
import com.peldeno.cc.modules.miniapp.bean.BannerAdResult;
import com.peldeno.cc.modules.miniapp.bean.DeviceAppResult;
import com.peldeno.cc.modules.miniapp.bean.DeviceInfoResult;

public class MiniAppCallback {
    public interface saveDeviceApp {
        void success(DeviceAppResult deviceAppResult);

        void fail();
    }
    public interface saveDeviceInfo {
        void success(DeviceInfoResult deviceInfoResult);

        void fail();
    }
    public interface saveAppPersonal {
        void success(AppPersonalResult appPersonalResult);

        void fail();
    }
    public interface requestAdvertisement {
        void success(BannerAdResult bannerAdResult);

        void fail();
    }
}
