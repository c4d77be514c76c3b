/*
 * Shows one place on a Baidu map, with a pin, its name and its address, and optionally the user's
 * own live position. initData fills sessionPoiInfo from the intent, and initView then reads it to
 * place the marker and centre the view, so initData has to run first. Once location permission is
 * granted, a LocationClient reports a fix every second, which moves the my-location dot and
 * updates lastMyLocation. When the place comes from a collected item, a caption naming the sender
 * and time is shown, along with a menu that forwards the place as a new message or asks to delete
 * the item.
 */
package com.peldeno.cc.modules.location;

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
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.UserDaoHelper;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.modules.chat.utils.IMForwardHelperKt;
import com.peldeno.common.utils.DateUtil;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShowLocationActivity extends BaseMvpActivity {
    /**
     * Intent extra that carries a ready PoiInfo to display.
     */
    public static final String LOCATION_KEY = "Location_Key";
    /**
     * Intent extra that carries a CollectionBean whose content is parsed into a place; if both
     * extras are present, this one wins.
     */
    public static final String COLLECTION_KEY = "Message_Content";
    /**
     * Intent extra read only for collected items; the value 2 hides the menu button.
     */
    public static final String EDIT_STATUS = "EDIT_STATUS";
    /**
     * Shared filter applied to the sender's display name before it goes into the collection
     * caption.
     */
    private static LengthFilter lengthFilter = new LengthFilter(10);
    @BindView(R.id.mv_map)
    MapView mvMap;
    @BindView(R.id.tv_item_collection_text_time)
    TextView tvItemTextTime;
    @BindView(R.id.tv_location_name)
    TextView tvLocationName;
    @BindView(R.id.tv_location_addr)
    TextView tvLocationAddr;
    @BindView(R.id.civ_menu)
    View civMenu;
    @BindView(R.id.ll_title)
    View llTitle;
    private BaiduMap baiduMap;
    /**
     * The place being shown; it drives the marker, both text views, the marker button and
     * navigation.
     */
    private PoiInfo sessionPoiInfo;
    /**
     * Set only inside the permission callback, which is also where mLocClient is created;
     * onDestroy checks it so it never stops a client that was never built.
     */
    private boolean allowLocation = false;
    /**
     * Latest fix from the location client; it stays null until the first fix, so the my-location
     * button does nothing before then.
     */
    private LatLng lastMyLocation;
    private LocationClient mLocClient;
    /**
     * Non-null only when the screen was opened with COLLECTION_KEY; it switches on the title bar,
     * the caption and the menu.
     */
    private CollectionBean collectionBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_location;
    }

    @Override
    protected void initView() {
        mvMap.showZoomControls(false);
        baiduMap = mvMap.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Drops the pin marker on the place before centring, so it is visible as soon as the map
        // settles.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.location_pin);
        OverlayOptions option = new MarkerOptions()
                .position(sessionPoiInfo.location)
                .icon(bitmap);
        baiduMap.addOverlay(option);
        tvLocationName.setText(sessionPoiInfo.name);
        tvLocationAddr.setText(sessionPoiInfo.address);
        // Starts centred on the place at zoom 18.
        resetView(sessionPoiInfo.location);
        CheckPermissionUtil checkPermissionUtil = new CheckPermissionUtil();
        // Everything in this callback runs only once location permission is granted; without it
        // the map shows just the place.
        checkPermissionUtil.checkLocationPermission(new PermissionCallback.checkLocationPermission() {
            @Override
            public void callback() {
                allowLocation = true;
                baiduMap.setMyLocationEnabled(true);
                // NORMAL mode draws the user's dot without making the map follow it, so the view
                // stays on the place; true enables direction and null keeps the default icon.
                MyLocationConfiguration configuration = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
                baiduMap.setMyLocationConfiguration(configuration);
                // Must come before setLocOption and start, because it is what creates mLocClient.
                registerLocationListener();
                LocationClientOption option = new LocationClientOption();
                option.setOpenGps(true);
                // bd09ll asks for coordinates in the same system the Baidu map uses, so fixes land
                // where the map expects them.
                option.setCoorType("bd09ll");
                option.setLocationPurpose(LocationClientOption.BDLocationPurpose.Transport);
                // Requests a fix every 1000 ms, so onReceiveLocation keeps firing while the screen
                // is open.
                option.setScanSpan(1000);
                mLocClient.setLocOption(option);
                mLocClient.start();
            }
        });
        if (collectionBean != null) {
            // A missing extra reads as 0, which shows the menu; only the value 2 keeps it hidden.
            if (getIntent().getIntExtra(ShowLocationActivity.EDIT_STATUS, 0) != 2) {
                civMenu.setVisibility(View.VISIBLE);
            }
            llTitle.setVisibility(View.VISIBLE);
            String userName = UserDaoHelper.instance().getUserNameById(String.valueOf(collectionBean.getSenderId()));
            // Caption is the header string, then the sender name after the length filter, a space,
            // then the collection time, which is stored as a numeric string and parsed to a long.
            String collectionText = getString(R.string.collection_review_come_from_text_head).concat(lengthFilter.filter(userName)).concat(" ").concat(DateUtil.getTimeStringAutoShort(Long.parseLong(collectionBean.getCollectionTime()), false));
            tvItemTextTime.setText(collectionText);
        }
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra(LOCATION_KEY)) {
            PoiInfo infoTemp = getIntent().getParcelableExtra(LOCATION_KEY);
            sessionPoiInfo = infoTemp;
        }
        // Checked after LOCATION_KEY, so a collected item overrides any PoiInfo passed alongside
        // it.
        if (getIntent().hasExtra(COLLECTION_KEY)) {
            collectionBean = getIntent().getParcelableExtra(COLLECTION_KEY);
            // Rebuilds a PoiInfo from the collected content's name, address and coordinates, so
            // the rest of the screen handles both sources the same way.
            LocationMessageBean bean = LocationMessageBean.parseMsgContent(collectionBean);
            sessionPoiInfo = new PoiInfo();
            sessionPoiInfo.setName(bean.getName());
            sessionPoiInfo.setAddress(bean.getAddress());
            LatLng point = new LatLng(bean.getLatitude(), bean.getLongitude());
            sessionPoiInfo.setLocation(point);
        }
    }

    private void registerLocationListener() {
        mLocClient = new LocationClient(getApplicationContext());
        mLocClient.registerLocationListener(new BDAbstractLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Receive Location
                if (location == null)
                    return;
                // The my-location button is revealed only once a real fix exists, matching the
                // null guard on lastMyLocation.
                findViewById(R.id.iv_location).setVisibility(View.VISIBLE);
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                // Kept separately so the my-location button can recentre on the user's latest
                // position.
                lastMyLocation = new LatLng(location.getLatitude(), location.getLongitude());
                baiduMap.setMyLocationData(locData);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // mLocClient exists only if permission was granted; see allowLocation.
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

    @OnClick({R.id.iv_back, R.id.btn_nav, R.id.iv_marker, R.id.iv_location, R.id.civ_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_nav:
                // Hands the displayed place to the navigation chooser.
                NavUtils.showNavChooseDialog(this, sessionPoiInfo);
                break;
            case R.id.iv_marker:
                // Recentres on the place at the standard zoom.
                resetView(sessionPoiInfo.location);
                break;
            case R.id.iv_location:
                if (lastMyLocation != null) {
                    resetView(lastMyLocation);
                }
                break;
            case R.id.civ_menu:
                showCollectionMenuDialog(collectionBean, this);
                break;
        }
    }

    /**
     * Jumps straight to the point at zoom 18, replacing the current map status without animation;
     * both the start-up view and the two recentre buttons go through here.
     */
    private void resetView(LatLng point) {
        MapStatus.Builder builder = new MapStatus.Builder().target(point);
        builder.zoom(18);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    @Override
    public void finish() {
        super.finish();
        // Removes the exit animation on every close path, since the back button, back press and
        // delete confirmation all end in finish.
        overridePendingTransition(0, 0);
    }

    /**
     * Bottom-sheet menu for a collected location, with forward, delete and cancel actions.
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

                        // Content type 2 hides the forward action.
                        if (collectionBean.getContentType() == 2) {
                            tvForward.setVisibility(View.GONE);
                        }

                        tvForward.setOnClickListener(v -> {
                            // Forwarding builds a fresh location message from the parsed name,
                            // address and coordinates, not from the stored item itself.
                            LocationMessageBean bean = LocationMessageBean.parseMsgContent(collectionBean);
                            MessageBean messageBean = LocationMessageBean.createMessageBean(bean.getName(), bean.getAddress(), bean.getLatitude(),
                                    bean.getLongitude(), 1, 1);
                            IMForwardHelperKt.forward(ShowLocationActivity.this, messageBean);
                            dialog.dismiss();
                        });
                        tvDelete.setOnClickListener(v -> {
                            // The menu is closed before the confirmation dialog opens, so the two
                            // are never stacked.
                            dialog.dismiss();
                            DialogUtils.showCommonContentBlueConfirmButtonDialogForPhone(baseMvpActivity.getSupportFragmentManager(),
                                    baseMvpActivity.getString(R.string.collection_delete_items), new DialogUtils.OnDialogButtonClickListener() {
                                        @Override
                                        public void onConfirmClick() {
                                            List<CollectionBean> list = new ArrayList<>();
                                            list.add(collectionBean);
                                            // Posts a CollectionEvent with code 1 and a one-item
                                            // list; this screen does not delete anything itself,
                                            // and the deletion is left to whatever subscribes to
                                            // the event.
                                            EventBus.getDefault().post(new CollectionEvent<>(1, list));
                                            baseMvpActivity.finish();
                                        }
                                    });
                        });
                        tvCancel.setOnClickListener(v -> dialog.dismiss());
                    }
                })
                .setOutCancel(true)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(baseMvpActivity.getSupportFragmentManager());
    }
}
