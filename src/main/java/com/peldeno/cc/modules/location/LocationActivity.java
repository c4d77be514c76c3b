/*
 * Lets the user pick a location to send back to the caller. Once location permission is granted,
 * the map follows device fixes, and each followed fix or finished map drag reverse geocodes the
 * map point. The geocoder callback rebuilds the nearby-place list and picks a current place. The
 * callbacks share state: lockMyLocationInMap decides whether fixes still move the map,
 * lastPoiTarget is reused by pull-to-refresh, and the adapter's current place is what tv_send
 * returns under Location_Key.
 */
package com.peldeno.cc.modules.location;

import android.app.Activity;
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
import com.peldeno.cc.modules.conversation.views.MessageLoadMoreLayout;
import com.peldeno.common.utils.toast.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationActivity extends BaseMvpActivity {

    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.mv_map)
    MapView mvMap;
    @BindView(R.id.srl_content)
    SmartRefreshLayout srlContent;

    /**
     * Intent extra key under which the chosen PoiInfo is returned with RESULT_OK.
     */
    public static final String Location_Key = "Location_Key";

    BDLocation myLocation;
    /**
     * Set only in the permission callback. The map, location client and geocoder are set up only
     * then, so the lifecycle methods check this flag before touching them.
     */
    private boolean allowLocation = false;
    private BaiduMap baiduMap;
    /**
     * True while the map should follow device fixes. It is cleared by a map touch, a list tap, or
     * a fix with a radius under 100.
     */
    private boolean lockMyLocationInMap = true;
    private GeoCoder geoCoder;
    private List<PoiInfo> data = new ArrayList<>();
    private LocationAdapter locationAdapter;
    private LocationClient mLocClient;
    /**
     * Last point searched, which pull-to-refresh searches again. It is null until the first
     * search.
     */
    private LatLng lastPoiTarget = null;
    private boolean refreshListenerHasInit = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    protected void initView() {
        CheckPermissionUtil checkPermissionUtil = new CheckPermissionUtil();
        // The map is set up only inside this callback. Without permission, baiduMap stays null and
        // the list stays empty.
        checkPermissionUtil.checkLocationPermission(() -> {
            allowLocation = true;
            initBaiDuMap();
        });
        //设置列表
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvContent.setLayoutManager(manager);
        locationAdapter = new LocationAdapter(data);
        // Tapping a place stops following the device, recenters the map on that place and makes it
        // the current choice for tv_send.
        locationAdapter.setOnItemClick(data -> {
            lockMyLocationInMap = false;
            baiduMap.clear();
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(data.location);
            baiduMap.animateMapStatus(u);
            locationAdapter.setCurPoi(data);
            locationAdapter.notifyDataSetChanged();
        });
        rvContent.setAdapter(locationAdapter);

    }

    private void initBaiDuMap() {
        // 隐藏地图缩小放大按钮
        mvMap.showZoomControls(false);
        baiduMap = mvMap.getMap();
        // 设置地图模式
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //开启定位图层
        baiduMap.setMyLocationEnabled(true);

        MyLocationConfiguration.LocationMode mode = MyLocationConfiguration.LocationMode.NORMAL;
        // true turns on direction display and null keeps the default marker icon.
        MyLocationConfiguration config = new MyLocationConfiguration(mode,
                true, null);

        //设置定位图层配置信息，只有先允许定位图层后设置定位图层配置信息才会生效，参见 setMyLocationEnabled(boolean)
        baiduMap.setMyLocationConfiguration(config);

        // 定位初始化
        registerLocationListener();

        //百度地图sdk定位
        LocationClientOption option = new LocationClientOption();
        // Fixes are requested as bd09ll coordinates, the form passed straight into MyLocationData
        // and LatLng.
        option.setCoorType("bd09ll");
        option.setLocationPurpose(LocationClientOption.BDLocationPurpose.Transport);//设置定位场景
        mLocClient.setLocOption(option);
        mLocClient.start();

        //设置反编码监听器
        setOnGetGeoCodeResultListener();

        setOnMapTouchListener();

        srlContent.setRefreshHeader(new MessageLoadMoreLayout(this));

    }

    private void initRefreshListener() {
        // Called after each successful geocode but installs the listener once, so pull-to-refresh
        // starts working only after a list first exists.
        if (refreshListenerHasInit) return;
        refreshListenerHasInit = true;
        srlContent.setEnableRefresh(true);
        srlContent.setOnRefreshListener(refreshLayout -> {

            if(null != lastPoiTarget) {
                searchPoi(lastPoiTarget);
            }else {
                // With nothing searched yet, the refresh animation just ends after 500 ms.
                refreshLayout.finishRefresh(500);
            }
        });
    }

    private void setOnMapTouchListener() {
        baiduMap.setOnMapTouchListener(event -> {
            lockMyLocationInMap = false;
            // Any touch stops following the device. Only lifting the finger searches, so a whole
            // drag gives one search at the final map center.
            if (event.getAction() == MotionEvent.ACTION_UP) {//手指抬起去搜索poi
                searchPoi(baiduMap.getMapStatus().target);
            }
        });
    }


    private void setOnGetGeoCodeResultListener() {
        geoCoder = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            // 地理编码查询结果回调函数
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                }
            }

            // 反地理编码查询结果回调函数  --返回POI列表
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The refresh animation started in searchPoi is ended on every outcome.
                srlContent.finishRefresh();
                if (result != null && (result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT || result.error == SearchResult.ERRORNO.NETWORK_ERROR)) {
                    ToastUtils.show(R.string.main_form_toast_no_network_confirm_open);
                } else if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //坐标转地址失败
                    ToastUtils.show(R.string.app_poi_fail_tips);
                } else {
                    //坐标转详细地址成功
                    data.clear();
                    locationAdapter.setCurPoi(null);
                    PoiInfo mCurrentInfo = new PoiInfo();
                    mCurrentInfo.address = result.getAddress();
                    mCurrentInfo.location = result.getLocation();
                    mCurrentInfo.name = result.getSematicDescription();
                    List<PoiInfo> poiInfoList = result.getPoiList();
                    if (poiInfoList != null && !poiInfoList.isEmpty()) {
                        // Places are sorted by ascending distance, so distances 30, 0, 12 become
                        // 0, 12, 30, and the place at distance 0 lies at the searched point and
                        // becomes current.
                        Collections.sort(poiInfoList, (o1, o2) -> o1.distance - o2.distance);
                        if (poiInfoList.get(0).distance == 0) {
                            locationAdapter.setCurPoi(poiInfoList.get(0));
                        }
                        data.addAll(poiInfoList);
                    }
                    // If no place lies exactly at the point and the point's semantic description
                    // has a name, that point itself is put first as the current choice.
                    if (locationAdapter.getCurPoi() == null && !TextUtils.isEmpty(mCurrentInfo.name)) {
                        locationAdapter.setCurPoi(mCurrentInfo);
                        data.add(0,mCurrentInfo);
                    }
                    // Scrolling to the top keeps the current choice, which is first in the list,
                    // in view.
                    rvContent.scrollToPosition(0);
                    locationAdapter.setNewData(data);

                    //初始化poi刷新
                    initRefreshListener();
                }

            }
        };
        geoCoder.setOnGetGeoCodeResultListener(listener);
    }

    private void registerLocationListener() {
        mLocClient = new LocationClient(getApplicationContext());
        //注册定位监听接口
        mLocClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(final BDLocation location) {
                if (location == null || LocationActivity.this.baiduMap == null) {
                    return;
                }
                // Only GPS, network and offline fix types are used; any other type is dropped.
                if (location.getLocType() != BDLocation.TypeGpsLocation
                        && location.getLocType() != BDLocation.TypeNetWorkLocation
                        && location.getLocType() != BDLocation.TypeOffLineLocation) {
                    return;
                }
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                LocationActivity.this.baiduMap.setMyLocationData(locData);
                if (lockMyLocationInMap) {

                    // A fix with radius 35 stops the client and the following. A fix with radius
                    // 150 keeps both running, so later fixes keep moving the map.
                    if(location.getRadius()<100) {//当位置范围因子：承认准确的时候停止定位
                        lockMyLocationInMap = false;
                        mLocClient.stop();
                    }
                    Log.i("location", "location:" + location.getLocType() + "," + location.getCoorType() + "," + location.getRadius());
                    LocationActivity.this.myLocation = location;
                    // Each followed fix recenters the map and starts a new reverse geocode.
                    setMyLocation();
                }
            }

        });

    }

    /**
     * 定位到当前位置
     */
    private void setMyLocation() {
        // myLocation is null before the first followed fix, so the locate button does nothing
        // until then.
        if (myLocation == null) {
            return;
        }
        LatLng ll = new LatLng(myLocation.getLatitude(),
                myLocation.getLongitude());
        MapStatus.Builder builder = new MapStatus.Builder();
        // Zoom 18 shows street-level detail around the fix.
        builder.target(ll).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        searchPoi(ll);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must get the activity's lifecycle calls, but only once the map has been set
        // up.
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
        if (allowLocation) {
            mvMap.onDestroy();
            mLocClient.stop();
            geoCoder.destroy();
        }
    }

    public void searchPoi(LatLng target) {
        Log.i("location", "searchPoi:" + target.latitude + "," + target.longitude);
        lastPoiTarget = target;
        // This shows only the refresh animation without firing the refresh listener; the geocode
        // callback ends it.
        srlContent.autoRefreshAnimationOnly();
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(target));
    }

    @OnClick({R.id.iv_back, R.id.iv_location, R.id.tv_send})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_location:
                setMyLocation();
                break;
            case R.id.tv_send:
                // Without a current place, the screen stays open and a toast asks the user to
                // choose one.
                if (locationAdapter.getCurPoi() != null) {
                    Intent intent = new Intent();
                    intent.putExtra(Location_Key, locationAdapter.getCurPoi());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(getString(R.string.conversation_toast_check_location_empty));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 removes the transition animation for every way this screen closes.
        overridePendingTransition(0, 0);
    }
}
