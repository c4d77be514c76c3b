/*
 * Synchronises the mini-app catalogue, the user's personal app list, role-based app grants and the
 * common-app list between a remote API and a local greenDAO database, and decides where tapping an
 * app leads. mergeRequest fires four requests in parallel, each carrying the locally stored sync
 * version for its data type, and zips their results into saveData. saveData writes app info first,
 * then merges personal apps, refreshes existing ones, applies role changes and finally replaces
 * the common list. RecordSync rows keyed by DATATYPE and UID hold those versions: types 1, 2 and 3
 * go with common, personal and app-info data, and type 4 holds the banner timestamp. navBySubApp
 * and getMiniAppNavType walk parent and child apps through the PID column, and getToken fetches a
 * JWT and stores it with MiniAppTokenMmkv.
 */
package com.peldeno.cc.modules.miniapp.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.Gson;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.CCApiFunction;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.db.DbManager;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.greendao.gen.AppInfoDao;
import com.peldeno.cc.greendao.gen.AppPersonalDao;
import com.peldeno.cc.greendao.gen.DaoSession;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.CordovaLaunch;
import com.peldeno.cc.modules.miniapp.bean.AppCommon;
import com.peldeno.cc.modules.miniapp.bean.AppCommonBody;
import com.peldeno.cc.modules.miniapp.bean.AppCommonResult;
import com.peldeno.cc.modules.miniapp.bean.AppInfo;
import com.peldeno.cc.modules.miniapp.bean.AppInfoResult;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.AppPersonalBody;
import com.peldeno.cc.modules.miniapp.bean.AppPersonalResult;
import com.peldeno.cc.modules.miniapp.bean.BannerAd;
import com.peldeno.cc.modules.miniapp.bean.DeviceApp;
import com.peldeno.cc.modules.miniapp.bean.DeviceAppResult;
import com.peldeno.cc.modules.miniapp.bean.DeviceInfo;
import com.peldeno.cc.modules.miniapp.bean.MiniAppLog;
import com.peldeno.cc.modules.miniapp.bean.RecordSync;
import com.peldeno.cc.modules.miniapp.bean.UserInfo;
import com.peldeno.cc.modules.miniapp.callback.MiniAppCallback;
import com.peldeno.cc.modules.miniapp.customerview.DialogChooseApp;
import com.peldeno.cc.modules.miniapp.exception.MiniAppException;
import com.peldeno.cc.modules.miniapp.mmkv.MiniAppTokenMmkv;
import com.peldeno.cc.modules.miniapp.rest.MiniAppRetrofitManager;
import com.peldeno.cc.modules.miniapp.service.DeviceAppService;
import com.peldeno.cc.modules.miniapp.ui.SubAppActivity;
import com.peldeno.cc.modules.miniapp.utils.DBUtil;
import com.peldeno.cc.modules.miniapp.utils.DeviceUtil;
import com.peldeno.cc.modules.miniapp.utils.DownloadH5;
import com.peldeno.cc.modules.miniapp.utils.MiniAppLogUtil;
import com.peldeno.cc.modules.miniapp.utils.NetWorkUtil;
import com.peldeno.cc.modules.miniapp.utils.StringUtil;
import com.peldeno.common.base.BaseContract;
import com.peldeno.common.base.BasePresenter;
import com.uber.autodispose.ObservableSubscribeProxy;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.operators.observable.ObservableError;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most request chains are tied to the presenter lifecycle with bindLifecycleOnDestroy or
 * bindLifecycle from BasePresenter. saveAppPersonal2, saveDeviceApps2 and the static
 * userBehaviorAnalytics subscribe without any binding, and getToken hands its Observable back to
 * the caller to subscribe.
 */
public class MiniAppPresenter extends BasePresenter implements BaseContract.Presenter {

    /**
     * Fetches banner ads, caches them and the response timestamp in the database, then hands the
     * whole result to the callback on the main thread. The callback gets the result even when it
     * has no rows and nothing was cached.
     */
    public void getBannerAds(MiniAppCallback.requestAdvertisement callback) {
        RetrofitManager
                .builder(5)
                .apiService
                .getBannerAds(0L)
                .subscribeOn(Schedulers.io())
                .doOnNext(bannerAdResult -> {
                    // This doOnNext sits before observeOn, so the database writes run on the io
                    // scheduler and the callback only fires after they finish.
                    DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
                    List<BannerAd> bannerAds = bannerAdResult.getRows();
                    if (bannerAds != null && bannerAds.size() > 0) {
                        long timestamp = bannerAdResult.getTimestamp();
                        // Only one RecordSync row of type 4 is expected, and it is looked up by
                        // DATATYPE alone with no UID filter, so every user shares it.
                        String where = " where DATATYPE = ?";
                        String[] params = new String[]{"4"};
                        List<RecordSync> records = daoSession.queryRaw(RecordSync.class, where, params);
                        // The first matching row is reused, so repeated syncs update one row
                        // instead of adding new ones.
                        if (records != null && records.size() != 0) {
                            RecordSync re = records.get(0);
                            // The timestamp goes into the uid column as a decimal string, so a
                            // timestamp of 42 is stored as "42"; this type-4 row has no sync
                            // version set here.
                            re.setUid("" + timestamp);
                            daoSession.insertOrReplace(re);
                        } else {
                            RecordSync record = new RecordSync();
                            record.setUid("" + timestamp);
                            record.setDatatype(4);
                            daoSession.insertOrReplace(record);
                        }
                        // Ads are inserted or replaced one at a time and nothing is deleted, so
                        // ads missing from a later response stay in the table.
                        for (int i = 0; i < bannerAds.size(); i++) {
                            BannerAd bannerAd = bannerAds.get(i);
                            daoSession.insertOrReplace(bannerAd);
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycleOnDestroy())
                .subscribe(callback::success, e -> {
                    // Any failure, whether from the request or from the database writes in
                    // doOnNext, ends here, and the callback receives fail() with no detail.
                    LogUtils.e(e);
                    callback.fail();
                });
    }

    /**
     * Runs the full mini-app sync: four requests zipped into saveData on the io scheduler,
     * observed on the main thread. The emitted list is always empty, so subscribers only learn
     * about completion or error, and then read the data from the database.
     */
    public ObservableSubscribeProxy<List<AppCommon>> mergeRequest() {
        DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
        if (daoSession == null) {
            // Without a database session nothing can be stored, so an already-failed Observable is
            // returned in the same lifecycle-bound form as the normal path. Callers therefore
            // always subscribe the same way.
            return new ObservableError<List<AppCommon>>(() -> new RuntimeException("daoSession == null !!"))
                    .as(bindLifecycleOnDestroy());
        }

        // getRoleObservable reads fields from this user straight away, so a logged-in user must
        // exist before mergeRequest is called.
        UserBean userBean = IMLoginManager.instance().getLoginUser();

        Observable<AppInfoResult> obsAppInfo = getAppInfo(daoSession);

        Observable<AppPersonalResult> obsPersonal = getPersonalObservable(daoSession);

        Observable<List<String>> obsRole = getRoleObservable(userBean);

        Observable<AppCommonResult> obsAppCommon = getAppCommonObservable(daoSession);
        // zip waits for one item from each source. If any request fails, the whole chain errors
        // and saveData does not run, so no data type is partly saved from this round.
        return Observable.zip(
                        obsAppInfo,
                        obsPersonal,
                        obsRole,
                        obsAppCommon, this::saveData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycleOnDestroy());
    }

    /**
     * Applies one round of zipped server results to the database, in dependency order. App info is
     * written first so the personal merge can look up fresh app rows. Personal rows are then
     * created or updated before updateAppPersonalDetail and savePersonalRole read them back.
     * Throwing here turns into an onError for the mergeRequest subscriber.
     */
    private List<AppCommon> saveData(
            AppInfoResult appInfoResult,
            AppPersonalResult appPersonalResult,
            List<String> personalRoleResult,
            AppCommonResult appCommonResult) {
        // The session is fetched again because this runs later, inside the zip on the io thread.
        DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
        if (daoSession == null) {
            throw new RuntimeException("daoSession == null!!");
        }
        //APPINFO
        List<AppInfo> appInfos = appInfoResult.getData();
        // When there are no app-info rows, nothing is written and the type-3 version is not
        // advanced, so the next sync sends the same version again.
        if (appInfos != null && appInfos.size() > 0) {
            daoSession.getAppInfoDao().insertOrReplaceInTx(appInfos);
            LogUtils.i("miniapp update appInfos.size:" + appInfos.size());
            updateRecordVersion(3, appInfoResult.getSyncVersion());
        }
        //APPPERSONAL INCREASE
        String userId = "" + IMLoginManager.instance().getLoginId();
        // These lists are filled by queryAppInfoAndAppPersonal: app ids of status-1 AppInfo rows,
        // and app ids of this user's status-1 AppPersonal rows.
        List<String> existAppIds = new ArrayList<>();
        List<String> existAppPids = new ArrayList<>();
        int personalCurrentVesion = appPersonalResult.getSyncVersion();
        List<AppPersonalResult.SimpleAppPersonal> personalFromServer = appPersonalResult.getData();
        // Read before compareServerLocalIncreaseApp writes anything, so it reflects the local
        // state as it was before this round.
        List<AppPersonal> personalFromLocal = DBUtil.getAppsPersonalIncrease(daoSession, userId);
        // Runs after the app-info write above, so apps enabled or disabled in this round are
        // already counted.
        queryAppInfoAndAppPersonal(existAppIds, existAppPids, daoSession, userId);
        // Merges server personal rows into the database, advances the type-2 version, or pushes
        // local rows back when the server sent none.
        compareServerLocalIncreaseApp(existAppIds, existAppPids, personalFromServer, personalFromLocal, personalCurrentVesion, daoSession, userId);

        //refresh existing personal apps with the updated app info
        if (existAppPids.size() > 0 && appInfos != null && appInfos.size() > 0) {
            // Only runs when the user already had active personal apps and app info changed; it
            // copies the new app metadata into those existing rows.
            updateAppPersonalDetail(daoSession, userId, appInfos);
        }
        //ROLE
        savePersonalRole(personalRoleResult, daoSession, userId);
        // The common list is handled last; it is replaced only when the server version is newer
        // than the stored type-1 version.
        saveAppCommon(appCommonResult, daoSession);
        // The zip result is always an empty list; the saved data lives only in the database.
        return new ArrayList<>();
    }

    /**
     * Requests app-info changes since the stored type-3 version. That version is read without a
     * uid filter, so it is shared across users, and the OS release string is sent with it.
     */
    private Observable<AppInfoResult> getAppInfo(DaoSession daoSession) {
        return RetrofitManager
                .builder(5)
                .apiService
                .getAppInfo("2",
                        Build.VERSION.RELEASE,//system version
                        "" + DBUtil.getRecordVersion(daoSession, 3, null),
                        "")
                .map(new CCApiFunction<>());
    }

    /**
     * Requests personal-app changes for the login id since that user's stored type-2 version.
     */
    private Observable<AppPersonalResult> getPersonalObservable(DaoSession daoSession) {
        String userId = "" + IMLoginManager.instance().getLoginId();
        return RetrofitManager
                .builder(5)
                .apiService
                .getAppPersonal("" + DBUtil.getRecordVersion(daoSession, 2, userId),
                        userId,
                        "")
                .map(new CCApiFunction<>());
    }

    /**
     * Requests the role list for the user from profile fields of the UserBean. It fails with an
     * exception if userBean is null.
     */
    private Observable<List<String>> getRoleObservable(UserBean userBean) {
        String uid = userBean.getUserId();
        String orgname = userBean.getSapOrg();
        String orgId = "" + userBean.getDeptId();
        String identity1Id = "" + userBean.getUserType();
        String identity2Id = userBean.getSap();
        return RetrofitManager
                .builder(5)
                .apiService
                .getPersonalRole(
                        orgname,
                        orgId,
                        uid,
                        identity1Id,
                        TextUtils.isEmpty(identity2Id) ? null : identity2Id,
                        "")
                .map(new CCApiFunction<>());
    }

    /**
     * Requests the common-app list for the login id since that user's stored type-1 version.
     */
    private Observable<AppCommonResult> getAppCommonObservable(DaoSession daoSession) {
        String userId = "" + IMLoginManager.instance().getLoginId();
        return RetrofitManager
                .builder(5)
                .apiService
                .getAppCommon("" + DBUtil.getRecordVersion(daoSession, 1, userId),
                        userId
                        , "")
                .map(new CCApiFunction<>());
    }

    /**
     * Posts changed personal apps together with the current type-2 version as JSON, with the
     * callback on the main thread and bound to onDestroy. If there is no database session, nothing
     * is sent and the callback is never called.
     */
    public void saveAppPersonal(MiniAppCallback.saveAppPersonal callback, List<AppPersonal> changedApp) {
        DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
        String userId = "" + IMLoginManager.instance().getLoginId();
        if (daoSession != null) {
            int recordCommonVersion = DBUtil.getRecordVersion(daoSession, 2, userId);
            Gson gson = new Gson();
            AppPersonalBody appPersonalBody = new AppPersonalBody(recordCommonVersion, changedApp);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // Gson serialises the whole AppPersonalBody, so every non-null field of each changed
            // app goes into the request body.
            RequestBody body = RequestBody.create(JSON, gson.toJson(appPersonalBody));
            RetrofitManager
                    .builder(5)
                    .apiService
                    .saveAppPersonal(body, userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycleOnDestroy())
                    .subscribe(callback::success, throwable -> {
                        // The error is only logged, and the callback gets fail() with no detail.
                        LogUtils.e(throwable);
                        callback.fail();
                    });
        }
    }

    /**
     * Same request body as saveAppPersonal, but with no subscribeOn, observeOn or lifecycle
     * binding. The callbacks run on whatever thread the request emits on, and the internal callers
     * in this class write to the database straight from those callbacks.
     */
    public void saveAppPersonal2(MiniAppCallback.saveAppPersonal callback, List<AppPersonal> changedApp) {
        DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
        String userId = "" + IMLoginManager.instance().getLoginId();
        if (daoSession != null) {
            int recordCommonVersion = DBUtil.getRecordVersion(daoSession, 2, userId);
            Gson gson = new Gson();
            AppPersonalBody appPersonalBody = new AppPersonalBody(recordCommonVersion, changedApp);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, gson.toJson(appPersonalBody));

            RetrofitManager
                    .builder(5)
                    .apiService
                    .saveAppPersonal(body, userId)
                    .subscribe(callback::success, throwable -> {
                        LogUtils.e(throwable);
                        callback.fail();
                    });
        }
    }

    /**
     * Posts the user's common-app list with the current type-1 version. On success it stores the
     * version the server returns, so the next mergeRequest does not fetch the list back again.
     * Failures are only logged.
     */
    public void saveAppCommon(List<AppCommon> appCommonList) {
        DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
        String userId = "" + IMLoginManager.instance().getLoginId();
        if (daoSession != null) {
            int recordCommonVersion = DBUtil.getRecordVersion(daoSession, 1, userId);
            Gson gson = new Gson();
            AppCommonBody commonBody = new AppCommonBody(appCommonList, recordCommonVersion);
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            RequestBody body = RequestBody.create(JSON, gson.toJson(commonBody));
            RetrofitManager
                    .builder(5)
                    .apiService
                    .saveAppCommon(body, userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(bindLifecycle())
                    .subscribe(result -> {
                        // The server's sync version becomes the local type-1 version, whether it
                        // is higher or lower than the stored one.
                        updateRecordVersion(1, result.getSyncVersion());
                    }, throwable -> LogUtils.e(throwable));
        }
    }

    /**
     * Reports device details for userAccount in two steps. First it fetches the server time, then
     * it builds a DeviceInfo from that time and posts it. The second request is only sent once the
     * first one succeeds.
     */
    public void saveDeviceInfo(MiniAppCallback.saveDeviceInfo callback, String userAccount, String location) {
        //fetch the server timestamp as the last login time
        RetrofitManager.builder(UrlConst.BASE_MINI_APP_TIMESTAMP_HOST).apiService.getServerTimeStamp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindLifecycle())
                .subscribe(res -> {
                    // The response text is parsed as milliseconds for java.util.Date. Text that is
                    // not a number makes parseLong throw inside this consumer.
                    long stamp = Long.parseLong(res);
                    Date date = new Date(stamp);
                    // The format has no explicit time zone, so the device's default zone sets the
                    // wall-clock value that is sent.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String lastLoginTime = simpleDateFormat.format(date);
                    String major_version = AppUtils.getVersionName(CCApplication.getContext());
                    // An empty or null location is replaced by a fixed placeholder string, so
                    // lastLoginAddress is never empty.
                    String city = TextUtils.isEmpty(location) ? "未知" : location;
                    String machine_id = DeviceUtil.getMacFromHardware();
                    String os = "2";
                    String system_version = "" + Build.VERSION.RELEASE;
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.appVersion = major_version;
                    deviceInfo.lastLoginTime = lastLoginTime;
                    deviceInfo.lastLoginAddress = city;
                    deviceInfo.machineId = machine_id;
                    deviceInfo.os = os;
                    deviceInfo.sysVersion = system_version;
                    deviceInfo.uid = userAccount;

                    Gson gson = new Gson();
                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    RequestBody body = RequestBody.create(JSON, gson.toJson(deviceInfo));
                    // Fire-and-forget post. The success consumer ignores the result, and only
                    // errors are logged.
                    RetrofitManager.builder(5).apiService.saveDeviceInfo(body)
                            .subscribeOn(Schedulers.io())
                            .as(bindLifecycle())
                            .subscribe(result -> {
                            }, throwable -> LogUtils.e(throwable));
                }, throwable -> LogUtils.e(throwable));
    }

    /**
     * Reports installed app versions for the given personal apps. Only entries whose pid is
     * exactly "A0" are included. A null or empty input sends nothing, but a list with no "A0"
     * entries still posts an empty JSON array.
     */
    public void saveDeviceApps2(MiniAppCallback.saveDeviceApp callback, List<AppPersonal> changedAppPersonal) {
        if (changedAppPersonal != null && changedAppPersonal.size() > 0) {
            List<DeviceApp> deviceAppList = new ArrayList<>();
            for (int i = 0; i < changedAppPersonal.size(); i++) {
                // Comparing with getPid() != null first avoids a NullPointerException for apps
                // without a parent id.
                if (changedAppPersonal.get(i).getPid() != null && changedAppPersonal.get(i).getPid().equals("A0")) {
                    DeviceApp deviceApp = new DeviceApp();
                    deviceApp.appVersion = changedAppPersonal.get(i).getAppVersion();
                    deviceApp.machineId = DeviceUtil.getMacFromHardware();
                    deviceApp.sysId = changedAppPersonal.get(i).getAppId();
                    deviceAppList.add(deviceApp);
                }
            }
            Gson gson = new Gson();
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // The body is a bare JSON array of DeviceApp objects, each carrying the value from
            // DeviceUtil.getMacFromHardware as machineId.
            RequestBody body = RequestBody.create(JSON, gson.toJson(deviceAppList));
            RetrofitManager.builder(5).apiService.saveDeviceApps(body)
                    .subscribe(callback::success, throwable -> {
                        LogUtils.e(throwable);
                        callback.fail();
                    });
        }
    }

    /**
     * Fills the two output lists in place; callers pass in empty lists. An appId appears in
     * existAppIds only for status-1 AppInfo rows, and in existAppPids only for this user's
     * status-1 AppPersonal rows.
     */
    private void queryAppInfoAndAppPersonal(List<String> existAppIds, List<String> existAppPids, DaoSession daoSession, String userId) {
        List<AppInfo> appInfoList = DBUtil.getAppsInfo(daoSession);
        if (appInfoList != null && appInfoList.size() > 0) {
            for (int i = 0; i < appInfoList.size(); i++) {
                // Rows with any status other than 1 are left out, so disabled apps count as absent
                // when server personal rows are matched.
                if (appInfoList.get(i).getStatus() == 1) {
                    existAppIds.add(appInfoList.get(i).getAppId());
                }
            }
        }
        List<AppPersonal> appPersonalList = DBUtil.getAppsPersonal(daoSession, userId);
        // Unlike the app-info list, this one is used without a null check, so
        // DBUtil.getAppsPersonal is expected to return a list.
        if (appPersonalList.size() > 0) {
            for (int i = 0; i < appPersonalList.size(); i++) {
                if (appPersonalList.get(i).getStatus() == 1) {
                    existAppPids.add(appPersonalList.get(i).getAppId());
                }
            }
        }
    }

    /**
     * Merges server personal rows into the local table, then reconciles the type-2 version. When
     * the server sent no rows but local rows exist, it pushes the local rows up instead. A server
     * row is kept only when its appId is an active AppInfo.
     */
    private void compareServerLocalIncreaseApp(List<String> existAppIds, List<String> existAppPids, List<AppPersonalResult.SimpleAppPersonal> personalFromServer, List<AppPersonal> personalFromLocal, int personalCurrentVesion, DaoSession daoSession, String userId) {
        if (personalFromServer != null && personalFromServer.size() > 0) {
            AppInfoDao appInfoDao = daoSession.getAppInfoDao();
            List<AppPersonal> appPersonals = new ArrayList<>();
            for (int i = 0; i < personalFromServer.size(); i++) {
                AppPersonalResult.SimpleAppPersonal personalFromS = personalFromServer.get(i);
                // Server rows for apps that are unknown or inactive locally are dropped silently.
                if (existAppIds.size() > 0 && existAppIds.contains(personalFromS.getAppId())) {
                    // unique() expects at most one active AppInfo per appId; greenDAO's unique()
                    // throws if the query finds more than one.
                    AppInfo existApp = appInfoDao.queryBuilder()
                            .where(AppInfoDao.Properties.AppId.eq(personalFromS.getAppId()), AppInfoDao.Properties.Status.eq(1))
                            .build()
                            .unique();
                    AppPersonal appPersonal = new AppPersonal();
                    //increase
                    if (!existAppPids.contains(personalFromS.getAppId())) {
                        //插入
                        combinePersonalApp(personalFromS, existApp, appPersonal, 1);
                        // Apps not yet active for the user are built with mark 1, so the app's md5
                        // is copied in.
                        appPersonal.setStatus(1);
                        appPersonals.add(appPersonal);
                    } else {
                        // Apps the user already has are built with mark 0, so md5 stays unset on
                        // the replacing row. updateAppPersonalDetail later fills md5 only where it
                        // is empty.
                        combinePersonalApp(personalFromS, existApp, appPersonal, 0);
                        appPersonal.setStatus(1);
                        appPersonals.add(appPersonal);
                    }
                }
            }
            // All merged rows are written in one transaction, keyed by the server-supplied id from
            // combinePersonalApp.
            daoSession.getAppPersonalDao().insertOrReplaceInTx(appPersonals);
        }
        //PERSONAL RECORD UPDATE
        int localAppPersonalRecord = DBUtil.getRecordVersion(daoSession, 2, userId);
        // The version only moves forward: a stored 7 and a server 5 leave 7 in place, while a
        // stored 5 and a server 7 store 7.
        if (localAppPersonalRecord < personalCurrentVesion) {
            updateAppPersonalRv(personalCurrentVesion, daoSession, userId);
        }
        // This push-back branch runs only when the server returned no personal rows, and it posts
        // every row from DBUtil.getAppsPersonalIncrease, copied with the current uid.
        if ((personalFromServer == null || personalFromServer.size() == 0) &&
                personalFromLocal != null && personalFromLocal.size() > 0) {
            List<AppPersonal> appPersonals = new ArrayList<>();
            for (int i = 0; i < personalFromLocal.size(); i++) {
                AppPersonal appPersonal = new AppPersonal();
                // Only id, appId, sort, status and recordVersion are copied, so the posted JSON
                // leaves out display fields like name and icon.
                appPersonal.setId(personalFromLocal.get(i).getId());
                appPersonal.setAppId(personalFromLocal.get(i).getAppId());
                appPersonal.setSort(personalFromLocal.get(i).getSort());
                appPersonal.setStatus(personalFromLocal.get(i).getStatus());
                appPersonal.setRecordVersion(personalFromLocal.get(i).getRecordVersion());
                appPersonal.setUid(userId);
                appPersonals.add(appPersonal);
            }
            // The server reply sets the type-2 version through postIncreaseApp's callback. A
            // failed request leaves the version unchanged.
            postIncreaseApp(appPersonals, daoSession, userId);
        }
    }


    /**
     * Fills appPersonal from the server row (id, appId, sort, recordVersion) and from the local
     * AppInfo (display and update fields). The uid is always the current login id. If existApp is
     * null, appPersonal is left untouched. The md5 is copied only when mark is 1.
     */
    private void combinePersonalApp(AppPersonalResult.SimpleAppPersonal personalFromS, AppInfo existApp, AppPersonal appPersonal, int mark) {
        if (existApp != null) {
            // longValue() unboxes the server id, so a server row without an id throws a
            // NullPointerException here.
            appPersonal.setId(personalFromS.getId().longValue());
            appPersonal.setAppId(personalFromS.getAppId());
            appPersonal.setUid("" + IMLoginManager.instance().getLoginId());
            appPersonal.setPid(existApp.getPid());
            appPersonal.setAppIcon(existApp.getAppIcon());
            appPersonal.setAppName(existApp.getAppName());
            appPersonal.setAppType(existApp.getAppType());
            appPersonal.setAppUrl(existApp.getAppUrl());
            appPersonal.setUrlType(existApp.getUrlType());
            appPersonal.setAppVersion(existApp.getAppVersion());
            appPersonal.setElementType(existApp.getElementType());
            appPersonal.setRecordVersion(personalFromS.getRecordVersion());
            // isShow is always cleared, whatever value the server or local row had.
            appPersonal.setIsShow(null);
            appPersonal.setIsUpdate(existApp.getIsUpdate());
            appPersonal.setUpdateUrl(existApp.getUpdateUrl());
            appPersonal.setSort(personalFromS.getSort());
            // mark 1 is used for newly added apps; mark 0 keeps an existing row's md5 out of the
            // server-driven rebuild.
            if (mark == 1) {
                appPersonal.setMd5(existApp.getMd5());
            }
            appPersonal.setUpdateUrl(existApp.getUpdateUrl());
        }
    }

    /**
     * For each updated AppInfo, refreshes the current user's matching personal row in place and
     * leaves its id, sort and recordVersion alone. Apps with no personal row for this user are
     * skipped.
     */
    private void updateAppPersonalDetail(DaoSession daoSession, String userId, List<AppInfo> appInfos) {
        for (AppInfo app : appInfos) {
            AppPersonal appPersonal = daoSession.getAppPersonalDao()
                    .queryBuilder()
                    .where(AppPersonalDao.Properties.AppId.eq(app.getAppId()), AppPersonalDao.Properties.Uid.eq(userId))
                    .build()
                    .unique();
            // A null result means the user has no row for this app, so nothing is created here;
            // new rows only come from the merge or role paths.
            if (appPersonal != null) {
                appPersonal.setPid(app.getPid());
                appPersonal.setAppIcon(app.getAppIcon());
                appPersonal.setAppName(app.getAppName());
                appPersonal.setAppType(app.getAppType());
                appPersonal.setAppUrl(app.getAppUrl());
                appPersonal.setAppVersion(app.getAppVersion());
                appPersonal.setElementType(app.getElementType());
                appPersonal.setUrlType(app.getUrlType());
                appPersonal.setIsShow(null);
                appPersonal.setIsUpdate(app.getIsUpdate());
                appPersonal.setUpdateUrl(app.getUpdateUrl());
                // An existing md5 is kept; only an empty one is filled from app info. A package
                // hash already set on the personal row therefore survives app-info updates.
                if (TextUtils.isEmpty(appPersonal.getMd5()) && !TextUtils.isEmpty(app.getMd5())) {
                    appPersonal.setMd5(app.getMd5());
                }
                appPersonal.setUpdateUrl(app.getUpdateUrl());
                // Status only moves down: an app disabled in app info (status 0) disables the
                // personal row, but an enabled app never reactivates a personal row that was
                // turned off.
                if (app.getStatus() == 0) {
                    appPersonal.setStatus(app.getStatus());
                }
                daoSession.insertOrReplace(appPersonal);
            }
        }
    }

    /**
     * Stores appPersonalVersion as the user's type-2 version. A stored value of 0 is treated as no
     * row and a new RecordSync is inserted.
     */
    private void updateAppPersonalRv(int appPersonalVersion, DaoSession daoSession, String userId) {
        if (DBUtil.getRecordVersion(daoSession, 2, userId) == 0) {
            RecordSync appPersonalRecord = new RecordSync();
            appPersonalRecord.setSyncVesion(appPersonalVersion);
            appPersonalRecord.setUid(userId);
            appPersonalRecord.setDatatype(2);
            daoSession.insertOrReplace(appPersonalRecord);
        } else {
            // Takes the first row for type 2 and this uid. The query is expected to return a row
            // because getRecordVersion reported a non-zero version.
            List<RecordSync> records = daoSession.queryRaw(RecordSync.class, "where DATATYPE = ? and UID = ?", "2", userId);
            RecordSync re = records.get(0);
            re.setSyncVesion(appPersonalVersion);
            daoSession.insertOrReplace(re);
        }
    }

    /**
     * Posts local personal rows with saveAppPersonal2 and, on success, stores the server's
     * returned sync version as the type-2 version. Failures are ignored.
     */
    private void postIncreaseApp(List<AppPersonal> appPersonals, DaoSession daoSession, String userId) {
        saveAppPersonal2(new MiniAppCallback.saveAppPersonal() {
            @Override
            public void success(AppPersonalResult header) {
                // This runs on the thread the request emits on, not the main thread, because
                // saveAppPersonal2 does not switch schedulers.
                updateAppPersonalRv(header.getSyncVersion(), daoSession, userId);
            }

            @Override
            public void fail() {
            }
        }, appPersonals);
    }

    /**
     * Applies the server role list, whose entries are matched against APP_ID, to this user's
     * personal apps. On a first login it posts all matching apps. Otherwise it diffs the role list
     * against the user's current non-status-0 personal apps, disables the removed ones locally and
     * posts the added ones. It does nothing when the user has no UserInfo row.
     */
    private void savePersonalRole(List<String> roles, DaoSession daoSession, String userId) {
        UserInfo userInfo = DBUtil.getUserInfo(daoSession, userId);
        if (userInfo != null) {
            boolean isFristPost = false;
            // Sorting makes the stored string independent of server order: ["b","a"] is saved as
            // "[a, b]".
            String[] newRole = roles.toArray(new String[0]);
            Arrays.sort(newRole);
            // The stored role string is only checked for emptiness. The old set for the diff is
            // rebuilt from AppPersonal rows instead.
            String oldRole = userInfo.getRoles();
            //首次登陆同步：oldRole为空，newRole不空，且AppPersonal表无记录
            if (TextUtils.isEmpty(oldRole) && !TextUtils.isEmpty(Arrays.toString(newRole))) {
                // One placeholder per role, so three roles give "(?,?,?)" and each role is bound
                // as its own parameter.
                final String where = inPlaceholders(newRole.length);
                // Only active app-info rows whose APP_ID is in the role list count toward a first
                // login.
                List<AppInfo> appInfoList = daoSession.queryRaw(AppInfo.class, "where APP_ID in " + where + " and STATUS = 1", newRole);
                // A first login also requires that the user has no active personal rows yet.
                List<AppPersonal> appPersonalsList_first = daoSession.queryRaw(AppPersonal.class, "where UID = ? and STATUS = 1", userId);
                //appInfoList可能为空,appPersonalsList_first可能为空
                if (appInfoList != null && appInfoList.size() > 0 && (appPersonalsList_first == null || appPersonalsList_first.size() == 0)) {
                    // Setting the flag keeps the role-change branch below from running in the same
                    // call, so apps are not posted twice.
                    isFristPost = true;//首次登陆
                    userInfo.setRoles(Arrays.toString(newRole));
                    daoSession.insertOrReplace(userInfo);
                    // The roles are stored before the post, so a later call no longer sees an
                    // empty old role string even if this post fails.
                    postAllApp(appInfoList, daoSession, userId);
                }
            }
            //角色变动，首次登陆时不走该分支
            if ((TextUtils.isEmpty(oldRole) || !TextUtils.isEmpty(Arrays.toString(newRole))) && !isFristPost) {
                // Rows with any status other than 0 form the old set, so a row with a status other
                // than 0 or 1 still counts as held.
                List<AppPersonal> appPersonalList = daoSession.queryRaw(AppPersonal.class, "where UID = ? and STATUS <> 0", userId);
                // oldRole2 holds app ids, not role names, in the same order as the query results.
                String[] oldRole2 = new String[appPersonalList.size()];
                if (appPersonalList.size() > 0) {
                    for (int i = 0; i < appPersonalList.size(); i++) {
                        oldRole2[i] = appPersonalList.get(i).getAppId();
                    }
                }
                // The new roles are stored before any server call, whatever the outcome of the
                // posts below.
                userInfo.setRoles(Arrays.toString(newRole));
                daoSession.insertOrReplace(userInfo);
                List<String> increaseRole = new ArrayList<>();
                List<String> decreaseRole = new ArrayList<>();
                // Splits the two sets. For old {a,b,c} and new {b,d}, decreaseRole becomes a and
                // c, and increaseRole becomes d, in HashMap iteration order.
                compareDeleteOrAddRole(oldRole2, newRole, increaseRole, decreaseRole);
                if (decreaseRole.size() > 0) {
                    for (int i = 0; i < decreaseRole.size(); i++) {
                        // Only an active row is disabled. If several match, only the first
                        // returned row is changed.
                        List<AppPersonal> list = daoSession.queryRaw(AppPersonal.class, "where APP_ID = ? and UID = ? and STATUS = 1 ", decreaseRole.get(i), userId);
                        if (list != null && list.size() > 0) {
                            AppPersonal appPersonal = list.get(0);
                            // Disabling only happens locally here; nothing is sent to the server
                            // for removed roles.
                            appPersonal.setStatus(0);
                            daoSession.insertOrReplace(appPersonal);
                        }
                    }
                }
                // Added ids are sent as new personal rows; their local rows are written only after
                // the server replies.
                if (increaseRole.size() > 0) {
                    postNewRolePersonalApp(increaseRole, daoSession, userId);
                }
            }
        }
    }

    /**
     * Builds one personal row per active app-info row, with sort values 1, 2, 3 and so on in query
     * order, and posts them. On success it writes full local rows from the server reply, starts H5
     * downloads and stores the new type-2 version. On failure nothing is saved.
     */
    private void postAllApp(List<AppInfo> appInfoList, DaoSession daoSession, String userId) {
        List<AppPersonal> appPersonals = new ArrayList<>();
        // Sort starts at 1 because the user has no active personal rows when this is called.
        int sort = 1;
        for (int i = 0; i < appInfoList.size(); i++) {
            AppInfo info = appInfoList.get(i);
            AppPersonal appPersonal = new AppPersonal();
            appPersonal.setAppId(info.getAppId());
            appPersonal.setSort(sort);
            appPersonal.setUid(userId);
            appPersonal.setStatus(1);
            appPersonal.setRecordVersion(1);
            appPersonals.add(appPersonal);
            sort++;
        }
        // The server reply supplies ids and record versions, so local rows are only built once it
        // arrives.
        saveAppPersonal2(new MiniAppCallback.saveAppPersonal() {
            @Override
            public void success(AppPersonalResult header) {
                List<AppPersonal> deviceAppList = new ArrayList<>();
                List<AppPersonalResult.SimpleAppPersonal> rows = header.getData();
                if (rows != null && rows.size() > 0) {
                    for (int i = 0; i < rows.size(); i++) {
                        AppPersonalResult.SimpleAppPersonal sapp = rows.get(i);
                        AppPersonal app = new AppPersonal();
                        // get(0) expects an active AppInfo for every returned appId; an app
                        // missing locally makes it throw.
                        AppInfo newApp = daoSession.queryRaw(AppInfo.class,
                                "where APP_ID = ? and STATUS = 1", "" + sapp.getAppId()).get(0);
                        app.setStatus(sapp.getStatus());
                        // Status is set before combinePersonalApp, which does not touch status, so
                        // the server's status is kept.
                        combinePersonalApp(sapp, newApp, app, 1);
                        daoSession.insertOrReplace(app);
                        deviceAppList.add(app);
                        DownloadH5.download(app);
                    }
                }
                // A new RecordSync with no id is inserted rather than updating the existing type-2
                // row found by DATATYPE and UID.
                RecordSync record = new RecordSync();
                record.setSyncVesion(header.getSyncVersion());
                record.setDatatype(2);
                record.setUid(userId);
                daoSession.insertOrReplace(record);
                // Device apps are reported only while a network is available. Both callbacks are
                // empty, so the result is not used.
                if (NetWorkUtil.isNetworkAvailable(CCApplication.getContext()))
                    saveDeviceApps2(new MiniAppCallback.saveDeviceApp() {
                        @Override
                        public void success(DeviceAppResult result) {
                        }

                        @Override
                        public void fail() {
                        }
                    }, deviceAppList);
            }

            @Override
            public void fail() {

            }
        }, appPersonals);
    }


    /**
     * Computes the symmetric difference of the two arrays. A key left with true was only in
     * oldRole2 and goes to decreaseRole; a key with false was only in newRole and goes to
     * increaseRole. Keys in both arrays are removed.
     */
    private void compareDeleteOrAddRole(String[] oldRole2, String[] newRole, List<String> increaseRole, List<String> decreaseRole) {
        HashMap<String, Boolean> map = new HashMap<>();
        for (int i = 0; i < oldRole2.length; i++) {
            map.put(oldRole2[i], true);//true: only in the old roles, false: only in the new roles
        }
        // keySet() is a live view of the map, so removals in the loop below show up in later
        // contains checks.
        Set<String> set = map.keySet();
        for (int i = 0; i < newRole.length; i++) {
            if (set.contains(newRole[i])) {
                map.remove(newRole[i]);
            } else {
                // A new id repeated in newRole is stored once. An id that is in both arrays and
                // repeated in newRole is removed on its first occurrence and then added as false
                // on the next, so it ends up in increaseRole.
                map.put(newRole[i], false);
            }
        }
        // HashMap iteration order is not defined, so the output lists do not follow the input
        // order.
        for (Map.Entry<String, Boolean> entry : map.entrySet()) {
            if (entry.getValue()) {
                decreaseRole.add(entry.getKey());
            } else {
                increaseRole.add(entry.getKey());
            }

        }
    }

    /**
     * Turns added ids into new personal rows for their active app-info entries and appends them
     * after the user's existing rows in sort order. They are posted with saveAppPersonal2, and on
     * success the returned rows are saved locally, H5 packages are downloaded and a type-2 version
     * row is written.
     */
    private void postNewRolePersonalApp(List<String> increaseRole, DaoSession daoSession, String userId) {
        final String[] addIds = increaseRole.toArray(new String[0]);
        final String where_add = inPlaceholders(addIds.length);
        List<AppInfo> appInfos_add = daoSession.queryRaw(AppInfo.class,
                "where APP_ID in " + where_add + " and STATUS = 1", addIds);
        int sort;
        // Counts every row for the user, including disabled ones, to find where appended apps
        // should start.
        List<AppPersonal> list = daoSession.queryRaw(AppPersonal.class, "where UID = ?", userId);
        if (list != null && list.size() > 0) {
            // With 4 existing rows, sort starts at 4 and the first new app gets 5 because of the
            // increment before setSort.
            sort = list.size();
        } else {
            sort = 0;
        }
        List<AppPersonal> appPersonals = new ArrayList<>();
        if (appInfos_add != null && appInfos_add.size() > 0) {
            for (int i = 0; i < appInfos_add.size(); i++) {
                AppInfo appInfo = appInfos_add.get(i);
                AppPersonal appPersonal = new AppPersonal();
                appPersonal.setAppId(appInfo.getAppId());
                // Added ids without an active AppInfo produce no row, so the number of rows posted
                // can be smaller than increaseRole.
                sort++;
                appPersonal.setSort(sort);
                appPersonal.setUid(userId);
                appPersonal.setStatus(1);
                appPersonal.setRecordVersion(1);
                appPersonals.add(appPersonal);
            }
        }
        if (appPersonals.size() > 0) {
            // Nothing is posted when no added id matched an active app.
            saveAppPersonal2(new MiniAppCallback.saveAppPersonal() {
                @Override
                public void success(AppPersonalResult header) {
                    List<AppPersonalResult.SimpleAppPersonal> rows = header.getData();
                    for (int i = 0; i < rows.size(); i++) {
                        AppPersonalResult.SimpleAppPersonal sapp = rows.get(i);
                        AppPersonal app = new AppPersonal();
                        AppInfo newApp = daoSession.queryRaw(AppInfo.class,
                                "where APP_ID = ? and STATUS = 1", "" + sapp.getAppId()).get(0);
                        combinePersonalApp(sapp, newApp, app, 1);
                        app.setStatus(sapp.getStatus());
                        daoSession.insertOrReplace(app);
                        DownloadH5.download(app);
                    }
                    // As in postAllApp, this inserts a fresh RecordSync row instead of updating
                    // the user's existing type-2 row.
                    RecordSync record = new RecordSync();
                    record.setSyncVesion(header.getSyncVersion());
                    record.setDatatype(2);
                    record.setUid(userId);
                    daoSession.insertOrReplace(record);
                }

                @Override
                public void fail() {
                }
            }, appPersonals);
        }
    }

    /**
     * Builds the SQL list of placeholders for an IN clause: 1 gives "(?)", 3 gives "(?,?,?)", and
     * 0 gives "()".
     */
    private static String inPlaceholders(int count) {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.append(')').toString();
    }

    /**
     * Replaces the common-app table when the server's type-1 version is newer than the stored one.
     * A same or older version changes nothing.
     */
    private void saveAppCommon(AppCommonResult appCommonResult, DaoSession daoSession) {
        String userId = "" + IMLoginManager.instance().getLoginId();
        int localAppCommonRecord = DBUtil.getRecordVersion(daoSession, 1, userId);
        List<AppCommon> appCommonList = appCommonResult.getData();
        // Comparing with the stored version keeps a repeated or stale sync from wiping locally
        // posted common apps.
        if (appCommonResult.getSyncVersion() > localAppCommonRecord) {
            // deleteAll clears the whole AppCommon table, including rows of other uids, before the
            // server list is inserted.
            daoSession.deleteAll(AppCommon.class);
            if (appCommonList != null) {
                daoSession.getAppCommonDao().insertOrReplaceInTx(appCommonList);
                Logger.i("miniapp update appCommonList.size:" + appCommonList.size());
            }
            // The version is advanced even when the server sent a null list, which leaves the
            // table empty.
            updateRecordVersion(1, appCommonResult.getSyncVersion());
        }
    }

    /**
     * Stores rdVersion as the current user's version for record type rdType. It inserts a row when
     * getRecordVersion reports 0, and otherwise updates the first matching row. If the update
     * query finds nothing, nothing is written.
     */
    private void updateRecordVersion(int rdType, int rdVersion) {
        DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
        String userId = "" + IMLoginManager.instance().getLoginId();
        // A stored version of exactly 0 is treated like a missing row, so another row is inserted
        // instead of updating the old one.
        if (DBUtil.getRecordVersion(daoSession, rdType, "" + userId) == 0) {
            RecordSync rs = new RecordSync();
            rs.setSyncVesion(rdVersion);
            rs.setUid(userId);
            rs.setDatatype(rdType);
            daoSession.insertOrReplace(rs);
        } else {
            List<RecordSync> list = daoSession.queryRaw(RecordSync.class, "where DATATYPE = ? and UID = ?", "" + rdType, userId);
            if (list != null && list.size() > 0) {
                RecordSync rc = list.get(0);
                rc.setSyncVesion(rdVersion);
                daoSession.insertOrReplace(rc);
            }
        }
    }

    /**
     * Classifies where tapping app would lead, following the same rules as navBySubApp but without
     * side effects beyond a toast. It returns 1 when the app has no children, 2 when none of its
     * children has status 1, 4 when several active children include none with elementType 3, and 5
     * when at least one does. A single active child is followed recursively.
     */
    public int getMiniAppNavType(AppPersonal app) {
        DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
        String userId = "" + IMLoginManager.instance().getLoginId();
        // Children are the current user's personal rows whose PID equals this app's appId.
        List<AppPersonal> cApps = daoSession.queryRaw(AppPersonal.class, " where PID = ? and UID = ?", "" + app.getAppId(), userId);
        if (cApps == null || cApps.size() == 0) {
            return 1;
        } else {
            List<AppPersonal> realCApps = new ArrayList<>();
            for (AppPersonal item : cApps) {
                // Only status-1 children count; a child with any other status is treated as not
                // granted.
                if (item.getStatus() == 1) {
                    realCApps.add(item);
                }
            }
            if (realCApps.isEmpty()) {
                ToastUtils.showShort(R.string.mini_app_toast_check_no_role);
                // 2 comes with a toast so the user sees why nothing opens.
                return 2;
            } else if (realCApps.size() == 1) {
                AppPersonal realOnlyOne = realCApps.get(0);
                LogUtils.i("miniapp navBySubApp only one app status = 1 , "
                        + app.getAppId() + " nav to " + realOnlyOne.getAppId());

                // A single active child replaces the parent, so a chain of single children returns
                // the type of the last one.
                return getMiniAppNavType(realOnlyOne);
            } else {
                List<AppPersonal> cAppsWithPage = new ArrayList<>();
                for (AppPersonal item : realCApps) {
                    if (item.getElementType()==3) {
                        cAppsWithPage.add(item);
                    }
                }
                if (cAppsWithPage.isEmpty()){
                    // 4 means several children, none with elementType 3; navBySubApp opens
                    // SubAppActivity in that case.
                    return 4;
                }else {
                    return 5;
                }
            }
        }
    }

    /**
     * Resolves which app to open when the user taps app. It returns app itself when there are no
     * children, follows a single active child recursively and returns null after showing a chooser
     * dialog. It throws MiniAppException when no child is active, and throws a RuntimeException
     * after starting SubAppActivity. Callers must treat a null return and that RuntimeException as
     * navigation already handled.
     */
    public static AppPersonal navBySubApp(FragmentActivity activity, AppPersonal app) throws RuntimeException {
        DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
        String userId = "" + IMLoginManager.instance().getLoginId();
        List<AppPersonal> cApps = daoSession.queryRaw(AppPersonal.class, " where PID = ? and UID = ?", "" + app.getAppId(), userId);
        // No children means app is a leaf and is returned unchanged for the caller to launch.
        if (cApps == null || cApps.size() == 0) {
            return app;
        } else {
            List<AppPersonal> realCApps = new ArrayList<>();
            for (AppPersonal item : cApps) {
                if (item.getStatus() == 1) {
                    realCApps.add(item);
                }
            }
            if (realCApps.isEmpty()) {
                // MiniAppException is thrown from a method that only declares RuntimeException, so
                // it is unchecked, and it carries the string resource for the message to show.
                throw new MiniAppException("miniapp navBySubApp no Permissions! no child status = 1!", R.string.mini_app_toast_check_no_role);
            } else if (realCApps.size() == 1) {
                AppPersonal realOnlyOne = realCApps.get(0);
                LogUtils.i("miniapp navBySubApp only one app status = 1 , "
                        + app.getAppId() + " nav to " + realOnlyOne.getAppId());

                // Recursion resolves the single child as if the user had tapped it, so a chain of
                // single children leads to its last app.
                return navBySubApp(activity, realOnlyOne);
            } else {
                List<AppPersonal> cAppsWithPage = new ArrayList<>();
                for (AppPersonal item : realCApps) {
                    if (item.getElementType()==3) {
                        cAppsWithPage.add(item);
                    }
                }
                if (!cAppsWithPage.isEmpty()){
                    // The dialog lists only elementType 3 children, and choosing one launches it
                    // through CordovaLaunch.
                    Dialog dialog = new DialogChooseApp(activity, cAppsWithPage, choose -> CordovaLaunch.INSTANCE.launch(activity,choose,null));
                    // The hosting activity is finished when the dialog closes, whether or not a
                    // child was chosen.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            try{
                                activity.finish();
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    });
                    dialog.show();
                    LogUtils.i("miniapp navBySubApp [dialog to show child apps]");

                    // null tells the caller that the dialog now handles the choice.
                    return null;
                }else {
                    Intent intent = new Intent(activity, SubAppActivity.class);
                    intent.putExtra("pid", app.getAppId());
                    intent.putExtra("title", app.getAppName());
                    activity.startActivity(intent);

                    LogUtils.i("miniapp navBySubApp [new page to show child apps]");

                    // The exception is thrown after the activity has started, so the caller sees a
                    // failure even though navigation succeeded.
                    throw new RuntimeException("miniapp navBySubApp [new page to show child apps]");
                }
            }
        }
    }

    /**
     * Records an app tap. It posts the app id, name and the login id to the analytics endpoint
     * without waiting for the reply, and starts DeviceAppService with the app's id and version as
     * extras.
     */
    public static void userBehaviorAnalytics(Context context,AppPersonal appPersonal) throws JSONException {
        String uid = "" + IMLoginManager.instance().getLoginId();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("appId", appPersonal.getAppId());
        jsonObject.put("appName", appPersonal.getAppName());
        jsonObject.put("type", 2);
        jsonObject.put("userId", uid);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        // This chain has no lifecycle binding and ignores the result; errors are only logged.
        RetrofitManager.builder(13).apiService.saveUserClickApp(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeviceAppResult>() {
                    @Override
                    public void accept(DeviceAppResult deviceAppResult) throws Exception {

                    }
                }, throwable -> LogUtils.e(throwable));
        // The service starts right away, whether or not the analytics post succeeds.
        Intent intent = new Intent(context, DeviceAppService.class);
        intent.putExtra("appid", appPersonal.getAppId());
        intent.putExtra("appversion", appPersonal.getAppVersion());
        context.startService(intent);
    }

    /**
     * Returns a cold Observable that fetches a JWT for the login id when subscribed. On success it
     * stores the token and the full auth payload with MiniAppTokenMmkv and emits the token. A
     * server reply marked unsuccessful becomes an error.
     */
    public static Observable<String> getToken() {
        try {
            String uid = "" + IMLoginManager.instance().getLoginId();
            // The uid is Base64 encoded, and trim() removes the line break that Base64.DEFAULT
            // appends, so the value is safe to use as a path segment.
            String base64 = Base64.encodeToString(uid.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT).trim();
            MiniAppLog miniAppLog = new MiniAppLog();
            miniAppLog.setClientType("CC客户端");
            miniAppLog.setServiceProvider("权限平台");
            miniAppLog.setRequestMethod("http接口");
            // This URL is built only for the log entry; the request itself goes through
            // miniAuthApi.getToken.
            String urlAndParamsInfo = UrlConst.BASE_MINI_APP_TOKEN_HOST
                    .concat("jwt/getJwt/")
                    .concat(base64);
            miniAppLog.setMethodUrl(urlAndParamsInfo);
            miniAppLog.setName("打开应用步骤一_请求Token");
            miniAppLog.setParameters(base64);
            MiniAppLogUtil.debugLog("开始请求Token",
                    "jwt/getJwt/{base64}");
            return MiniAppRetrofitManager
                    .getInstance()
                    .miniAuthApi
                    .getToken(base64)
                    .map(result -> {
                        // The log entry is completed with the raw result before success is
                        // checked, so failed replies are logged too.
                        miniAppLog.setResult(result.toString());
                        MiniAppLogUtil.debugLog(miniAppLog);

                        // Throwing inside map turns an unsuccessful reply into onError, and the
                        // token store is skipped.
                        if (!result.isSuccess()) {
                            MiniAppLogUtil.debugLog("请求Token失败",
                                    "auth error:".concat(new Gson().toJson(result)));
                            throw new RuntimeException("auth error:".concat(new Gson().toJson(result)));
                        }
                        // Both values are saved before the token is emitted, so subscribers can
                        // read them from MiniAppTokenMmkv as soon as they get the token.
                        MiniAppTokenMmkv.instance().saveMiniAppToken(result.getRows().getJwt());//mmkv
                        MiniAppTokenMmkv.instance().saveAuthData(new Gson().toJson(result.getRows()));//mmkv
                        MiniAppLogUtil.debugLog("成功请求Token");
                        return result.getRows().getJwt();
                    })
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            // Failures while building the request come back as an error Observable instead of
            // being thrown to the caller.
            return Observable.error(e);
        }
    }

    /**
     * Builds the list of common apps as this user's personal rows, in the order of the common
     * table, marking each one selected. Common entries with no personal row for the user are
     * skipped.
     */
    public List<AppPersonal> getAppsCommon(Context context, String userId) {
        DaoSession daoSession = DbManager.instance().getMiniAppDaoSession();
        List<AppPersonal> apps = new ArrayList<>();
        List<AppCommon> appsCommonList = DBUtil.getAppsCommon(daoSession, userId);
        if (appsCommonList.size() > 0) {
            for (int i = 0; i < appsCommonList.size(); i++) {
                // The personal row supplies the display data; the common row only contributes its
                // appId and position.
                AppPersonal app = DBUtil.getAppPersonal(daoSession, "" + userId, appsCommonList.get(i).getAppId());
                if (app != null) {
                    // The flag is set on the loaded entity object and is not written back to the
                    // database here.
                    app.setSelected(true);
                    apps.add(app);
                }
            }
        }
        return apps;
    }

    public String getMipmapToUri(Context ctx, int drawableId) {
        Resources resources = ctx.getResources();
        Uri uri = Uri.parse("android.resource" +
                "://" + resources.getResourcePackageName(drawableId)
                + "/" + resources.getResourceTypeName(drawableId)
                + "/" + resources.getResourceEntryName(drawableId));
        return uri.toString();
    }
}
