/*
 * Lets the user pick a nearby point of interest on an AMap map and returns it to the caller as a
 * LocationInfo result. Once location permission is granted, the map is set up with this activity
 * as its location source. AMap then calls activate, which starts a one-shot location fix, and
 * onLocationChanged records the fix and searches around it. Releasing a map drag, tapping the
 * location button or pulling to refresh also runs a search, and each search replaces the list and
 * preselects its first entry.
 */
package com.peldeno.cc.modules.location.amap

import android.os.Bundle
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseMvpActivity
import com.peldeno.cc.common.utils.CheckPermissionUtil
import com.peldeno.cc.data.bean.LocationInfo
import com.peldeno.cc.modules.location.GaoDeLocationAdapter
import com.peldeno.cc.modules.location.MapManager
import com.peldeno.common.base.BasePresenter
import com.peldeno.common.utils.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_select_amap_location.*

class SelectAMapLocationActivity : BaseMvpActivity<BasePresenter>(), LocationSource,
    AMapLocationListener {

    private lateinit var locationAdapter: GaoDeLocationAdapter
    // The list handed to the adapter; the search callback clears it before loading new results.
    private val data = arrayListOf<PoiItemV2>()

    // The last successful fix; it stays null until onLocationChanged succeeds, and until then the
    // location button does nothing.
    private var myLocation: AMapLocation? = null
    // The centre for the next pull-to-refresh search, updated on camera moves, touch release and
    // each fix; when it is null, refresh just closes after 500 ms.
    private var lastTouchMoveTarget: LatLng? = null

    //AMap是地图对象
    private lateinit var mAMap: AMap

    //声明定位回调监听器
    private var mlocationClient: AMapLocationClient? = null
    // Set by activate and cleared by deactivate; onLocationChanged treats null as a failure and
    // shows a toast instead of using the fix.
    private var mListener: LocationSource.OnLocationChangedListener? = null

    //声明AMapLocationClientOption对象
    private lateinit var mLocationOption: AMapLocationClientOption

    override fun getLayoutId(): Int = R.layout.activity_select_amap_location

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The MapView needs the activity lifecycle forwarded to it, here and in onResume, onPause
        // and onDestroy.
        mv_map.onCreate(savedInstanceState)
    }

    override fun initView() {
        val checkPermissionUtil = CheckPermissionUtil()
        // mAMap is assigned only inside this callback, so map setup waits until location
        // permission is granted.
        checkPermissionUtil.checkLocationPermission { this.initGaoDeMap() }

        rv_content.layoutManager =
            LinearLayoutManager(this)

        locationAdapter = GaoDeLocationAdapter(data)
        // A tapped row recentres the map on that POI and becomes the one to send; the whole list
        // is redrawn so the selection mark moves.
        locationAdapter.setOnItemClick { item ->
            val lat = item.latLonPoint.latitude
            val lng = item.latLonPoint.longitude
            moveCameraPosition(lat, lng)
            locationAdapter.curPoi = item
            locationAdapter.notifyDataSetChanged()
        }
        rv_content.adapter = locationAdapter
        initRefreshListener()
    }

    /**
     * 地图view移动
     */
    private fun moveCameraPosition(lat: Double, lng: Double) {
        lastTouchMoveTarget = LatLng(lat, lng)
        // The current zoom is reused so only the centre changes; for example, at zoom 16 the map
        // stays at 16 after the move.
        val zoomValue = mAMap.cameraPosition.zoom
        val cameraPosition = CameraPosition.Builder().target(
            LatLng(lat, lng)
        )
            .zoom(zoomValue)
            .build()
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition)
        mAMap.moveCamera(cameraUpdate)
    }

    private fun initGaoDeMap() {
        // 开启定位
        AMapLocationClient.updatePrivacyAgree(CCApplication.getContext(), true)
        AMapLocationClient.updatePrivacyShow(CCApplication.getContext(), true, true)
        // 开启poi搜索
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)

        mAMap = mv_map.map
        mAMap.uiSettings.isZoomControlsEnabled = false
        // Zooms in by 6 levels from the default camera before the first fix arrives.
        mAMap.moveCamera(CameraUpdateFactory.zoomBy(6f))

        // Registering as the location source and enabling the my-location layer makes AMap call
        // activate.
        mAMap.setLocationSource(this)    //地图设置定位监听
        mAMap.isMyLocationEnabled = true  //显示定位层并可触发此图层
        mAMap.setMyLocationType(1)
        mAMap.uiSettings.isMyLocationButtonEnabled = false //取消默认定位按钮
        // Only lifting the finger starts a search, using the camera centre at that moment, so one
        // drag gives one search.
        mAMap.setOnMapTouchListener { motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                lastTouchMoveTarget = mAMap.cameraPosition.target
                setSearchApi(mAMap.cameraPosition.target)
            }
        }
    }

    /**
     * poi搜索
     */
    private fun setSearchApi(latitude: Double, longitude: Double) {
       setSearchApi(LatLng(latitude, longitude))
    }

    /**
     * poi搜索
     */
    private fun setSearchApi(latLng: LatLng) {
        // A pipe-separated list of POI categories that the search is limited to.
        val mType = ("汽车服务|汽车销售|汽车维修|餐饮服务|购物服务|生活服务|体育休闲服务|" +
                "医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|" +
                "金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施")
        val query = PoiSearchV2.Query("", mType, "")// 第一个参数表示搜索字符串，第二个参数表示POI搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.isDistanceSort = true // true表示按距离排序
        query.pageSize = 20// 设置每页最多返回多少条poiItem
        query.pageNum = 1//设置查第一页

        try {
            val poiSearch = PoiSearchV2(this, query)
            // Searches within 1000 m of the point with distance sorting on, so page 1 holds at
            // most the 20 closest matches.
            poiSearch.bound = PoiSearchV2.SearchBound(
                LatLonPoint(
                    latLng.latitude,
                    latLng.longitude
                ), 1000, true
            )
            poiSearch.setOnPoiSearchListener(object : PoiSearchV2.OnPoiSearchListener {
                // Runs when the asynchronous search finishes; the first POI is preselected, and an
                // empty result sets the selection to null, so send then shows the empty-location
                // toast.
                override fun onPoiSearched(poiResultV2: PoiResultV2, i: Int) {
                    data.clear()
                    locationAdapter.curPoi = poiResultV2.pois.firstOrNull()
                    locationAdapter.data.addAll(poiResultV2.pois)
                    // Scrolls back to the top so the preselected first entry is visible.
                    rv_content.scrollToPosition(0)
                    locationAdapter.setNewData(data)
                    // Ends the refresh spinner whether or not a pull-to-refresh started this
                    // search.
                    srl_content.finishRefresh()
                }

                override fun onPoiItemSearched(poiItemV2: PoiItemV2, i: Int) {}
            })
            poiSearch.searchPOIAsyn()
        } catch (e: AMapException) {
            srl_content.finishRefresh()
            e.printStackTrace()
        }
    }

    private fun initRefreshListener() {
        srl_content.setEnableRefresh(true)
        srl_content.setOnRefreshListener { refreshLayout ->
            val latLng = lastTouchMoveTarget
            if (latLng != null) {
                setSearchApi(latLng)
            } else {
                // With no known centre there is nothing to search, so the spinner closes after 500
                // ms.
                refreshLayout.finishRefresh(500)
            }
        }
    }

    @OnClick(R.id.iv_close, R.id.tv_send, R.id.iv_location)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_location -> setMyLocation()
            R.id.iv_close -> finish()
            // Sends only when a POI is selected; its title becomes the name and its snippet the
            // address.
            R.id.tv_send -> if (locationAdapter.curPoi != null) {
                val result = Intent()
                val locationInfo = LocationInfo()
                val poi = locationAdapter.curPoi

                locationInfo.name = poi.title
                locationInfo.address = poi.snippet
                locationInfo.latitude = poi.latLonPoint.latitude
                locationInfo.longitude = poi.latLonPoint.longitude
                result.putExtra(MapManager.LOCATION_KEY, locationInfo)
                // The result goes back to the fragment that MapManager used to start this activity
                // with request code 25.
                setResult(RESULT_OK, result)
                finish()
            } else {
                ToastUtils.show(getString(R.string.conversation_toast_check_location_empty))
            }
            else -> {
            }
        }
    }

    private fun setMyLocation() {
        // Does nothing before the first successful fix; otherwise it recentres the map, stores the
        // point for refresh and searches around it.
        if (myLocation != null) {
            val lat = myLocation!!.latitude
            val lng = myLocation!!.longitude
            lastTouchMoveTarget = LatLng(lat, lng)
            moveCameraPosition(lat, lng)
            setSearchApi(lat, lng)
        }
    }

    override fun onResume() {
        super.onResume()
        mv_map.onResume()
    }

    override fun onPause() {
        super.onPause()
        mv_map.onPause()
        // Location updates stop whenever the activity leaves the foreground.
        deactivate()
    }

    override fun onDestroy() {
        super.onDestroy()
        mv_map.onDestroy()
        // The client exists only once activate has run, so this call is null-safe.
        mlocationClient?.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    // Every exit passes through here, including send and close, so no closing animation plays.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * 定位
     */
    override fun activate(onLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        mListener = onLocationChangedListener
        // The client is built only once; later activate calls only replace mListener.
        if (mlocationClient == null) {
            try {
                //初始化client
                mlocationClient = AMapLocationClient(this)
                //设置定位参数
                mLocationOption = AMapLocationClientOption()
                mlocationClient?.let {
                    //设置定位模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
                    mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving
                    // Together with cache use and battery-saving mode, this requests one fix per
                    // startLocation.
                    mLocationOption.isOnceLocation = true//设置是否只定位一次,默认为false
                    mLocationOption.isSensorEnable = true
                    mLocationOption.setLocationCacheEnable(true)
                    mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn
                    it.setLocationListener(this)
                    it.setLocationOption(mLocationOption)
                    it.startLocation() //启动定位
                    // Centres the map on the last known position right away, before the new fix
                    // arrives; any exception from this block is caught and printed below.
                    moveCameraPosition(it.lastKnownLocation.latitude,it.lastKnownLocation.longitude)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun deactivate() {
        // Clearing the listener makes any later callback show the failure toast instead of using
        // the fix.
        mListener = null
        if (mlocationClient != null) {
            mlocationClient?.stopLocation()
            mlocationClient?.onDestroy()
        }
    }

    override fun onLocationChanged(aMapLocation: AMapLocation) {
        if (mListener == null) {
            ToastUtils.show(R.string.app_poi_fail_tips)
            return
        }
        //定位成功回调信息，设置相关消息
        if (aMapLocation.errorCode == 0) {
            // Passing the fix to AMap's listener draws the my-location dot.
            mListener?.onLocationChanged(aMapLocation)//显示系统小蓝点
            myLocation = aMapLocation
            lastTouchMoveTarget = LatLng(aMapLocation.latitude, aMapLocation.longitude)
            // Each successful fix starts a new search around it, which replaces the list.
            setSearchApi(LatLng(aMapLocation.latitude, aMapLocation.longitude))
        }
    }
}
