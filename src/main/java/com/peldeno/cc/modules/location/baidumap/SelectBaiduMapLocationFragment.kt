/*
 * Lets the user pick a place on a Baidu map and post it as a location message into a conversation.
 * Once location permission is granted, a LocationClient feeds fixes into the map's location layer,
 * and while the map is locked to the user each fix re-centers it and starts a reverse geocode.
 * Finger lifts on the map and pull-to-refresh also start a reverse geocode. The GeoCoder callback
 * rebuilds the shared `data` list shown by LocationAdapter, whose `curPoi` is the current
 * selection. The send button turns that selection into a LocationInfo for the conversation view
 * model and asks the parent's ChatListViewModel to close the selector.
 */
package com.peldeno.cc.modules.location.baidumap

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseFragment
import com.peldeno.cc.common.utils.CheckPermissionUtil
import com.peldeno.cc.data.bean.LocationInfo
import com.peldeno.cc.modules.chat.viewmodel.ChatListViewModel
import com.peldeno.cc.modules.conversation.viewmodel.ChatViewModelFactory
import com.peldeno.cc.modules.conversation.viewmodel.ConversationViewModel
import com.peldeno.cc.modules.conversation.views.MessageLoadMoreLayout
import com.peldeno.cc.modules.location.LocationAdapter
import com.peldeno.common.utils.toast.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_baidu_location.*
import java.util.Collections

/**
 * 选择并发送位置信息
 *
 */
class SelectBaiduMapLocationFragment : BaseFragment() {

    /**
     * Set only inside the permission callback, which also creates the map, client and geocoder, so
     * the lifecycle overrides check it before touching those lateinit fields.
     */
    private var allowLocation = false

    private lateinit var mLocClient: LocationClient
    private lateinit var baiduMap: BaiduMap
    private lateinit var geoCoder: GeoCoder
    private lateinit var locationAdapter: LocationAdapter

    private lateinit var chatListViewModel: ChatListViewModel
    private lateinit var conversationViewModel: ConversationViewModel

    //上一次poi搜索的位置
    private var lastPoiTarget: LatLng? = null
    /**
     * Ensures the pull-to-refresh listener is installed once, after the first successful reverse
     * geocode.
     */
    private var refreshListenerHasInit = false //是否初始化过刷新
    /**
     * While true, location fixes move the map to the user; any map touch, a list pick, or a fix
     * under 100 m radius clears it.
     */
    private var lockMyLocationInMap = true //是否锁定地图上的

    /**
     * Backing list that the geocode callback clears and refills in place before handing it to the
     * adapter.
     */
    private val data = ArrayList<PoiInfo>()

    /**
     * Last fix accepted while locked; the locate button re-centers on it.
     */
    var myLocation: BDLocation? = null

    companion object {
        const val SESSION_KEY = "sessionKey"

        /**
         * The key stored here is read back in initData with a non-null cast, so a missing key
         * throws there.
         */
        fun newInstance(sessionKey: String) = SelectBaiduMapLocationFragment().apply {
            arguments = Bundle().apply {
                putString(SESSION_KEY, sessionKey)
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_baidu_location

    override fun initData() {
        // Scoped to the parent fragment, so this fragment posts to the same instance the parent
        // gets.
        chatListViewModel = ViewModelProvider(requireParentFragment())
            .get(ChatListViewModel::class.java)
        val sessionKey = requireArguments().getString(SESSION_KEY) as String
        conversationViewModel = ChatViewModelFactory.getConversationViewModel(sessionKey)
    }

    override fun initView() {
        // The map is set up only after permission is granted, while the list below is set up
        // regardless.
        CheckPermissionUtil().checkLocationPermission {
            allowLocation = true
            initBaiDuMap()
        }
        //初始化地点
        val linearLayoutManager = LinearLayoutManager(requireContext())
        rv_content.layoutManager = linearLayoutManager
        locationAdapter = LocationAdapter(data)
        // Picking a row unlocks the map, clears its overlays, pans to the row's position and marks
        // it as the selection.
        locationAdapter.setOnItemClick {
            lockMyLocationInMap = false
            baiduMap.clear()
            val u = MapStatusUpdateFactory.newLatLng(it.location)
            baiduMap.animateMapStatus(u)
            locationAdapter.curPoi = it
            locationAdapter.notifyDataSetChanged()

        }
        rv_content.adapter = locationAdapter
    }

    private fun initBaiDuMap() {
        mv_map.showZoomControls(false)
        baiduMap = mv_map.map
        baiduMap.mapType = BaiduMap.MAP_TYPE_NORMAL
        //开启定位图层
        baiduMap.isMyLocationEnabled = true
        //设置定位的状态
        val mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL
        // Arguments are the display mode, direction display enabled, and no custom marker bitmap.
        val locationConfiguration = MyLocationConfiguration(mCurrentMode, true, null)
        baiduMap.setMyLocationConfiguration(locationConfiguration)
        //定位初始化
        registerLocationListener()
        val mLocationOption = LocationClientOption().apply {
            // Asks for Baidu's bd09ll coordinates, so fixes can go to the map and geocoder without
            // conversion.
            this.setCoorType("bd09ll")
            this.locationPurpose = LocationClientOption.BDLocationPurpose.Transport
        }
        mLocClient.locOption = mLocationOption
        mLocClient.start()
        //初始化pioSearch的网络请求
        setOnGetGeoCodeResultListener()
        //初始化手指地图的触摸监听
        setOnMapTouchListener()
        srl_content.setRefreshHeader(MessageLoadMoreLayout(requireContext()))
    }

    private fun setOnMapTouchListener() {
        baiduMap.setOnMapTouchListener { event ->
            lockMyLocationInMap = false
            // Action 1 is a finger lift, so the search runs once per gesture on the map's new
            // center, while every touch event unlocks the map.
            if (event.action == 1) {
                val target = baiduMap.mapStatus.target
                searchPoi(target)
            }
        }
    }

    private fun setOnGetGeoCodeResultListener() {
        geoCoder = GeoCoder.newInstance()
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(result: GeoCodeResult) {
                if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                    //没有检索到结果
                }
            }

            override fun onGetReverseGeoCodeResult(res: ReverseGeoCodeResult) {
                // Stops the refresh animation that searchPoi started before any branch, so it also
                // ends on errors.
                srl_content.finishRefresh()
                if (res.error == SearchResult.ERRORNO.NETWORK_TIME_OUT || res.error == SearchResult.ERRORNO.NETWORK_ERROR) {
                    ToastUtils.show(R.string.main_form_toast_no_network_confirm_open)
                    return
                }
                // 详细地址结果
                if (res.error != SearchResult.ERRORNO.NO_ERROR) {
                    ToastUtils.show(R.string.app_poi_fail_tips)
                } else {
                    // The old list and selection are dropped before rebuilding, so a failed search
                    // keeps the previous results.
                    data.clear()
                    locationAdapter.curPoi = null
                    // 获得周边地址,以及位置描述信息
                    // 获得当前详细地址 和当前描述
                    val mCurrentInfo = PoiInfo()
                    mCurrentInfo.address = res.address
                    mCurrentInfo.location = res.location
                    mCurrentInfo.name = res.sematicDescription
                    // 周边地址
                    val poiInfoList = res.poiList
                    if (!poiInfoList.isNullOrEmpty()) {
                        // Ascending by distance; for distances 30, 0 and 12 the order becomes 0,
                        // 12, 30 and the 0 m entry becomes the selection.
                        Collections.sort(
                            poiInfoList
                        ) { o1, o2 -> o1.distance - o2.distance }
                        if (poiInfoList[0].distance == 0) {
                            locationAdapter.curPoi = poiInfoList[0]
                        }
                        data.addAll(poiInfoList)
                    }
                    // With no POI exactly at the target, a row built from the address and semantic
                    // description is inserted at the top and selected, but only if that
                    // description is non-empty.
                    if (locationAdapter.curPoi == null && !TextUtils.isEmpty(mCurrentInfo.name)) {
                        locationAdapter.curPoi = mCurrentInfo
                        data.add(0, mCurrentInfo)
                    }
                    rv_content.scrollToPosition(0)
                    locationAdapter.setNewData(data)
                    // The first successful result enables pull-to-refresh; later calls return at
                    // once.
                    initRefreshListener()
                }
            }
        })
    }

    private fun initRefreshListener() {
        if (refreshListenerHasInit) {
            return
        }
        refreshListenerHasInit = true
        srl_content.setEnableRefresh(true)
        srl_content.setOnRefreshListener {
            // Refresh repeats the last searched point; with none recorded it only ends the
            // animation after 500 ms.
            lastPoiTarget?.also { p ->
                searchPoi(p)
            } ?: kotlin.run {
                it.finishRefresh(500)
            }
        }
    }

    //初始化定位监听
    private fun registerLocationListener() {
        mLocClient = LocationClient(requireContext())
        mLocClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation) {
                // Fixes that are not GPS, network or offline results are ignored entirely.
                if (location.locType != BDLocation.TypeGpsLocation &&
                    location.locType != BDLocation.TypeNetWorkLocation &&
                    location.locType != BDLocation.TypeOffLineLocation
                ) {
                    return
                }
                val locData = MyLocationData.Builder()
                    .accuracy(location.radius)
                    .latitude(location.latitude)
                    .longitude(location.longitude).build()
                // The location layer is updated on every accepted fix, even after the map is
                // unlocked.
                baiduMap.setMyLocationData(locData)
                if (lockMyLocationInMap) {
                    // A radius of 150 keeps the client running and re-centers again on the next
                    // fix; a later radius of 40 stops the client and unlocks, so later touches
                    // aren't overridden.
                    if (location.radius < 100) {
                        //定位精度小于100,就关闭定位,并缓存起来
                        lockMyLocationInMap = false
                        mLocClient.stop()
                    }

                    Log.i(
                        "location", "location:" + location.locType + "," + location.coorType + "," +
                                location.radius
                    )
                    myLocation = location
                    setMyLocation()
                }
            }
        })
    }

    private fun setMyLocation() {
        // Does nothing until a fix has been stored; otherwise zooms to level 18 on the fix and
        // searches around it.
        myLocation?.apply {
            val latitude = latitude
            val longitude = longitude
            val ll = LatLng(latitude, longitude)
            val builder = MapStatus.Builder()
            builder.target(ll).zoom(18.0f)
            baiduMap.animateMapStatus(
                MapStatusUpdateFactory
                    .newMapStatus(
                        builder.build()
                    )
            )
            //重新定位
            searchPoi(ll)
        }
    }

    override fun onResume() {
        super.onResume()
        if (allowLocation) {
            mv_map.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (allowLocation) {
            mv_map.onPause()
        }
    }

    /**
     * Resources are released only when the permission path created them.
     */
    override fun onDestroyView() {
        if (allowLocation) {
            mv_map?.onDestroy()
            mLocClient.stop()
            geoCoder.destroy()
        }
        super.onDestroyView()
    }


    fun searchPoi(target: LatLng) {
        Log.i("location", "searchPoi:" + target.latitude + "," + target.longitude)
        // Remembered so pull-to-refresh can repeat this search.
        this.lastPoiTarget = target
        // Shows the refresh animation without firing the refresh listener; the geocode result
        // arrives asynchronously in the callback above.
        srl_content.autoRefreshAnimationOnly()
        geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(target))
    }


    @OnClick(R.id.tv_send, R.id.iv_location, R.id.tvCancel)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_location -> {
                setMyLocation()
            }
            //取消
            R.id.tvCancel -> {
                // -1 is posted on both cancel and successful send to close the selector.
                chatListViewModel.closeSessionSelector.postValue(-1)
            }
            //发送
            R.id.tv_send -> {
                // Without a selected row, only a toast is shown and nothing is sent.
                if (locationAdapter.curPoi != null) {
                    val locationInfo = locationAdapter.curPoi.let {
                        LocationInfo(
                            it.name,
                            it.address,
                            it.location.latitude,
                            it.location.longitude
                        )
                    }
                    // The selected row's name, address, latitude and longitude go to the
                    // conversation as one LocationInfo.
                    conversationViewModel.sendLocationLiveData.postValue(
                        locationInfo
                    )
                    chatListViewModel.closeSessionSelector.postValue(-1)
                } else {
                    ToastUtils.show(getString(R.string.conversation_toast_check_location_empty))
                }
            }
        }
    }
}
