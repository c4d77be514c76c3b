/*
 * Shows a collected location message on a Baidu map. initData reads the CollectionBean and edit
 * status from the intent and builds a PoiInfo from the message's coordinates. initView relies on
 * that bean for the sender and time line. Once location permission is granted, the map gets a
 * my-location layer fed by a LocationClient every second and is centred on the saved point at zoom
 * 18. Lifting a finger reverse-geocodes the screen centre. The menu opens the presenter's
 * collection dialog, and a result with request code 27 forwards the location as a new location
 * message through SingleChatPresenter.
 */
package com.peldeno.cc.modules.collection.ui;

import android.content.Intent;
import android.graphics.Point;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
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
import com.peldeno.common.utils.DateUtil;
import com.peldeno.cc.common.utils.callback.PermissionCallback;
import com.peldeno.cc.common.views.clickView.ClickImageView;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.collection.presenter.CollectionPresenter;
import com.peldeno.cc.modules.conversation.frament.single.SingleChatPresenter;

import java.util.ArrayList;

/**
 * 收藏消息-位置预览
 */

public class ReviewLocationActivity extends BaseMvpActivity<CollectionPresenter> {

    /**
     * Intent extra keys. An EDIT_STATUS of 2 hides the menu button.
     */
    public static final String MESSAGE_CONTENT = "Message_Content", EDIT_STATUS = "Edit_Status";
    @BindView(R.id.tv_item_collection_text_time)
    TextView tvItemTextTime;
    @BindView(R.id.civ_menu)
    ClickImageView civMenu;
    @BindView(R.id.civ_cancel_edit_activity)
    ClickImageView civCancel;
    @BindView(R.id.mv_map)
    MapView mvMap;


    private BaiduMap baiduMap;
    private LocationClient mLocClient;
    private GeoCoder geoCoder;
    /**
     * Screen point of the map centre, taken at map setup. The touch listener turns it into a
     * LatLng.
     */
    private Point mCenterPoint;

    CollectionBean collectionBean;
    /**
     * Built in initData from the message. It is used both for centring the map and for forwarding.
     */
    PoiInfo sessionPoiInfo;
    /**
     * Defaults to 0; only the value 2 changes the UI, by hiding the menu.
     */
    private int editStatus = 0;
    final String FROM_HEAD_TEXT = "来自 ";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_review_location;
    }

    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    @Override
    protected void initView() {
        // 设置标题栏
        Toolbar tbPosition = findViewById(R.id.toolbar_position);
        setSupportActionBar(tbPosition);
        if (getSupportActionBar() != null) {
            // 设置返回按钮可见
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // 设置应用标题不可见
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Map setup and centring run only inside the permission callback, so baiduMap stays null
        // until permission is granted. The locate click checks for that.
        new CheckPermissionUtil().checkLocationPermission(new PermissionCallback.checkLocationPermission() {
            @Override
            public void callback() {
                initBaiDuMap();
                setSessionLocation();
            }
        });

        //聊天位置时间
        String locationTimeData = FROM_HEAD_TEXT
                .concat(presenter.getUserName(collectionBean.getSenderId()))
                .concat(" ")
                .concat(DateUtil.getTimeStringAutoShort(Long.valueOf(collectionBean.getCollectionTime()), false));
        // The text is "来自 " plus the sender name, a space and a short time. The time comes from
        // collectionTime parsed as a long, which throws if that value is not numeric.
        tvItemTextTime.setText(locationTimeData);

        if (editStatus == 2) {
            civMenu.setVisibility(View.GONE);
        }
    }

    private void setSessionLocation() {
        // Clears overlays, then animates to the saved point at zoom 18. This runs at setup and on
        // each locate-button tap.
        baiduMap.clear();
        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(sessionPoiInfo.location).zoom(18.0f);
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initData() {
        // Reads both extras; editStatus falls back to 0 when absent.
        collectionBean = getIntent().getParcelableExtra(MESSAGE_CONTENT);
        editStatus = getIntent().getIntExtra(EDIT_STATUS, 0);
        LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(collectionBean);
        sessionPoiInfo = new PoiInfo();
        sessionPoiInfo.setName(locationMessageBean.getName());
        sessionPoiInfo.setAddress(locationMessageBean.getAddress());
        sessionPoiInfo.setLocation(new LatLng(locationMessageBean.getLatitude(), locationMessageBean.getLongitude()));
    }

    private void initBaiDuMap() {

        // Hides the map's zoom buttons.
        mvMap.showZoomControls(false);

        baiduMap = mvMap.getMap();

        //设置地图类型-卫星地图和普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        //开启定位图层
        baiduMap.setMyLocationEnabled(true);

        //配置定位图层
        MyLocationConfiguration myLocationConfiguration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
        // NORMAL mode leaves the camera alone as the device moves, true enables the direction
        // arrow, and the null marker keeps the SDK's default icon.
        baiduMap.setMyLocationConfiguration(myLocationConfiguration);

        //设置默认选中的中心
        mCenterPoint = baiduMap.getMapStatus().targetScreen;

        // Must run before the option setup below, since it is what creates mLocClient.
        registerLocationListener();

        //配置定位类
        LocationClientOption option = new LocationClientOption();
        // Turns on GPS and requests bd09ll coordinates, Baidu's own lat/lng system, so fixes line
        // up with the map. A scan span of 1000 ms repeats a fix every second.
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Creates geoCoder. searchPoi depends on it, so it is set up before the touch listener.
        setOnGetGeoCodeResultListener();

        setOnMapTouchListener();
    }

    private void setOnMapTouchListener() {
        baiduMap.setOnMapTouchListener(event -> {
            // Acting only on finger lift sends one query per gesture instead of one per move
            // event.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                //获取地图可见区域中心点的经纬度坐标（经伟度）
                LatLng ll = baiduMap.getProjection().fromScreenLocation(mCenterPoint);
                //根据中心点坐标进行反向地理编码
                searchPoi(ll);
            }
        });
    }

    private void setOnGetGeoCodeResultListener() {
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //未找到结果
                }
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //未找到结果
                }
            }
        });
    }

    private void registerLocationListener() {
        mLocClient = new LocationClient(this.getApplicationContext());
        mLocClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // A null fix is skipped, leaving the last position shown.
                if (location == null) {
                    return;
                }
                // The fix's accuracy radius and coordinates become the my-location layer's data.
                MyLocationData locationData = new MyLocationData.Builder().accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                baiduMap.setMyLocationData(locationData);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView has to receive the activity lifecycle calls to pause, resume and release its
        // rendering.
        mvMap.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mvMap.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mvMap.onDestroy();
        // mLocClient and geoCoder are both created only during map setup, so neither exists if
        // permission was never granted.
        if (mLocClient != null) {
            mLocClient.stop();
            geoCoder.destroy();
        }
    }

    public void searchPoi(LatLng ll) {
        // Asynchronous; the result arrives in onGetReverseGeoCodeResult.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.civ_cancel_edit_activity, R.id.civ_menu, R.id.iv_location})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_cancel_edit_activity:
                finish();
                break;
            case R.id.civ_menu:
                presenter.showCollectionMenuDialog(collectionBean, this);
                break;
            case R.id.iv_location:
                if (baiduMap != null) {
                    // Skipped while the map is not set up yet.
                    setSessionLocation();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the message text and the session list. It then builds a new location message from
        // sessionPoiInfo rather than from the stored bean, and passes it to transmit with an empty
        // result callback.
        if (requestCode == 27 && resultCode == RESULT_OK) {
            String communication = data.getStringExtra("Send_Message");
            ArrayList sessions = (ArrayList) data.getSerializableExtra("Session_List");
            //转发
            ArrayList<MessageBean> messageBeans = new ArrayList<>();
            LocationMessageBean locationMessageBean = LocationMessageBean.createSendingMessageBean(sessionPoiInfo.getName(), sessionPoiInfo.getAddress(), sessionPoiInfo.getLocation().latitude, sessionPoiInfo.getLocation().longitude, 1, 1);
            messageBeans.add(locationMessageBean);
            new SingleChatPresenter(1, 1).transmit(sessions, communication, messageBeans, result -> {

            });
        }
    }
}
