/*
 * Decides how a mini-app is opened and downloads its package when needed. install reloads the
 * stored AppPersonal, opens remote apps (URL type not 1) directly, and checks local apps against
 * their files and the md5 in the active AppInfo row. Missing files start downloadH5, a matching
 * md5 reports success, and a different md5 either forces a download or reports a new version
 * through InstallAppCallBack. downloadH5 runs a DownLoadMd5UnzipUtil task and, on success, deletes
 * the old md5 directory, saves the new md5 and posts a MiniMessageEvent before reporting. download
 * is a silent pre-install without a callback, and toastError turns a failure into a toast.
 */
package com.peldeno.cc.modules.miniapp.utils;

import android.text.TextUtils;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.db.DbManager;
import com.peldeno.cc.greendao.gen.DaoSession;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.bean.AppInfo;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.MiniMessageEvent;
import com.peldeno.cc.modules.miniapp.exception.MiniAppException;
import com.peldeno.common.utils.toast.ToastUtils;

import io.sentry.Sentry;
import io.sentry.event.Event;
import io.sentry.event.EventBuilder;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DownloadH5 {

    /**
     * Pre-installs a local (URL type 1) app only when the current user has no child rows under it,
     * it has an update URL, and its md5-named folder under the app directory does not exist yet.
     */
    public static void download(final AppPersonal appPersonal) {
        DaoSession mDaoSession = DbManager.instance().getMiniAppDaoSession();
        String UID = "" + IMLoginManager.instance().getLoginId();
        // 检查是否安装，没安理有子元素类型1，就不安装
        if (mDaoSession != null) {
            List<AppPersonal> appPersonalList =
                    mDaoSession.queryRaw(AppPersonal.class, " where PID = ? and UID = ?", appPersonal.getAppId() + "", UID);
            if ((null == appPersonalList || appPersonalList.size() == 0) &&
                    appPersonal.getUrlType() != null && appPersonal.getUrlType() == 1) {
                String path = Configs.PATH_MINI_APP + appPersonal.getAppId() + File.separator + appPersonal.getMd5() + File.separator;
                // The file stays null when there is no update URL, which blocks the download
                // below.
                File file = null;
                if (!TextUtils.isEmpty(appPersonal.getUpdateUrl())) {
                    file = new File(path);
                }
                if (null != file && !file.exists()) {
                    DownLoadMd5UnzipUtil downLoadTask = new DownLoadMd5UnzipUtil(appPersonal, null, new DownLoadMd5UnzipUtil.DownloadUnzipCallback() {
                        @Override
                        public void postProgress(int progress) {

                        }

                        @Override
                        public void postResult(boolean success, Throwable e) {
                            if (success) {
                                // Only a successful download leads to H5UrlConverter.toCCH5Url;
                                // failures and progress are ignored.
                                H5UrlConverter.toCCH5Url(appPersonal, null);
                            }
                        }
                    });
                    // Without a network the task is built but never started, and nothing is
                    // reported.
                    if (!NetWorkUtil.isNetworkAvailable(CCApplication.getContext())) {
                        return;
                    }
                    downLoadTask.start();
                }
            }
        }
    }

    /**
     * onBeginDownload always fires first. The flow then ends in onInstallSuccess, onInstallFail or
     * onHasNewVersion, or hands off to downloadH5, which reports progress and the final result
     * itself.
     */
    public static void install(AppPersonal appPersonal, InstallAppCallBack installAppCallBack) {
        MiniAppLogUtil.debugLog("开始执行应用启动", appPersonal.getAppName(), appPersonal.toString());
        installAppCallBack.onBeginDownload(appPersonal);

        // When a stored record exists it replaces the argument, so the md5 and update flag come
        // from the database. If the lookup fails (null), the argument is kept.
        AppPersonal temp = DBUtil.getAppPersonal(appPersonal.getAppId());
        if (temp != null) appPersonal = temp;

        // Any URL type other than 1, including null, is treated as a remote app and opened without
        // files.
        if (appPersonal.getUrlType() == null || appPersonal.getUrlType() != 1) {
            //如果是远程的应用
            MiniAppLogUtil.debugLog("远程应用直接打开", appPersonal.getAppName(), appPersonal.toString());
            installAppCallBack.onInstallSuccess(appPersonal);
            return;
        }

        DaoSession mDaoSession = DbManager.instance().getMiniAppDaoSession();
        String path = Configs.PATH_MINI_APP + appPersonal.getAppId() + File.separator;
        // Installed state is judged by the start-path file directly under the app directory.
        File fileMd5 = new File(path + appPersonal.getStartPath());
        boolean isInstall = fileMd5.exists();
        // The first active AppInfo row for the app supplies the latest md5 to compare against.
        List<AppInfo> appInfoList = mDaoSession.queryRaw(AppInfo.class, " where APP_ID = ? and STATUS = 1", appPersonal.getAppId());
        AppInfo appCommon = appInfoList.isEmpty() ? null : appInfoList.get(0);

        if (!isInstall) {
            MiniAppLogUtil.debugLog("本地没有安装应用，需要重新安装", appPersonal.getAppName(), appPersonal.toString());
            // 如果安装路径不存在，需要 appPersonal.getMd5() ,  appPersonal.getUpdateUrl() 参数下载安装
            if (TextUtils.isEmpty(appPersonal.getUpdateUrl()) || appCommon == null || TextUtils.isEmpty(appCommon.getMd5())) {
                MiniAppLogUtil.debugLog("启动失败, 应用缺失更新校验信息",
                        "miniapp local app need md5 (" + appPersonal.getMd5() + ")" +
                                "and updateUrl(" + appPersonal.getUpdateUrl() + ")");
                installAppCallBack.onInstallFail(appPersonal,
                        new MiniAppException("local app need md5 and updateUrl",
                                R.string.mini_app_local_app_no_updateurl));
                return;
            }
            MiniAppLogUtil.debugLog("本地应用未安装, 启动下载安装", appPersonal.getAppName(), appPersonal.toString());
            if (appCommon != null) {
                downloadH5(appPersonal, appCommon, installAppCallBack);
            }
        } else if (appCommon == null) {
            installAppCallBack.onInstallFail(appPersonal,
                    new MiniAppException("local app need md5 and updateUrl",
                            R.string.mini_app_local_app_no_updateurl));
        } else {
            String newAppMd5 = appCommon.getMd5();
            String oldAppMd5 = appPersonal.getMd5();

            // TextUtils.equals treats two nulls as equal, so an app with no md5 on either side
            // launches as is.
            if (TextUtils.equals(oldAppMd5, newAppMd5)) {
                // 启动
                MiniAppLogUtil.debugLog("应用已经安装, 开始启动本地应用", appPersonal.getAppName(), appPersonal.toString());
                installAppCallBack.onInstallSuccess(appPersonal);
            } else {
                // 更新
                if (appPersonal.getIsUpdate() == 1) {
                    MiniAppLogUtil.debugLog("应用为强制更新, 执行下载升级", appPersonal.getAppName(), appPersonal.toString());
                    ToastUtils.show(CCApplication.getContext().getString(R.string.mini_app_toast_check_must_download_first));
                    downloadH5(appPersonal, appCommon, installAppCallBack);
                } else {
                    installAppCallBack.onHasNewVersion(appPersonal, appCommon);
                }
            }
        }
    }

    /**
     * Downloads the app package, which is checked against the md5 from appInfo, and forwards
     * progress to onProcess.
     */
    public static void downloadH5(final AppPersonal appPersonal, final AppInfo appInfo, final InstallAppCallBack installAppCallBack) {
        final String appId = appPersonal.getAppId();
        final String newAppMd5 = appInfo.getMd5();

        final DownLoadMd5UnzipUtil downLoadTask = new DownLoadMd5UnzipUtil(appPersonal, newAppMd5, new DownLoadMd5UnzipUtil.DownloadUnzipCallback() {
            @Override
            public void postProgress(int progress) {
                installAppCallBack.onProcess(progress);
            }

            @Override
            public void postResult(boolean success, Throwable e) {
                String path = Configs.PATH_MINI_APP + appId + File.separator;
                if (success) {
                    // Only when the md5 changed: the previous version's folder is deleted (skipped
                    // if the old md5 is empty), and the new md5 is saved with insertOrReplace so
                    // the next install sees equal values.
                    if (!TextUtils.equals(appPersonal.getMd5(), newAppMd5)) {
                        if (!TextUtils.isEmpty(appPersonal.getMd5())) {
                            FileUtil.deleteDirectoryFiles(new File(path + appPersonal.getMd5() + File.separator));
                        }
                        MiniAppLogUtil.debugLog("下载安装成功, 更新md5, 并执行刷新列表");
                        appPersonal.setMd5(newAppMd5);
                        DbManager.instance().getMiniAppDaoSession().insertOrReplace(appPersonal);
                        MiniAppLogUtil.debugLog("下载安装成功", appPersonal.getAppName(),appPersonal.toString());
                    }
                    // The event is posted on every successful download, changed md5 or not, before
                    // onInstallSuccess.
                    EventBus.getDefault().post(new MiniMessageEvent(1));
                    installAppCallBack.onInstallSuccess(appPersonal);
                } else {
                    MiniAppLogUtil.debugLog("下载失败", appPersonal.getAppName(),appPersonal.toString());
                    installAppCallBack.onInstallFail(appPersonal, e);
                }
            }
        });

        // 开启了极弱网模式
        downLoadTask.setCheckPoorNetWork(true);

        // Checks run in order: no network fails with the network error message; an empty update
        // URL fails with the request-API error message, although its exception text is also
        // "network_error".
        if (!NetWorkUtil.isNetworkAvailable(CCApplication.getContext())) {
            installAppCallBack.onInstallFail(appPersonal,
                    new MiniAppException("network_error", R.string.min_app_toast_check_network_error));

        } else if (!TextUtils.isEmpty(appPersonal.getUpdateUrl())) {
            MiniAppLogUtil.debugLog("开始下载应用", appPersonal.getAppName(),appPersonal.toString());
            installAppCallBack.onBeginDownload(appPersonal);
            downLoadTask.start();

        } else {
            installAppCallBack.onInstallFail(appPersonal,
                    new MiniAppException("network_error", R.string.mini_app_toast_check_request_api_error));
        }
    }

    /**
     * A MiniAppException shows its own tip resource. Other errors are matched by message text, so
     * "No space left on device" gives the storage toast and an md5 verification failure gives the
     * unzip toast. Anything else gives the network toast and is also sent to Sentry as an INFO
     * event tagged module mini_app.
     */
    public static void toastError(Throwable e) {
        String errorMsg = e.getMessage();
        if (e instanceof MiniAppException) {
            ToastUtils.show(((MiniAppException) e).getTipsRes());
        } else if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("No space left")) {
            ToastUtils.show(CCApplication.getContext().getString(R.string.crash_handler_no_storage_space));
        } else if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains("md5 verify fail!!")) {
            ToastUtils.show(CCApplication.getContext().getString(R.string.mini_app_toast_check_unzip_error));
        } else {
            ToastUtils.show(CCApplication.getContext().getString(R.string.min_app_toast_check_network_error));

            Sentry.capture(new EventBuilder()
                    .withTag("module", "mini_app")
                    .withMessage(e.getMessage())
                    .withLevel(Event.Level.INFO));
        }
    }

}
