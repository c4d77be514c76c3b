/*
 * Shows one place on a Baidu map with a marker, its name and its address. The user can jump
 * between that place and their own position, or open a navigation chooser. initData builds poiInfo
 * from either a LocationInfo extra or a collected message, and initView draws it, so poiInfo must
 * be set before initView runs. When location permission is granted, a location client reports a
 * fix every second; each fix updates the location layer and lastMyLocation, which the locate
 * button uses. For a collected item, a title with the sender and the time is shown, plus a menu
 * dialog to forward or delete the item.
 */
package com.peldeno.cc.modules.location.baidumap;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.event.CollectionEvent;
import com.peldeno.cc.common.utils.CheckPermissionUtil;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.LengthFilter;
import com.peldeno.cc.common.utils.callback.PermissionCallback;
import com.peldeno.cc.data.bean.LocationInfo;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.chat.utils.IMForwardHelperKt;
import com.peldeno.cc.modules.location.NavUtils;
import com.peldeno.common.utils.DateUtil;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ShowBaiduMapLocationActivity extends BaseMvpActivity {
    /**
     * Intent key of a CollectionBean; when present, the screen shows the item as a collection
     * entry.
     */
    public static final String COLLECTION_KEY = "Message_Content";

    @BindView(R.id.mv_map)
    MapView mvMap;
    @BindView(R.id.tv_location_name)
    TextView tvLocationName;
    @BindView(R.id.tv_location_addr)
    TextView tvLocationAddr;
    /**
     * 编辑状态，为2时不显示菜单
     */
    public static final String EDIT_STATUS = "EDIT_STATUS";

    @BindView(R.id.civ_menu)
    View civMenu;
    @BindView(R.id.ll_title)
    View llTitle;
    @BindView(R.id.tv_item_text_time)
    TextView tvItemTextTime;

    /**
     * Static, so a single filter built with 10 is shared by all instances; it is applied to the
     * sender's nickname in the collection title.
     */
    private static LengthFilter lengthFilter = new LengthFilter(10);

    private BaiduMap baiduMap;
    private boolean allowLocation = false;
    private LocationClient mLocClient;
    private PoiInfo poiInfo;
    /**
     * Stays null until the first fix, so the locate button does nothing before then.
     */
    private LatLng lastMyLocation;//定位点
    /**
     * Non-null only when the intent carried COLLECTION_KEY; it turns on the title row, the menu
     * and the dialog.
     */
    private CollectionBean collectionBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_baidu_map_location;
    }

    @Override
    protected void initView() {
        //不显示缩放按钮
        mvMap.showZoomControls(false);
        //实例化BaiduMap
        baiduMap = mvMap.getMap();
        //设置地图类型，这里使用最常用的地图类型，普通地图
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //定制Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.location_pin);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(poiInfo.location)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        baiduMap.addOverlay(option);
        //显示地点名字地址
        tvLocationName.setText(poiInfo.name);
        tvLocationAddr.setText(poiInfo.address);

        // Centres on the place at zoom 18 straight away, before any location fix.
        resetView(poiInfo.location);

        //请求到百度地图所需的权限
        CheckPermissionUtil checkPermissionUtil = new CheckPermissionUtil();
        // The location layer and client are set up only here. Without permission the place is
        // still shown, but iv_location is made visible only by a fix.
        checkPermissionUtil.checkLocationPermission(new PermissionCallback.checkLocationPermission() {
            @Override
            public void callback() {
                allowLocation = true;
                baiduMap.setMyLocationEnabled(true);//开启地图的定位图层
                MyLocationConfiguration configuration = new MyLocationConfiguration(
                        MyLocationConfiguration.LocationMode.NORMAL, true, null);
                //设置定位配置参数
                baiduMap.setMyLocationConfiguration(configuration);
                registerLocationListener();
                //定位初始化
                LocationClientOption locOption = new LocationClientOption();
                locOption.setOpenGps(true);//设置是否使用gps定位
                locOption.setCoorType("bd09ll");
                locOption.setLocationPurpose(LocationClientOption.BDLocationPurpose.Transport);
                // Asks for a fix every 1000 ms, so lastMyLocation keeps following the device until
                // onDestroy stops the client.
                locOption.setScanSpan(1000);
                mLocClient.setLocOption(locOption);
                mLocClient.start();
            }
        });

        if (collectionBean != null) { //如果是收藏就显示菜单
            // A missing EDIT_STATUS reads as 0, which keeps the menu; only 2 hides it. The title
            // row shows in both cases.
            if (getIntent().getIntExtra(EDIT_STATUS, 0) != 2) {
                civMenu.setVisibility(View.VISIBLE);
            }
            llTitle.setVisibility(View.VISIBLE);
            // The title is the header string, the filtered sender name, a space and the formatted
            // collection time. getCollectionTime must parse as a long, or Long.parseLong throws
            // NumberFormatException.
            String fmNickName = UserDaoHelper.instance().getUserNameById(String.valueOf(collectionBean.getSenderId()));
            String collectionTime = getString(R.string.collection_review_come_from_text_head)
                    .concat(lengthFilter.filter(fmNickName))
                    .concat(" ").concat(DateUtil.getTimeStringAutoShort(Long.parseLong(collectionBean.getCollectionTime()), false));

            tvItemTextTime.setText(collectionTime);
        }
    }


    @Override
    protected void initData() {
        // 获取传递过来的参数
        if (getIntent().hasExtra("Location_Key")) {
            LocationInfo locationInfo = getIntent().getParcelableExtra("Location_Key");
            poiInfo = locationInfo.getBaiduPoiInfo();
        }

        // Checked second, so a collection extra replaces any poiInfo already built from
        // Location_Key.
        if (getIntent().hasExtra(COLLECTION_KEY)) {
            collectionBean = getIntent().getParcelableExtra(COLLECTION_KEY);
            LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(collectionBean);
            poiInfo = new PoiInfo();
            poiInfo.setName(locationMessageBean.getName());
            poiInfo.setAddress(locationMessageBean.getAddress());
            poiInfo.setLocation(new LatLng(locationMessageBean.getLatitude(), locationMessageBean.getLongitude()));
        }
    }

    private void registerLocationListener() {
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation == null) {
                    return;
                }
                // The locate button is shown from the first fix on, since only then is there a
                // position to jump to.
                findViewById(R.id.iv_location).setVisibility(View.VISIBLE);
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius())
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                // Unlike the picker, this listener accepts every non-null fix whatever its type,
                // and the camera never moves on its own.
                lastMyLocation = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
                baiduMap.setMyLocationData(locData);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // No permission check here, because the map view is set up in initView regardless of
        // permission.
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
        // mLocClient exists only if permission was granted. Without it the stop call is skipped to
        // avoid using a null client.
        if (allowLocation) {
            mLocClient.stop();
        }
        mvMap.onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @OnClick({R.id.btn_nav, R.id.iv_location, R.id.iv_nav_back, R.id.iv_marker, R.id.civ_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_nav:
                // Builds a LocationInfo from the shown place for the navigation chooser.
                LocationInfo locationInfo = LocationInfo.CREATOR.createLocationInfo(poiInfo);
                NavUtils.showNavChooseDialog(this, locationInfo);
                break;
            case R.id.iv_marker:
                // Jumps back to the marked place.
                resetView(poiInfo.location);
                break;
            case R.id.iv_location:
                if (lastMyLocation != null) {
                    resetView(lastMyLocation);
                }
                break;
            case R.id.civ_menu:
                // Passes the field collectionBean, which initView requires to be non-null before
                // it makes the menu visible.
                showCollectionMenuDialog(collectionBean, this);
                break;
            case R.id.iv_nav_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Jumps without animation to latLng at zoom 18. Used for the first view, the marker button and
     * the locate button.
     */
    private void resetView(LatLng latLng) {
        MapStatus.Builder builder = new MapStatus.Builder().target(latLng);
        builder.zoom(18);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }


    @Override
    public void finish() {
        super.finish();
        // Closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * 收藏详情更多菜单
     */
    public void showCollectionMenuDialog(CollectionBean collectionBean, FragmentActivity baseMvpActivity) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_collection_review_menu)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView tvForward = holder.getView(R.id.tv_forward);
                        TextView tvDelete = holder.getView(R.id.tv_delete);
                        TextView tvCancel = holder.getView(R.id.tv_cancel);

                        // Content type 2 hides forwarding; delete and cancel stay available.
                        if (collectionBean.getContentType() == 2) {
                            tvForward.setVisibility(View.GONE);
                        }

                        tvForward.setOnClickListener(view -> {
                            // Forwarding builds a new message from the parsed name, address and
                            // coordinates rather than reusing the stored bean.
                            LocationMessageBean locationMessageBean = LocationMessageBean.parseMsgContent(collectionBean);
                            MessageBean messageBean = LocationMessageBean.createMessageBean(locationMessageBean.getName(), locationMessageBean.getAddress(), locationMessageBean.getLatitude(), locationMessageBean.getLongitude(), 1, 1);
                            IMForwardHelperKt.forward(ShowBaiduMapLocationActivity.this, messageBean);
                            dialog.dismiss();
                        });

                        tvDelete.setOnClickListener(view -> {
                            // The menu closes before the confirmation dialog opens.
                            dialog.dismiss();
                            DialogUtils.showCommonContentBlueConfirmButtonDialogForPhone(baseMvpActivity.getSupportFragmentManager(), baseMvpActivity.getString(R.string.collection_delete_items),
                                    new DialogUtils.OnDialogButtonClickListener() {
                                        @Override
                                        public void onConfirmClick() {
                                            // The deletion is posted on the EventBus as a
                                            // CollectionEvent with code 1 and a one-item list.
                                            // Whatever subscribes to that event handles it, and
                                            // this screen then closes.
                                            ArrayList list = new ArrayList<>();
                                            list.add(collectionBean);
                                            EventBus.getDefault().post(new CollectionEvent<>(1, list));

                                            baseMvpActivity.finish();
                                        }
                                    });
                        });

                        tvCancel.setOnClickListener(view -> {
                            dialog.dismiss();
                        });
                    }
                })
                .setOutCancel(true)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(baseMvpActivity.getSupportFragmentManager());
    }
}
