/*
 * Lets the user pick a place on a Baidu map and returns it as the activity result. Once location
 * permission is granted, the map and a location client start. While lockMyLocationInMap stays
 * true, each accepted fix recentres the map and calls searchPoi, which reverse-geocodes a point
 * through the shared geoCoder. The geocoder's listener rebuilds the data list of nearby POIs,
 * chooses the adapter's current POI and enables pull-to-refresh, which repeats the last search.
 * Dragging the map or tapping a list item releases the lock, and the send button packs the
 * adapter's current POI into the result intent.
 */
package com.peldeno.cc.modules.location.baidumap;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.utils.CheckPermissionUtil;
import com.peldeno.cc.data.bean.LocationInfo;
import com.peldeno.cc.modules.conversation.views.MessageLoadMoreLayout;
import com.peldeno.cc.modules.location.LocationAdapter;
import com.peldeno.common.utils.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SelectBaiduMapLocationActivity extends BaseMvpActivity {


    @BindView(R.id.mv_map)
    MapView mvMap;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;

    private BaiduMap baiduMap;
    private GeoCoder geoCoder;//检索类，位置信息转换成地址
    private LocationAdapter locationAdapter;
    private LocationClient mLocClient;
    /**
     * Set only inside the permission callback. The map, the location client and the geocoder exist
     * only after that, so the lifecycle methods check this flag before touching them.
     */
    private boolean allowLocation = false;
    /**
     * While true, incoming fixes move the camera and start a search. A map touch, a list selection
     * or a fix with a radius under 100 m turns it off, and nothing turns it back on.
     */
    private boolean lockMyLocationInMap = true;
    /**
     * This is the same list instance handed to the adapter; the reverse-geocode listener clears
     * and refills it in place.
     */
    private List<PoiInfo> data = new ArrayList<>();
    BDLocation myLocation;


    /**
     * Point of the most recent searchPoi call, reused by pull-to-refresh; it stays null until the
     * first search.
     */
    private LatLng lastPoiTarget = null;
    /**
     * Lets initRefreshListener install the refresh listener once, on the first successful search.
     */
    private boolean refreshListenerHasInit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_baidu_map_location;
    }

    @Override
    protected void initView() {
        //请求到百度地图所需的权限
        CheckPermissionUtil checkPermissionUtil = new CheckPermissionUtil();
        // initBaiDuMap runs only from this callback, so without permission baiduMap, mLocClient
        // and geoCoder stay null.
        checkPermissionUtil.checkLocationPermission(() -> {
            allowLocation = true;
            initBaiDuMap();
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(linearLayoutManager);
        locationAdapter = new LocationAdapter(data);
        locationAdapter.setOnItemClick(poiInfo -> {
            // Selecting an item stops later fixes from pulling the camera back; the map pans to
            // the POI and the selection changes without a new search.
            lockMyLocationInMap = false;
            baiduMap.clear();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(poiInfo.location);
            baiduMap.animateMapStatus(mapStatusUpdate);
            locationAdapter.setCurPoi(poiInfo);
            locationAdapter.notifyDataSetChanged();
        });
        rvContent.setAdapter(locationAdapter);
    }

    private void initBaiDuMap() {
        //不显示缩放按钮
        mvMap.showZoomControls(false);
        //实例化BaiduMap
        baiduMap = mvMap.getMap();
        //设置地图类型，这里使用最常用的地图类型，普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);//开启地图的定位图层
        MyLocationConfiguration configuration = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        //设置定位配置参数
        baiduMap.setMyLocationConfiguration(configuration);
        // Must come before setLocOption and start, because registerLocationListener is what
        // creates mLocClient.
        registerLocationListener();
        //定位初始化
        LocationClientOption locOption = new LocationClientOption();
        locOption.setCoorType("bd09ll");
        locOption.setLocationPurpose(LocationClientOption.BDLocationPurpose.Transport);
        mLocClient.setLocOption(locOption);
        mLocClient.start();
        //设置地理编码检索监听者
        setOnGetGeoCodeResultListener();
        //设置地图拖动监听
        setOnMapTouchListener();
        srlContent.setRefreshHeader(new MessageLoadMoreLayout(this));
    }

    private void initRefreshListener() {
        if (refreshListenerHasInit) {
            return;
        }
        refreshListenerHasInit = true;
        srlContent.setEnableRefresh(true);
        // Pull-to-refresh repeats the last search; with no previous point it only ends the refresh
        // animation after a 500 ms delay.
        srlContent.setOnRefreshListener(refreshLayout -> {
            if (lastPoiTarget != null) {
                searchPoi(lastPoiTarget);
            } else {
                refreshLayout.finishRefresh(500);
            }
        });
    }

    private void setOnMapTouchListener() {
        baiduMap.setOnMapTouchListener(motionEvent -> {
            // Any touch releases the camera lock. Only the finger-up event searches, and it uses
            // the map centre at that moment, not the touch position.
            lockMyLocationInMap = false;
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                //地图触摸事件 手指抬起时搜索
                searchPoi(baiduMap.getMapStatus().target);
            }
        });
    }

    private void setOnGetGeoCodeResultListener() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Always ends the refresh animation that searchPoi started, whatever the outcome.
                srlContent.finishRefresh();
                // Network timeouts and network errors get a no-network toast and leave the current
                // list unchanged. A null result and other errors fall through to the generic
                // failure toast.
                if (reverseGeoCodeResult != null && (reverseGeoCodeResult.error == SearchResult.ERRORNO.NETWORK_TIME_OUT || reverseGeoCodeResult.error == SearchResult.ERRORNO.NETWORK_ERROR)) {
                    ToastUtils.show(R.string.main_form_toast_no_network_confirm_open);
                } else if (reverseGeoCodeResult != null && reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The current POI is reset so that the old selection cannot carry over into
                    // the new list.
                    data.clear();
                    locationAdapter.setCurPoi(null);
                    // An entry for the searched point itself, built from its address and semantic
                    // description; it is used only when no POI sits exactly on the point.
                    PoiInfo curPointInfo = new PoiInfo();
                    curPointInfo.address = reverseGeoCodeResult.getAddress();
                    curPointInfo.location = reverseGeoCodeResult.getLocation();
                    curPointInfo.name = reverseGeoCodeResult.getSematicDescription();
                    List<PoiInfo> poiInfoList = reverseGeoCodeResult.getPoiList();
                    if (poiInfoList != null && !poiInfoList.isEmpty()) {
                        // Sorts ascending by distance. For distances 40, 0 and 12 the order
                        // becomes 0, 12, 40, so the POI at distance 0 comes first and is
                        // preselected.
                        Collections.sort(poiInfoList, (o1, o2) -> o1.distance - o2.distance);
                        if (poiInfoList.get(0).distance == 0) {
                            locationAdapter.setCurPoi(poiInfoList.get(0));
                        }
                        data.addAll(poiInfoList);
                    }
                    // With no zero-distance POI and a non-empty description, the point's own entry
                    // goes to the top and is preselected. If the description is empty, nothing is
                    // preselected and send shows the empty-selection toast.
                    if (locationAdapter.getCurPoi() == null && !TextUtils.isEmpty(curPointInfo.name)) {
                        locationAdapter.setCurPoi(curPointInfo);
                        data.add(0, curPointInfo);
                    }
                    // Scrolls back to the top so the preselected first entry is visible.
                    rvContent.scrollToPosition(0);
                    locationAdapter.setNewData(data);
                    // Enables pull-to-refresh from the first successful result on; later calls
                    // return at once.
                    initRefreshListener();
                } else {
                    ToastUtils.show(R.string.app_poi_fail_tips);
                }
            }
        });
    }

    private void registerLocationListener() {
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                //mapView 销毁后不在处理新接收的位置
                if (bdLocation == null || baiduMap == null) {
                    return;
                }
                // Fixes that are not of the GPS, network or offline type are dropped before they
                // reach the map.
                if (bdLocation.getLocType() != BDLocation.TypeGpsLocation
                        && bdLocation.getLocType() != BDLocation.TypeNetWorkLocation
                        && bdLocation.getLocType() != BDLocation.TypeOffLineLocation) {
                    return;
                }
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                // The location layer is updated for every accepted fix, even after the lock is
                // released; only camera movement and searching depend on the lock.
                baiduMap.setMyLocationData(locData);
                // Example: a fix with radius 35 stops the client but still recentres and searches
                // once. With radius 150 the lock stays, so any later fix recentres and searches
                // again.
                if (lockMyLocationInMap) {
                    // 精度小于100米时停止继续定位
                    if (bdLocation.getRadius() < 100) {
                        lockMyLocationInMap = false;
                        mLocClient.stop();
                    }
                    Log.i("location", "location:" + bdLocation.getLocType() + "," + bdLocation.getCoorType()
                            + "," + bdLocation.getRadius());
                    // Kept so the locate button can recentre on the last accepted fix.
                    myLocation = bdLocation;
                    setMyLocation();
                }
            }
        });
    }

    /**
     * Moves the camera to myLocation at zoom 18 and searches there; it does nothing before the
     * first accepted fix.
     */
    private void setMyLocation() {
        if (myLocation == null)
            return;
        //设定中心点坐标
        LatLng cenpt = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
        //定义地图状态
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(cenpt)
                .zoom(18)
                .build();
        //定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        //改变地图状态
        baiduMap.animateMapStatus(mMapStatusUpdate);
        searchPoi(cenpt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view's lifecycle is forwarded only when the map was set up after permission was
        // granted.
        if (allowLocation) {
            mvMap.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (allowLocation) {
            mvMap.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three objects exist only after initBaiDuMap, hence the same permission check.
        if (allowLocation) {
            mvMap.onDestroy();
            mLocClient.stop();
            geoCoder.destroy();
        }
    }

    @OnClick({R.id.iv_location, R.id.tv_send, R.id.iv_nav_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_location:
                // Recentres on the stored fix and searches again; this does not turn the camera
                // lock back on.
                setMyLocation();
                break;
            case R.id.iv_nav_back:
                finish();
                break;
            case R.id.tv_send:
                // Returns the adapter's current POI as a LocationInfo under Location_Key with
                // RESULT_OK; ShowBaiduMapLocationActivity reads the same key.
                if (locationAdapter.getCurPoi() != null) {
                    Intent data = new Intent();
                    LocationInfo locationInfo = LocationInfo.CREATOR.createLocationInfo(locationAdapter.getCurPoi());
                    data.putExtra("Location_Key", locationInfo);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    ToastUtils.show(getString(R.string.conversation_toast_check_location_empty));
                }
                break;
            default:
                break;
        }
    }

    /**
     * 搜索poi
     */
    public void searchPoi(LatLng latLng) {
        Log.i("location", "searchPoi:" + latLng.latitude + "," + latLng.longitude);
        // Recorded before the search starts, so a refresh repeats this point even if its result
        // failed.
        lastPoiTarget = latLng;
        // Shows the refresh animation without firing the refresh listener;
        // onGetReverseGeoCodeResult ends it.
        srlContent.autoRefreshAnimationOnly();
        // 传入地理位置坐标进行反地理编码，结果通过onGetReverseGeoCodeResult获得
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations close the screen without a transition; the back button
        // also ends up here.
        overridePendingTransition(0, 0);
    }
}
