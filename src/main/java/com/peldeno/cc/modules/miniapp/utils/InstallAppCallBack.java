/*
 * Receives the result of DownloadH5.install and downloadH5: download start, progress, success,
 * failure, or a newer version the user may choose to install.
 */
package com.peldeno.cc.modules.miniapp.utils;

import com.peldeno.cc.modules.miniapp.bean.AppInfo;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;

public interface InstallAppCallBack {
    void onInstallSuccess(AppPersonal appPersonal);

    void onHasNewVersion(AppPersonal appPersonal, AppInfo appInfo);

    void onBeginDownload(AppPersonal appPersonal);

    void onProcess(int progress);

    void onInstallFail(AppPersonal appPersonal, Throwable e);
}
