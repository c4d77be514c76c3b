/*
 * Loads and opens a mini app for the host screen, taking either a launch URL or an AppPersonal
 * from the fragment arguments. A URL is resolved to an app id and then to a stored app, refreshing
 * app data from the server when it is not yet stored. The app's details are re-checked against the
 * server by md5 and handed to DownloadH5 for install. The outcome goes back through
 * MiniAppLoadingCallback as go(url) or fail(). appPersonal and launchUrl are shared across these
 * steps, and the callback must be set before the view is created because loading starts in
 * onViewCreated.
 */
package com.peldeno.cc.modules.miniapp.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.CCApiFunction;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.views.fastclick.FastClickListener;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.db.DbManager;
import com.peldeno.cc.greendao.gen.DaoSession;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.bean.AppInfo;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.MiniAppLog;
import com.peldeno.cc.modules.miniapp.exception.MiniAppException;
import com.peldeno.cc.modules.miniapp.presenter.MiniAppPresenter;
import com.peldeno.cc.modules.miniapp.utils.DBUtil;
import com.peldeno.cc.modules.miniapp.utils.DownloadH5;
import com.peldeno.cc.modules.miniapp.utils.H5UrlConverter;
import com.peldeno.cc.modules.miniapp.utils.InstallAppCallBack;
import com.peldeno.cc.modules.miniapp.utils.MiniAppLogUtil;
import com.peldeno.common.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class MiniAppLoadingFragment extends Fragment {

    /**
     * Created in onViewCreated and registered as an observer of this fragment's lifecycle;
     * resolveCCH5Url needs it, so it must exist before initData runs.
     */
    private MiniAppPresenter presenter;
    /**
     * App being opened: read from the arguments, replaced by a database lookup in resolveCCH5Url,
     * and updated and saved in place by getAppInfoDetail when the server md5 differs.
     */
    private AppPersonal appPersonal;
    /**
     * When non-empty it takes priority over appPersonal, and it is also passed to toCCH5Url when
     * the final URL is built.
     */
    private String launchUrl;
    /**
     * While null, go and fail do nothing, so results of loading are dropped.
     */
    private MiniAppLoadingCallback callback;

    /**
     * Must be called before onViewCreated, since initData starts resolving there and may report a
     * result at once, for example for a plain URL.
     */
    public void setCallback(MiniAppLoadingCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_miniapp_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is built here rather than at construction so it can be bound to this
        // fragment as lifecycle owner.
        presenter = new MiniAppPresenter();
        presenter.setLifecycleOwner(this);
        getLifecycle().addObserver(presenter);

        // Loading starts before the back button is wired; refreshAppUi can still find views
        // because getView is already set in onViewCreated.
        initData();
        initView();
    }

    protected void initData() {
        if (getArguments() != null) {
            appPersonal = getArguments().getParcelable("launch_app");
            launchUrl = getArguments().getString("launch_url");
        }
        // If neither argument is present, nothing is started and no callback is ever made.
        if (!TextUtils.isEmpty(launchUrl)) {
            resolveCCH5Url(launchUrl);
        } else if (appPersonal != null) {
            resolveApp();
        }
    }

    protected void initView() {
        if (getView() == null) return;

        getView().findViewById(R.id.iv_title_back).setOnClickListener(onBackClickListener);
    }

    /**
     * Resolves to one of three outcomes: a stored app goes to resolveApp, an unknown or non-app
     * URL goes to go, and a failed refresh goes to fail.
     */
    private void resolveCCH5Url(String url) {
        LogUtils.i("miniapp resolveCCH5Url:" + url);

        String appId = H5UrlConverter.getAppIdByCCH5Protocol(url);

        // A URL with no app id in it is opened as it is, passing through interceptor.
        if (TextUtils.isEmpty(appId)) {
            go(url);
            return;
        }

        // The local database is tried first, so no request is made when the app is already stored.
        appPersonal = DBUtil.getAppPersonal(appId);

        if (appPersonal != null) {
            resolveApp();
            return;
        }

        LogUtils.e("miniapp resolveCCH5Url not in db[need request app data]:" + url);

        // The database lookup is repeated after the merged request emits; if the app is still
        // absent, the original URL is opened instead.
        presenter.mergeRequest().subscribe(appCommons -> {
                    appPersonal = DBUtil.getAppPersonal(appId);
                    if (appPersonal != null) {
                        resolveApp();
                        return;
                    }
                    LogUtils.e("miniapp resolveCCH5Url appId not in db:" + appId);
                    go(url);
                },
                throwable -> {
                    LogUtils.e("miniapp resolveCCH5Url request app data fail!!");
                    ToastUtils.show(R.string.min_app_toast_check_network_error);
                    fail();
                }
        );
    }

    /**
     * Fills miniAppLog with the request details, fetches the server AppInfo, and emits the
     * appPersonal field rather than the fetched info.
     */
    private Observable<AppPersonal> getAppInfoDetail(MiniAppLog miniAppLog) {
        HashMap<String, String> params = new HashMap<>();
        params.put("appId", appPersonal.getAppId());
        params.put("os", "2");

        MiniAppLogUtil.debugLog("校验小程序是否最新版本",
                new String[]{"wapAppInfo/getAppInfoDetail", params.toString()});

        miniAppLog.setName("打开应用步骤二_校验小程序是否最新版本");
        miniAppLog.setRemark(appPersonal.toString());
        miniAppLog.setClientType("CC客户端");
        miniAppLog.setServiceProvider("权限平台");
        miniAppLog.setMethodUrl(UrlConst.BASE_MINI_APP_HOST + "/wapAppInfo/getAppInfoDetail");
        miniAppLog.setParameters(params.toString());
        miniAppLog.setRequestMethod("http接口");

        return RetrofitManager.builder(5).apiService
                .getAppInfoDetail(params)
                .map(new CCApiFunction<AppInfo>() {
                    @Override
                    public void handleData(AppInfo appInfo) {
                        miniAppLog.setResult(appInfo.toString());
                        // The md5 acts as change detection: equal values save nothing and the
                        // unchanged field is emitted, while different values save both the AppInfo
                        // and the refreshed appPersonal.
                        if (!appInfo.getMd5().equals(appPersonal.getMd5())) {
                            DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
                            daoSession.getAppInfoDao().save(appInfo);
                            // The fields are copied before the save so the stored row holds the
                            // server values.
                            updateAppPersonalInfo(appPersonal, appInfo);
                            daoSession.getAppPersonalDao().save(appPersonal);
                        }
                    }
                }).map(new Function<AppInfo, AppPersonal>() {
                    @Override
                    public AppPersonal apply(AppInfo appInfo) throws Exception {
                        return appPersonal;
                    }
                });
    }

    /**
     * Copies the server fields onto the given object in place; a null appInfo leaves it unchanged.
     */
    private void updateAppPersonalInfo(AppPersonal appPersonal, AppInfo appInfo) {
        if (appInfo != null) {
            appPersonal.setPid(appInfo.getPid());
            appPersonal.setAppIcon(appInfo.getAppIcon());
            appPersonal.setAppName(appInfo.getAppName());
            appPersonal.setAppType(appInfo.getAppType());
            appPersonal.setAppUrl(appInfo.getAppUrl());
            appPersonal.setUrlType(appInfo.getUrlType());
            appPersonal.setAppVersion(appInfo.getAppVersion());
            appPersonal.setElementType(appInfo.getElementType());
            appPersonal.setIsUpdate(appInfo.getIsUpdate());
            appPersonal.setUpdateUrl(appInfo.getUpdateUrl());
            appPersonal.setUpdateUrl(appInfo.getUpdateUrl());
        }
    }

    /**
     * Shows the stored name and icon at once, then runs the check on the io scheduler and handles
     * results on the main thread.
     */
    private void resolveApp() {
        LogUtils.e("miniapp resolveApp appId :" + appPersonal.getAppId());
        refreshAppUi(appPersonal);

        MiniAppLog miniAppLog = new MiniAppLog();
        getAppInfoDetail(miniAppLog).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CCApiObserver<AppPersonal>() {
                    @Override
                    protected void onFailed(Throwable e) {
                        miniAppLog.setResult(e.getMessage());
                        super.onFailed(e);
                    }

                    @Override
                    public void onNext(AppPersonal appPersonal) {

                    }

                    @Override
                    protected void onFinish() {
                        MiniAppLogUtil.debugLog("完成小程序最新版本校验");
                        MiniAppLogUtil.debugLog(miniAppLog);
                        installAppPersonal();
                    }
                });


    }


    /**
     * If navBySubApp returns null, nothing further happens and neither go nor fail is called.
     */
    private void installAppPersonal() {
        try {
            final AppPersonal targetApp = MiniAppPresenter.navBySubApp(requireActivity(), appPersonal);
            if (targetApp != null) {
                DownloadH5.install(targetApp, installAppCallBack);
            }
        } catch (MiniAppException e) {
            // A MiniAppException also shows its own tip text; any other exception only calls fail.
            fail();
            ToastUtils.show(e.getTipsRes());
            e.printStackTrace();
        } catch (Exception e) {
            fail();
            e.printStackTrace();
        }
    }

    /**
     * interceptor is applied only when a callback exists to receive the result.
     */
    private void go(String url) {
        if (callback != null) {
            String tempUrl = interceptor(url);
            callback.go(tempUrl);
        }
    }

    /**
     * The check is done on the trimmed URL but the untrimmed URL is appended. For example,
     * "bpm/d?id=1" becomes BPM_DETAIL_HOST + "bpm/d?id=1&ccAccount=" plus the login account, and
     * "bpm/d" gets "?ccAccount=" instead.
     */
    private String interceptor(String url) {
        if (url != null && url.trim().startsWith("bpm")) {
            String bpmUrl = UrlConst.BPM_DETAIL_HOST + url + (url.contains("?") ? "&" : "?")
                    + "ccAccount=" + IMLoginManager.instance().getLoginAccount();
            LogUtils.i("open bpm url:" + bpmUrl);
            return bpmUrl;
        }
        return url;
    }

    private void fail() {
        if (callback != null) {
            callback.fail();
        }
    }

    /**
     * Does nothing once the view is gone; the default mipmap is shown while the icon loads.
     */
    private void refreshAppUi(AppPersonal appPersonal) {
        if (getView() == null) return;

        TextView textView = getView().findViewById(R.id.app_name);
        textView.setText(appPersonal.getAppName());

        ImageView app_icon = getView().findViewById(R.id.app_icon);
        Glide.with(this)
                .load(appPersonal.getAppIcon())
                .apply(new RequestOptions().placeholder(R.mipmap.mini_app_default))
                .into(app_icon);
    }

    /**
     * A single instance per fragment, so its miniAppLog and downloadProgress carry over between
     * installs, including a download started from the new-version dialog.
     */
    private InstallAppCallBack installAppCallBack = new InstallAppCallBack() {

        MiniAppLog miniAppLog = new MiniAppLog();
        // Stays 0 unless onProcess reports progress, and is never reset afterwards.
        int downloadProgress = 0;

        @Override
        public void onBeginDownload(AppPersonal appPersonal) {
            miniAppLog.setName("打开应用步骤三_执行下载安装打开");
            miniAppLog.setClientType("CC客户端");
            miniAppLog.setServiceProvider("权限平台");

            // This URL is only recorded in the log; the download itself is done by DownloadH5.
            String downUrl = UrlConst.getHost(5) + "/wapAppInfo/download?viewPath=" + appPersonal.getUpdateUrl();
            miniAppLog.setMethodUrl(downUrl);
            miniAppLog.setParameters(appPersonal.getUpdateUrl());
            miniAppLog.setRequestMethod("http接口");
        }

        @Override
        public void onInstallSuccess(AppPersonal appPersonal) {
            //直接打开说明没有经过检查接口,  经过下载打开不需要重复记录
            if (downloadProgress == 0) {
                miniAppLog.setRemark("本地应用或远程应用打开, 不需要请求下载安装" + appPersonal.toString());
            } else {
                miniAppLog.setRemark(appPersonal.toString());
            }
            LogUtils.i("miniapp resolveApp success :" + appPersonal.getAppId());
            miniAppLog.setResult("下载安装成功");
            MiniAppLogUtil.debugLog(miniAppLog);

            // Success always ends in go, with a URL built from the app and the original launchUrl.
            go(H5UrlConverter.toCCH5Url(appPersonal, launchUrl));
        }

        @Override
        public void onInstallFail(AppPersonal appPersonal, Throwable throwable) {
            // A null message is replaced with an empty string so the concat cannot throw.
            miniAppLog.setRemark((throwable.getMessage() == null ? "" : throwable.getMessage()).concat(appPersonal.toString()));
            miniAppLog.setResult("下载安装失败");
            MiniAppLogUtil.debugLog(miniAppLog);

            DownloadH5.toastError(throwable);
            LogUtils.e("miniapp resolveApp install fail! :" + appPersonal.getAppId());
            fail();
        }

        @Override
        public void onHasNewVersion(AppPersonal appPersonal, AppInfo appInfo) {
            LogUtils.i("miniapp resolveApp has newVersion :" + appPersonal.getAppId());
            showDialog(appPersonal, appInfo);
        }

        @Override
        public void onProcess(int process) {
            downloadProgress = process;
        }
    };

    /**
     * Confirm passes the same installAppCallBack, so the success or failure of the download comes
     * back through onInstallSuccess or onInstallFail.
     */
    private void showDialog(AppPersonal appPersonal, AppInfo appInfo) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(requireActivity());
        dialog.setTitle(appPersonal.getAppName());
        dialog.setMessage(R.string.mini_app_has_new_version);

        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DownloadH5.downloadH5(appPersonal, appInfo, installAppCallBack);
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                go(H5UrlConverter.toCCH5Url(appPersonal, launchUrl));
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Finishes the whole hosting activity, not only this fragment.
     */
    public View.OnClickListener onBackClickListener = new FastClickListener(){
        @Override
        public void onFastClick(View v) {
            requireActivity().finish();
        }
    };

    /**
     * go receives the final URL after interceptor has run, and fail carries no reason.
     */
    public interface MiniAppLoadingCallback {

        void go(String url);
        void fail();
    }
}
