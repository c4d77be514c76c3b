/*
 * Checks a server for a newer app build, then downloads, verifies and installs its APK. A check
 * starts in one of two ways. checkByUserId queries by user. checkByCityAreaInfo first looks up the
 * caller's city id over HTTP and then queries by area. Both paths end in handleUpdateResponse,
 * which stores the download URL, expected hash and length in instance fields that the prompt
 * dialog, download, file check and install steps all read later. On Android O and later,
 * installing needs the unknown-sources permission; without it the user is sent to settings and a
 * flag readable through isHasRequestInstallPermission is set.
 */
package com.peldeno.cc.common.appupdate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.download.DownloadListener;
import com.peldeno.cc.common.http.download.DownloadUtils;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.common.views.NumberProgressBar;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.VersionUpdateBean;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.sentry.Sentry;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance carries one update flow, because each successful check overwrites the fields below
 * and later steps read them back. The context must be a BaseMvpActivity so that the dialogs can be
 * shown through its fragment manager.
 */
public class CCUpdateManager {

    private static final String TAG = "CCUpdateManager";

    private static final int ON_DOWNLOADING = 1;
    private static final int DOWNLOAD_FINISH = 2;

    /**
     * Static, so the 3-second throttle in checkByUserId applies across every instance, not just
     * this one.
     */
    private static long sLastUserCheckTime;
    /**
     * Static throttle time for checkByCityAreaInfo, kept apart from the user-check time so that
     * each kind of check throttles only itself.
     */
    private static long sLastAreaCheckCityTime;

    private static final String URL_CITY_JSON = "http://pv.sohu.com/cityjson/";

    /**
     * These three values come from the first device entry of a successful update response.
     * apkFileLength is the divisor for the percentage in createDownloadUtils, and apkFileHash is
     * what the downloaded file is checked against.
     */
    private String apkDownloadUrl = "";
    private long apkFileLength = 0;
    private String apkFileHash = "";

    private TextView tvProgress;
    private NumberProgressBar mNumberPb;
    private NiceDialog downloadDialog;
    /**
     * Set only when external storage is mounted; otherwise it stays null.
     */
    private String apkSavePath;
    /**
     * Includes the leading slash taken from the URL, so it is joined directly onto apkSavePath
     * without adding a separator.
     */
    private String apkFileName;
    private DownloadUtils downloadUtils;
    private Context mContext;
    /**
     * Set once the unknown-sources settings page has been opened, and cleared at the start of
     * installApk.
     */
    private boolean hasRequestInstallPermission = false;

    public CCUpdateManager(Context context) {
        mContext = context;
        downloadUtils = createDownloadUtils();
        // The download folder path is built only when external storage is mounted.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            apkSavePath = Environment.getExternalStorageDirectory() + File.separator + "download";
        }
    }

    private DownloadUtils createDownloadUtils() {
        DownloadUtils downloadUtils = new DownloadUtils();
        downloadUtils.setTotalProgress(new DownloadUtils.ITotalProgress() {
            @Override
            public long totalProgress(long current, long total) {
                // Turns the bytes received into a whole percentage of the file length given by the
                // update response. For example, 5,242,880 of 10,485,760 bytes gives 524,288,000 /
                // 10,485,760 = 50.
                return (int) ((current * 100) / apkFileLength);
            }
        });
        return downloadUtils;
    }

    /**
     * 更新流程：
     * 1、请求版本信息
     * 2、检测更新
     * 3、删除已下载的APK
     * 4、下载APK
     * 5、安装APK
     */

    /**
     * 根据城市获取对应更新信息
     */
    public void checkByCityAreaInfo() {
        long nowTime = System.currentTimeMillis();
        // A call made within 3000 ms of the previous one is dropped silently, with no toast.
        if (nowTime - sLastAreaCheckCityTime < 3000) {
            return;
        }
        sLastAreaCheckCityTime = nowTime;
        getAreaInfoBySoHuUrl();
    }

    /**
     * 根据user Id去查询相关城市检查更新
     */
    public void checkByUserId(int userId, boolean isManualCheck) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - sLastUserCheckTime < 3000) {
            return;
        }
        sLastUserCheckTime = nowTime;
        // Exceptions thrown while building or subscribing the request are only printed. Errors
        // from the request itself arrive in the observer's onError instead.
        try {
            checkUpdateByUser(userId, isManualCheck);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the text from a clone of the source's buffer, so the buffer itself is not drained. The
     * charset falls back to UTF-8 when the content type names none, and the result is an empty
     * string when there is no content type at all.
     */
    private String getResponseStr(ResponseBody responseBody) {
        Buffer buffer = responseBody.source().buffer();
        MediaType mediaType = responseBody.contentType();
        String strResult = "";
        String soHuRspPre = "var returnCitySN = ";
        if (mediaType != null) {
            Charset charset = mediaType.charset(StandardCharsets.UTF_8);
            if (charset != null) {
                strResult = buffer.clone().readString(charset);
                // Removes the JavaScript assignment prefix so that the rest can be handed to
                // JSONObject as an object literal.
                if (strResult.contains(soHuRspPre)) {
                    strResult = strResult.replace(soHuRspPre, "");
                }
                Log.d(TAG, "onSuccess: " + strResult);
            }
        }
        return strResult;
    }

    private void getAreaInfoBySoHuUrl() {
        RetrofitManager.builder(0).apiService
                .dynamicUrl(URL_CITY_JSON)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver2<ResponseBody>() {

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        try {
                            // If the text is empty or has no integer "cid", the area check still
                            // runs with id 0. The network-error branch below does the same, so a
                            // check happens either way.
                            JSONObject cityObj = new JSONObject(getResponseStr(responseBody));
                            int areaId = cityObj.getInt("cid");
                            // Passes true, so this path always behaves as a manual check: toasts
                            // show and the prompt can be cancelled.
                            checkUpdateByArea(areaId, true);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            checkUpdateByArea(0, true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        checkUpdateByArea(0, true);
                        super.onError(e);
                    }
                });
    }


    /**
     * Sends the area id, client type, current version name and a fixed tenant code to the upgrade
     * service. A reply goes to the same handler as the user-based check.
     */
    private void checkUpdateByArea(int areaId, final boolean isManualCheck) {
        String appVersionName = AppUtils.getAppVersionName(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("areaId", String.valueOf(areaId));
        params.put("type", String.valueOf(Configs.getClientType()));
        params.put("version", appVersionName);
        params.put("tenantCode", "PELDENO");
        RetrofitManager.builder(7).apiService.getUpgradeInfoByArea(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver2<VersionUpdateBean>() {

                    @Override
                    public void onSuccess(VersionUpdateBean versionUpdateBean) {
                        Log.d(TAG, "onSuccess: " + versionUpdateBean.toString());
                        handleUpdateResponse(versionUpdateBean, isManualCheck);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: " + e.getMessage());
                        // The failure toast appears only on manual checks, because showToast drops
                        // it otherwise.
                        showToast(isManualCheck, mContext.getString(R.string.cc_update_toast_check_fail));
                        super.onError(e);
                    }
                });
    }

    /**
     * Same request as checkUpdateByArea, except that the server selects the build by user id
     * instead of area id.
     */
    private void checkUpdateByUser(int userId, final boolean isManualCheck) {
        String appVersionName = AppUtils.getAppVersionName(mContext);
        HashMap<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userId));
        params.put("type", String.valueOf(Configs.getClientType()));
        params.put("version", appVersionName);
        params.put("tenantCode", "PELDENO");
        RetrofitManager.builder(7).apiService.getUpgradeInfoByUser(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpCustomObserver2<VersionUpdateBean>() {

                    @Override
                    public void onSuccess(VersionUpdateBean versionUpdateBean) {
                        LogUtils.d(TAG, "checkUpdateByUser----onSuccess: " + versionUpdateBean.toString());
                        handleUpdateResponse(versionUpdateBean, isManualCheck);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Logs only when the error carries a message.
                        if (e.getMessage() != null) {
                            LogUtils.e(TAG, "checkUpdateByUser----onError: " + e.getMessage());
                        }
                        showToast(isManualCheck, mContext.getString(R.string.cc_update_toast_check_fail));
                        super.onError(e);
                    }
                });
    }

    /**
     * 处理版本信息返回的结果
     *
     * @param versionUpdateBean
     * @param isManualCheck
     */
    private void handleUpdateResponse(VersionUpdateBean versionUpdateBean, final boolean isManualCheck) {
        // Only code 200 counts as a usable reply. Any other code reports failure, with the
        // server's info text appended to the message.
        if (versionUpdateBean.getCode() == 200) {
            boolean isUpdate = versionUpdateBean.getRows().isUpgrade();

            if (isUpdate) {
                String remark = versionUpdateBean.getRows().getImUpgrade().getRemark();
                LogUtils.iTag(TAG, "##handleUpdateResponse  remark:" + remark);
                try {
                    // The remark field is itself a JSON string holding the title, date and content
                    // shown in the prompt. A malformed remark or a missing key ends in a failure
                    // toast and no dialog.
                    JSONObject remarkObj = new JSONObject(remark);
                    String version = remarkObj.getString("title");
                    String updateTime = remarkObj.getString("date");
                    String updateContent = remarkObj.getString("content");
                    // Only the first device entry and its first file are used, and their URL, hash
                    // and length replace any values left from an earlier check.
                    VersionUpdateBean.RowsBean.ImUpdateDeviceBean imUpdateDeviceBean = versionUpdateBean.getRows().getImUpdateDevice().get(0);
                    apkDownloadUrl = imUpdateDeviceBean.getFileRelpath();
                    apkFileHash = imUpdateDeviceBean.getImUpgradeFiles().get(0).getFileHash();
                    apkFileLength = imUpdateDeviceBean.getImUpgradeFiles().get(0).getFileLength();
                    showVersionUpgradeDialog(version, updateTime, updateContent, isManualCheck);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(isManualCheck, mContext.getString(R.string.cc_update_toast_check_fail) + e.toString());
                }
            } else {
                showToast(isManualCheck, mContext.getString(R.string.cc_update_toast_latest));
            }
        } else {
            showToast(isManualCheck, mContext.getString(R.string.cc_update_toast_check_fail) + versionUpdateBean.getInfo());
        }
    }

    /**
     * Background checks stay silent; only manual checks show toasts.
     */
    private void showToast(boolean isManualCheck, String s) {
        if (isManualCheck) {
            ToastUtils.show(s);
        }
    }


    /**
     * isManualCheck also decides whether the update is optional. When it is false, the cancel view
     * and its divider are hidden, touches outside cannot close the prompt, and confirm leaves the
     * prompt open while the download starts.
     */
    private void showVersionUpgradeDialog(final String newVersionName, final String updateDate, final String updateContent, final boolean isManualCheck) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_update_message)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {
                        TextView newestVersionTv = holder.getView(R.id.tv_newest_version);
                        newestVersionTv.setText(newVersionName);
                        TextView updateTimeTv = holder.getView(R.id.tv_update_time);
                        updateTimeTv.setText(updateDate);
                        TextView updateContentTv = holder.getView(R.id.tv_update_content);
                        updateContentTv.setText(updateContent);
                        // Lets long release notes scroll inside the fixed-height dialog.
                        updateContentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
                        View verticalLineV = holder.getView(R.id.v_vertical_line);
                        //是否全强制更新
                        verticalLineV.setVisibility((isManualCheck) ? View.VISIBLE : View.GONE);
                        TextView cancelTv = holder.getView(2131297574);
                        cancelTv.setVisibility((!isManualCheck) ? View.GONE : View.VISIBLE);
                        cancelTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        TextView okTv = holder.getView(R.id.tv_confirm);
                        okTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // On a forced update the prompt stays up behind the download
                                // dialog, so the user cannot get back into the app.
                                if (isManualCheck) {
                                    dialog.dismiss();
                                }
                                showDownloadApkDialog();
                            }
                        });
                    }
                })
                .setOutCancel(false)
                .setHeight(379)
                .setWidth(335)
                .setDimAmount(0.3f)
                .setGravity(Gravity.CENTER)
                .show(((BaseMvpActivity) mContext).getSupportFragmentManager());

    }

    private void showDownloadApkDialog() {
        // Takes everything from the last '/' onward, slash included. For example, a URL ending in
        // /files/app-2.apk gives "/app-2.apk".
        apkFileName = apkDownloadUrl.substring(apkDownloadUrl.lastIndexOf('/'));
        // Used only for the log lines below. isExistsUpdateFile builds the same path again for the
        // real check.
        File destApkFile = new File(apkSavePath + apkFileName);
        LogUtils.dTag(TAG, "##------showDownloadApkDialog() ---apkSavePath:  " + apkSavePath + "------ apkFileName ==" + apkFileName);
        LogUtils.dTag(TAG, "##------showDownloadApkDialog() ---apkFile.exists():  " + destApkFile.exists());
        // A file already on disk that passes the hash check is installed directly instead of being
        // downloaded again.
        if (isExistsUpdateFile()) {
            checkPermissionAndInstall();
        } else {
            downloadDialog = (NiceDialog) NiceDialog.init()
                    .setLayoutId(R.layout.dialog_download_apk_progress)
                    .setConvertListener(new ViewConvertListener() {
                        @Override
                        public void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {
                            // The progress views are kept in fields so that the listener in
                            // downloadApk can update them.
                            mNumberPb = holder.getView(R.id.npb_update);
                            tvProgress = holder.getView(R.id.tv_progress);
                            tvProgress.setText(mContext.getString(R.string.progress_number, "0%"));
                        }
                    })
                    .setOutCancel(false)
                    .setHeight(163)
                    .setWidth(335)
                    .setDimAmount(0.3f)
                    .setGravity(Gravity.CENTER)
                    .show(((BaseMvpActivity) mContext).getSupportFragmentManager());
            // Makes the dialog fragment non-cancelable, so the back key cannot close it during the
            // download.
            downloadDialog.setCancelable(false);
            downloadApk();
        }
    }

    /**
     * 本地存在安装文件
     */
    private boolean isExistsUpdateFile() {
        // Also sets apkFileName, which installApk relies on to build its path. A file that fails
        // CCUpdateUtil.verifyApkFileMd5 against the server hash is deleted, so a fresh download
        // replaces it.
        apkFileName = apkDownloadUrl.substring(apkDownloadUrl.lastIndexOf('/'));
        File destApkFile = new File(apkSavePath + apkFileName);
        if (destApkFile.exists()) {
            Boolean isApkVerify = CCUpdateUtil.verifyApkFileMd5(destApkFile, apkFileHash);
            if (isApkVerify) {
                Logger.d("##-----verifyApkFileMd5: " + "true ");
                return true;
            } else {
                destApkFile.delete();
                Logger.e("##-----verifyApkFileMd5: " + "false ");
                return false;
            }
        } else {
            return false;
        }
    }

    private void downloadApk() {
        downloadUtils.download(apkDownloadUrl, new DownloadListener() {
            @Override
            public void onProgress(long progress) {
                // The values here are percentages from the ITotalProgress set in
                // createDownloadUtils, so they fit a bar running from 0 to 100.
                mNumberPb.setProgress((int) progress);
                tvProgress.setText(mContext.getString(R.string.progress_number, String.valueOf(progress).concat("%")));
                Log.d(TAG, "totalProgress: " + progress);
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                // Writes the body to the same path that isExistsUpdateFile and installApk check.
                writeFile(responseBody.byteStream(), apkSavePath.concat(apkFileName));
            }

            @Override
            public void onFail(String errorInfo) {
                Log.e(TAG, "onFail: " + errorInfo);
                // This toast is shown whether or not the check was manual, because a download
                // starts only after the user confirms.
                ToastUtils.show(mContext.getString(R.string.cc_update_toast_download_fail));
            }

            @Override
            public void onComplete() {
                // Allows state loss so that the dismiss still works if the activity has already
                // saved its state. installApk then checks the written file again.
                downloadDialog.dismissAllowingStateLoss();
                checkPermissionAndInstall();
            }

        });
    }

    /**
     * 安装应用
     */
    public void installApk() {
        try {
            // Clears the request flag first, so a call made after returning from settings starts
            // fresh. Without the permission the method returns quietly.
            hasRequestInstallPermission = false;
            if (!checkHasInstallPermission()) {
                return;
            }
            File apkFile = new File(apkSavePath + apkFileName);
            LogUtils.dTag(TAG, "##------#####--------installApk() ---apkSavePath:  " + apkSavePath + "------ apkFileName ==" + apkFileName);
            LogUtils.dTag(TAG, "##------#####--------installApk() ---apkFile.exists():  " + apkFile.exists());
            // The hash is checked again even for a file that was just downloaded, so an incomplete
            // or corrupted write is caught before the installer opens.
            boolean isApkVerify = CCUpdateUtil.verifyApkFileMd5(apkFile, apkFileHash);
            if (!apkFile.exists() || !isApkVerify) {
                Logger.e("##------ installApk() ---verifyApkFileMd5:  " + isApkVerify);
                ToastUtils.show(mContext.getString(R.string.cc_update_toast_download_fail));
                return;
            }
            Intent install = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                install.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            } else {
                Uri retUri = FileProvider.getUriForFile(
                        mContext,
                        mContext.getPackageName() + ".updatefileprovider",
                        apkFile);
                install.setDataAndType(retUri, "application/vnd.android.package-archive");
                install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // Lets the installer start even when the context is not an activity.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(install);
        } catch (Throwable throwable) {
            // Any throwable, including a failed FileProvider lookup, shows the install-failure
            // dialog and is sent to Sentry.
            showInstallFailDialog();
            throwable.printStackTrace();
            Sentry.capture(throwable);
        }
    }

    private void showInstallFailDialog() {
        try {
            // Confirm opens a web page in the browser so the user can get the app another way. Any
            // failure to launch it is ignored.
            DialogUtils.showCommonSingleTitleContentDialog((FragmentActivity) mContext,
                    mContext.getString(R.string.common_tip_title_install_fail),
                    mContext.getString(R.string.common_tip_install_fail),
                    new DialogUtils.OnDialogButtonClickListener() {
                        @Override
                        public void onConfirmClick() {
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                Uri content_url = Uri.parse("http://app.example");//此处填链接
                                intent.setData(content_url);
                                mContext.startActivity(intent);
                            } catch (Exception exception) {
                                //响应异常
                            }
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Without the permission, shows a hint and opens the app's unknown-sources settings page after
     * 2 seconds. Below Android O checkHasInstallPermission returns true, so the delayed branch
     * only runs on O and later.
     */
    public void checkPermissionAndInstall() {
        if (checkHasInstallPermission()) {
            installApk();
        } else {
            ToastUtils.show(mContext.getString(R.string.cc_install_tips));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startInstallPermissionSettingActivity();
                        // Set after the settings page opens, so isHasRequestInstallPermission can
                        // report that the user was sent there.
                        hasRequestInstallPermission = true;
                    }
                }
            }, 2000);
        }
    }

    /**
     * Before Android O there is no per-app install permission, so the method returns true.
     */
    public boolean checkHasInstallPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return mContext.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }


    private void startInstallPermissionSettingActivity() {
        // The package: URI opens the settings screen for this app alone rather than the full list
        // of apps.
        Uri packageURI = Uri.parse("package:" + mContext.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * @param input    输入流
     * @param filePath 输出文件路径
     */
    private void writeFile(InputStream input, String filePath) {
        // Deletes any old file first, then copies in 1 KB chunks. A write error only shows a
        // toast, and the later hash check in installApk rejects any partial file.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = input.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            input.close();
            fos.close();
        } catch (FileNotFoundException e) {
            ToastUtils.show(mContext.getString(R.string.cc_update_toast_download_fail));
            Log.e(TAG, "writeFile: " + e.getMessage());
        } catch (IOException e) {
            ToastUtils.show(mContext.getString(R.string.cc_update_toast_download_fail));
            Log.e(TAG, "writeFile: " + e.getMessage());
        }
    }

    /**
     * True from the moment the settings page opens until the next installApk call.
     */
    public boolean isHasRequestInstallPermission() {
        return hasRequestInstallPermission;
    }


}
