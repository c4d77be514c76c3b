/*
 * Shows the mini-app home page: a banner header above a four-column grid with a common-apps row
 * and category sections. The page is filled first from the local greenDAO session, then refreshed
 * from the server when a network is available. Loading in initView relies on initData having set
 * mDaoSession and created the lists; with a null session nothing loads. Database reads run through
 * setBannerAd, setPersonalNatvigationData and setCommonApp, and the presenter's network calls end
 * in the same methods, with refreshUI pushing the result into the adapter. EventBus messages from
 * other screens push edited lists back in, and a sticky device event uploads device info, with a
 * location string when location permissions are granted.
 */
package com.peldeno.cc.modules.miniapp.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseSupportFragment;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.scroll.ScrollingBackgroundView;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.common.views.BlurHeaderHelperKt;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.db.DbManager;
import com.peldeno.cc.greendao.gen.DaoSession;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.CordovaLaunch;
import com.peldeno.cc.modules.miniapp.adapter.AppsRecycleAdapter;
import com.peldeno.cc.modules.miniapp.bean.AppCommon;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.AppPersonalResult;
import com.peldeno.cc.modules.miniapp.bean.BannerAd;
import com.peldeno.cc.modules.miniapp.bean.BannerAdResult;
import com.peldeno.cc.modules.miniapp.bean.DeviceInfoEvent;
import com.peldeno.cc.modules.miniapp.bean.DeviceInfoResult;
import com.peldeno.cc.modules.miniapp.bean.MiniAppSection;
import com.peldeno.cc.modules.miniapp.bean.MiniMessageEvent;
import com.peldeno.cc.modules.miniapp.bean.RecordSync;
import com.peldeno.cc.modules.miniapp.bean.RecycleItemModel;
import com.peldeno.cc.modules.miniapp.bean.UserInfo;
import com.peldeno.cc.modules.miniapp.callback.MiniAppCallback;
import com.peldeno.cc.modules.miniapp.mmkv.MiniAppTokenMmkv;
import com.peldeno.cc.modules.miniapp.presenter.MiniAppPresenter;
import com.peldeno.cc.modules.miniapp.utils.DBUtil;
import com.peldeno.cc.modules.miniapp.utils.DeviceUtil;
import com.peldeno.cc.modules.miniapp.utils.GlideImageLoader;
import com.peldeno.cc.modules.miniapp.utils.MiniAppLogUtil;
import com.peldeno.cc.modules.miniapp.utils.NetWorkUtil;
import com.peldeno.common.utils.DarkThemeUtils;
import com.peldeno.common.utils.RxLifecycleUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiniAppFragment extends BaseSupportFragment<MiniAppPresenter> {

    /**
     * Mini-app database session; when null, loadMinAppList skips both local and network loading.
     */
    private DaoSession mDaoSession;
    /**
     * Created only when a DeviceInfoEvent arrives with both location permissions granted; stopped
     * after a fix and in onDestroyView.
     */
    public LocationClient mLocationClient;
    private String userId;
    /**
     * Category sections rebuilt from catAppListMap; passed to the search and edit screens as the
     * full app list.
     */
    private ArrayList<RecycleItemModel> mDatas;
    /**
     * Banner picture URLs, filled by setBannerAd in the same index order as AdIds, so a banner
     * position maps to its ad id.
     */
    private List<String> images;
    private List<Integer> AdIds;
    /**
     * Lives inside the adapter's inflated header, so it is assigned in initView rather than bound.
     */
    Banner banner;
    @BindView(R.id.scrollBackgroundView)
    ScrollingBackgroundView scrollBackgroundView;
    @BindView(R.id.toolbarBlur)
    View toolbarBlur;

    @BindView(R.id.iv_search)
    View ivSearch;
    @BindView(R.id.swipe_container)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Category keys in the order catAppListMap was iterated; duplicates are removed before being
     * passed to the edit screen.
     */
    private List<String> navigationTag;
    /**
     * Category name to its apps, filled in place by DBUtil.getAppPersonlTree2 and given to the
     * adapter together with the common list.
     */
    private HashMap<String, ArrayList<AppPersonal>> catAppListMap = new HashMap<>();
    @BindView(R.id.recycle)
    RecyclerView mRecycleView;
    private AppsRecycleAdapter miniAppAdapter;
    /**
     * Common apps for the top row, never holding the add placeholder, because refreshUI appends
     * that only to a copy.
     */
    private ArrayList<AppPersonal> headlList;
    /**
     * True until the first onResume ends, so the delayed scroll and autoplay run once.
     */
    private boolean isFirstOpen = true;
    /**
     * Last merged app request; it is disposed before a new one starts, so overlapping refreshes do
     * not both deliver.
     */
    private Disposable mergeRequestDisposable;

    public static MiniAppFragment newInstance() {
        MiniAppFragment fragment = new MiniAppFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_mini_app;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume only, waits two seconds on the main thread, scrolls the grid to the
        // top and starts banner autoplay; the subscription is bound to this fragment through
        // RxLifecycleUtils.
        if (isFirstOpen) {
            Observable.timer(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(RxLifecycleUtils.bindLifecycle(this)).subscribe(t -> {
                if (mRecycleView != null) {
                    mRecycleView.smoothScrollToPosition(0);
                }
                if (banner != null) {
                    banner.startAutoPlay();
                }
            }, Throwable::printStackTrace);
        }
        // Cleared after every resume, so later resumes skip the timer.
        isFirstOpen = false;
    }

    @Override
    protected void initView() {
        TextView textView = getView().findViewById(R.id.WebTitle);
        textView.setText(R.string.main_page_application);
        // Starts empty; refreshUI later supplies the common list and the category map.
        miniAppAdapter = new AppsRecycleAdapter(new ArrayList<>(), false);
        miniAppAdapter.setContext(getContext());
        mRecycleView.setLayoutManager((new GridLayoutManager(getActivity(), 4)));
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchAppActivity.class);
            intent.putExtra("allList", mDatas);
            startActivity(intent);
        });

        //header banner轮播图
        View header = LayoutInflater.from(requireContext()).inflate(R.layout.item_miniapp_banner, null);
        // setBannerAd and setListener both call methods on banner, so it must be found here before
        // either runs.
        banner = header.findViewById(R.id.banner);
        DarkThemeUtils.INSTANCE.setDarkEnable(banner, false);
        miniAppAdapter.addHeaderView(header);
        mRecycleView.setAdapter(miniAppAdapter);
        // Taps on section headers are ignored; the placeholder with app type -1 opens the editor,
        // and any other app is launched through CordovaLaunch.
        miniAppAdapter.setOnItemClickListener((adapter, view, position) -> {
            MiniAppSection itemSection = (MiniAppSection) adapter.getItem(position);
            if (!itemSection.isHeader) {
                AppPersonal item = itemSection.t;
                if (item.getAppType() == -1) {
                    editCommonApp();
                } else {
                    MiniAppLogUtil.debugLog("开始打开应用", item.getAppName());
                    CordovaLaunch.INSTANCE.launch(requireActivity(), item, null);
                }
            }
        });
        // Long press opens the detail screen only for real apps; headers and the add placeholder
        // consume the press and do nothing.
        miniAppAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            MiniAppSection itemSection = (MiniAppSection) adapter.getItem(position);
            if (itemSection.isHeader) {
                return true;
            }
            AppPersonal item = itemSection.t;
            if (item.getAppType() == -1) {
                return true;
            }
            Intent intent = new Intent(getContext(), MiniAppDetailActivity.class);
            intent.putExtra("param1", item);
            startActivity(intent);
            return true;
        });
        // The "more" child view opens the same common-app editor as the placeholder.
        miniAppAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            if (view.getId() == R.id.more) {
                editCommonApp();
            }
        });


        BlurHeaderHelperKt.attachBlurHeader(mRecycleView, scrollBackgroundView, toolbarBlur);
        // 设置下拉进度的颜色
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorAccent,
                R.color.colorPrimaryDark);

        // Must follow the banner lookup above, because it registers the banner click listener.
        setListener();
        loadMinAppList();
    }

    /**
     * Cached data is shown first, then the server is asked only when a network is available; both
     * steps are skipped without a DAO session.
     */
    private void loadMinAppList() {
        //请求本地
        if (mDaoSession != null) {
            requestLocalApp();
        }
        if (NetWorkUtil.isNetworkAvailable(CCApplication.getContext()) && mDaoSession != null) {
            requestNetApp();
        }
    }

    @Override
    protected void initData() {
        // Registers for MiniMessageEvent and the sticky DeviceInfoEvent; a DeviceInfoEvent posted
        // earlier is delivered as soon as this runs, and onDestroyView unregisters.
        EventBus.getDefault().register(this);
        // The login id as a string keys every per-user query in this class.
        userId = IMLoginManager.instance().getLoginId() + "";
        mDaoSession = DbManager.instance().getMiniAppDaoSession();

        // Stores the hardware MAC only when none is saved yet.
        if (TextUtils.isEmpty(MiniAppTokenMmkv.instance().getDeviceMac())) {
            MiniAppTokenMmkv.instance().saveDeviceMac(DeviceUtil.getMacFromHardware());
        }
        UserInfo userInfo = DBUtil.getUserInfo(mDaoSession, userId);
        // Inserts a user row for this id when none exists, but only if a session is available.
        if (userInfo == null) {
            if (mDaoSession != null) {
                userInfo = new UserInfo();
                userInfo.setUid(userId);
                mDaoSession.insertOrReplace(userInfo);
            }
        }
        // Any existing .nomedia marker is removed first, so the block below makes a new empty one;
        // a creation failure is only printed.
        File file = new File(Configs.PATH_MINI_APP + ".nomedia");
        if (file != null && file.exists()) {
            file.delete();
        }

        // 创建.nomedia(android保护文件)
        File nomediaNew = new File(Configs.PATH_MINI_APP + ".nomedia");
        if (!nomediaNew.exists()) {
            try {
                nomediaNew.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Created empty here; setBannerAd and refreshUI call methods on these directly, so they
        // must exist before loading starts.
        mDatas = new ArrayList<>();
        navigationTag = new ArrayList<>();
        images = new ArrayList<>();
        AdIds = new ArrayList<>();
        headlList = new ArrayList<>();
    }

    @Override
    protected MiniAppPresenter createPresenter() {
        return new MiniAppPresenter();
    }

    /**
     * Rebuilds the banner and the common row from the database, then rebuilds the categories only
     * when the user has at least one personal app; with none, the previous sections stay as they
     * were.
     */
    private void requestLocalApp() {
        setBannerAd();
        setCommonApp();
        List<AppPersonal> appPersonalList = DBUtil.getAppsPersonal(mDaoSession, userId);
        Logger.i("MiniAppFragment requestLocalApp : appPersonalList.size:" + (appPersonalList == null ? "null" : appPersonalList.size()));
        if (appPersonalList != null && appPersonalList.size() > 0) {
            setPersonalNatvigationData();
        }

    }

    /**
     * 设置广告数据
     */
    private void setBannerAd() {
        // Reloads ads into images and AdIds; with no ads both lists end up empty, but the banner
        // is left untouched because none of its setters run.
        List<BannerAd> ads = DBUtil.getBannerAds(mDaoSession);
        images.clear();
        AdIds.clear();
        if (ads != null && ads.size() > 0) {
            for (int i = 0; i < ads.size(); i++) {
                images.add(ads.get(i).getPicUrl());
                AdIds.add(ads.get(i).getId().intValue());
            }
            // Image loader, images and style are reset, and the banner restarted, on every call
            // that finds ads.
            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(images);
            banner.setBannerStyle(BannerConfig.NOT_INDICATOR);
            //开始轮播
            banner.start();
        }
    }

    /**
     * 请求服务器广告及应用数据
     */
    private void requestNetApp() {
        // Ads are fetched separately from apps; on success the banner is rebuilt from the
        // database, not from the result object, and a failure is ignored.
        presenter.getBannerAds(new MiniAppCallback.requestAdvertisement() {
            @Override
            public void success(BannerAdResult bannerAdResult) {
                Logger.i("MiniAppFragment getBannerAds success");
                setBannerAd();
            }

            @Override
            public void fail() {

            }
        });
        // Cancels the previous merged request, so a repeated pull-to-refresh keeps only one in
        // flight.
        if (mergeRequestDisposable != null) {
            mergeRequestDisposable.dispose();
        }
        // Start time for the cost logs in both callbacks.
        long start = System.currentTimeMillis();
        presenter.mergeRequest().subscribe(new CCApiObserver<List<AppCommon>>() {
            @Override
            protected void onFailed(Throwable throwable) {
                // A failure also has to stop the spinner, or it would keep spinning.
                mSwipeRefreshLayout.setRefreshing(false);
                super.onFailed(throwable);
                LogUtils.e("MiniAppFragment mergeRequest onFailed cost:" + (System.currentTimeMillis() - start) + "ms");
            }

            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Kept so the next requestNetApp can cancel this request.
                mergeRequestDisposable = d;
            }

            @Override
            public void onNext(List<AppCommon> appCommons) {
                // The returned list is not used directly; refreshPageApp rereads the apps from the
                // database.
                LogUtils.i("MiniAppFragment mergeRequest cost:" + (System.currentTimeMillis() - start) + "ms");
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                refreshPageApp();
            }
        });
    }

    /**
     * 更新应用同步版本
     */
    private void updateAppPersonalRv(int syncVersion) {
        // Stores the sync version of data type 2 for this user: a new RecordSync row is inserted
        // when getRecordVersion reports 0, otherwise the first row matching the type and uid is
        // updated.
        if (DBUtil.getRecordVersion(mDaoSession, 2, userId) == 0) {
            RecordSync recordSync = new RecordSync();
            recordSync.setSyncVesion(syncVersion);
            recordSync.setUid(userId);
            recordSync.setDatatype(2);
            mDaoSession.insertOrReplace(recordSync);
        } else {
            // The type is passed as the string "2" to match the constant used above.
            List<RecordSync> recordSyncList = mDaoSession.queryRaw(RecordSync.class, "where DATATYPE = ? and UID = ?", "2", userId);
            RecordSync recordSync = recordSyncList.get(0);
            recordSync.setSyncVesion(syncVersion);
            mDaoSession.insertOrReplace(recordSync);
        }
    }

    /**
     * Stops the spinner, then rebuilds the categories and then the common row; each step calls
     * refreshUI, so the adapter is updated twice.
     */
    private void refreshPageApp() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        setPersonalNatvigationData();
        setCommonApp();
    }

    /**
     * 设置所有应用
     */
    private void setPersonalNatvigationData() {
        // All three collections are cleared first, so sections never pile up across refreshes.
        catAppListMap.clear();
        mDatas.clear();
        navigationTag.clear();
        // Fills catAppListMap in place, using the arguments "A0" and an empty string for this
        // user.
        DBUtil.getAppPersonlTree2(mDaoSession, "A0", "", catAppListMap, userId);
        Set<String> set = catAppListMap.keySet();
        Iterator<String> iter = set.iterator();
        // The loop runs once per map entry, so the iterator yields each key once, and
        // navigationTag and mDatas share that key order.
        for (int i = 0; i < catAppListMap.size(); i++) {
            String key = iter.next();
            navigationTag.add(key);
            RecycleItemModel itemModel = new RecycleItemModel();
            itemModel.titleName = key;
            itemModel.modelList = catAppListMap.get(key);
            mDatas.add(itemModel);
        }
        refreshUI();
    }


    /**
     * 设置高频应用
     */
    private void setCommonApp() {
        // 高频数据
        headlList = (ArrayList<AppPersonal>) presenter.getAppsCommon(getContext(), userId);
        // The list just read from the presenter replaces headlList; redrawing pads only a copy.
        refreshUI();
    }

    private void setListener() {
        ivSearch.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), SearchAppActivity.class);
            intent.putExtra("allList", mDatas);
            startActivity(intent);
        });

        // Banner clicks reread ads from the database and index them by the clicked position, which
        // assumes the same rows in the same order as those loaded into images and AdIds.
        banner.setOnBannerListener(
                position -> {
                    List<BannerAd> banners = DBUtil.getBannerAds(mDaoSession);
                    // An ad with forward flag 1 opens WebActivity only when it has a forward URL,
                    // passing its id and the flag.
                    if (banners.get(position).getIsForward() == 1) {

                        if (TextUtils.isEmpty(banners.get(position).getForwardUrl())) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("isForword", 1);
                        intent.putExtra("appId", AdIds.get(position));
                        startActivity(intent);
                    }
                    // An ad with flag 0 opens WebActivity only when the ad stored under its id has
                    // content.
                    if (banners.get(position).getIsForward() == 0) {
                        BannerAd bannerAd = DBUtil.getBannerAd(mDaoSession, banners.get(position).getId().intValue());
                        if (TextUtils.isEmpty(bannerAd.getContent())) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("appId", AdIds.get(position));
                        intent.putExtra("isForword", 0);
                        startActivity(intent);
                    }
                });

        // 刷新监听。
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, a refresh just stops the spinner; online, it pauses banner autoplay and
                // reloads both ads and apps.
                if (NetWorkUtil.isNetworkAvailable(CCApplication.getContext())) {
                    banner.stopAutoPlay();
                    //请求服务器广告及应用数据
                    requestNetApp();
                } else {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MiniMessageEvent messageEvent) {
        // Type 1 reloads everything from the database and ignores any lists the event carries.
        if (messageEvent.getEventType() == 1) {
            requestLocalApp(); // 刷新全部应用
            return;
        }
        // 刷新首页常用应用
        if (messageEvent.getAppCommon() != null) {
            // A single added common app is appended without a duplicate check.
            headlList.add(messageEvent.getAppCommon());
            refreshUI();
            return;
        }
        // An event with neither list set means reload categories and common apps from the
        // database.
        if (messageEvent.getmDatas() == null && messageEvent.getmList() == null) {
            refreshPageApp(); // 刷新全部应用
        } else {
            // Both lists are replaced by those in the event, but catAppListMap is not rebuilt, so
            // the adapter keeps its previous category map.
            headlList = messageEvent.getmList();
            mDatas = messageEvent.getmDatas();
            refreshUI();
            List<AppCommon> appCommonList = messageEvent.getAppCommonList();
            List<AppPersonal> postList = messageEvent.getPostList();
            // Offline, the edits stay local, and nothing here retries them later.
            if (NetWorkUtil.isNetworkAvailable(CCApplication.getContext())) {
                presenter.saveAppCommon(appCommonList);
                if (postList.size() > 0) {
                    presenter.saveAppPersonal(new MiniAppCallback.saveAppPersonal() {
                        @Override
                        public void success(AppPersonalResult appPersonalResult) {
                            // The returned sync version is recorded so later syncs can compare
                            // against it.
                            updateAppPersonalRv(appPersonalResult.getSyncVersion());

                        }

                        @Override
                        public void fail() {

                        }
                    }, postList);
                }
            }

        }

    }

    /**
     * Uploads device info for the event's account. With both location permissions, it starts a
     * high-accuracy location request that includes address data and uploads after the first fix;
     * without them, it uploads at once with an empty location string.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(DeviceInfoEvent deviceInfoEvent) {
        // 根据userAccount上传设备信息
        String userAccount = deviceInfoEvent.getUserAccount();
        // Shared with the listener below; it stays empty on the path without permissions.
        final StringBuffer sb = new StringBuffer();
        RxPermissions rxPermission = new RxPermissions(this);
        if (rxPermission.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION) &&
                rxPermission.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {

            mLocationClient = new LocationClient(CCApplication.getContext());
            LocationClientOption option = new LocationClientOption();
            //   --设置定位模式  高精度模式
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            //可选，是否需要地址信息，默认为不需要，即参数为false
            //如果开发者需要获得当前点的地址信息，此处必须为true
            option.setIsNeedAddress(true);
            mLocationClient.setLocOption(option);
            mLocationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // Parts are joined with no separator, so province, city and district run
                    // together as one string.
                    sb.append(bdLocation.getProvince()).append(bdLocation.getCity()).append(bdLocation.getDistrict());
                    // Stopped inside the callback, so location updates end after this fix.
                    if (mLocationClient != null) {
                        mLocationClient.stop();
                    }
                    presenter.saveDeviceInfo(new MiniAppCallback.saveDeviceInfo() {
                        @Override
                        public void success(DeviceInfoResult deviceInfoResult) {

                        }

                        @Override
                        public void fail() {

                        }
                    }, userAccount, sb.toString());

                }

            });
            mLocationClient.start();
        } else {
            presenter.saveDeviceInfo(new MiniAppCallback.saveDeviceInfo() {
                @Override
                public void success(DeviceInfoResult deviceInfoResult) {

                }

                @Override
                public void fail() {

                }
            }, userAccount, sb.toString());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The isRegistered check keeps a second unregister from being attempted.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Opens the common-app editor with the current common list, all sections and the category
     * names.
     */
    private void editCommonApp() {
        Intent intent = new Intent(getActivity(), RecyEditActivity.class);
        intent.putExtra("headList", headlList);
        intent.putExtra("allList", mDatas);
        List<String> listTemp = new ArrayList<>();
        for (int j = 0; j < navigationTag.size(); j++) {
            // Drops repeated names but keeps first-seen order.
            if (!listTemp.contains(navigationTag.get(j))) {
                listTemp.add(navigationTag.get(j));
            }
        }
        intent.putExtra("navigationTag", (Serializable) listTemp);
        startActivity(intent);

    }


    private void refreshUI() {
        // Events or loads arriving before initView has created the adapter are dropped here.
        if (miniAppAdapter == null) {
            return;
        }
        // Works on a copy; with fewer than 8 common apps an add entry of type -1 is appended, so 5
        // apps show 6 cells and 8 apps show 8.
        ArrayList<AppPersonal> commonList = new ArrayList<>(headlList);
        //不足8个时追加添加按钮
        if (commonList.size() < 8) {
            AppPersonal addAppPersonal = new AppPersonal();
            addAppPersonal.setAppType(-1);
            addAppPersonal.setAppName(requireContext().getString(R.string.common_add));
            addAppPersonal.setAppIcon(presenter.getMipmapToUri(requireContext(), R.mipmap.mini_common_app_add));
            commonList.add(addAppPersonal);
        }
        miniAppAdapter.updateData(commonList, catAppListMap);
    }
}
