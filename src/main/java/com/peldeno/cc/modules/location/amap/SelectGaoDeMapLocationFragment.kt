/*
 * Lets the user pick a nearby place on an AMap 2D map and send it as a location message in a
 * conversation. Once location permission is granted, the map registers this fragment as its
 * location source, and activate starts a one-shot location client. Each successful fix, finished
 * map drag, pull-to-refresh, list tap or my-location click leads, directly or through
 * lastTouchMoveTarget, to a camera move, a nearby POI search, or both. Search results fill the
 * shared data list, and the adapter's curPoi is the current choice. Send turns curPoi into a
 * LocationInfo, posts it to the conversation view model and closes the selector through the
 * parent's ChatListViewModel.
 */
package com.peldeno.cc.modules.location.amap

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.maps2d.model.MyLocationStyle
import com.amap.api.services.core.AMapException
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItemV2
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.poisearch.PoiResultV2
import com.amap.api.services.poisearch.PoiSearchV2
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseFragment
import com.peldeno.cc.common.utils.CheckPermissionUtil
import com.peldeno.cc.data.bean.LocationInfo
import com.peldeno.cc.modules.chat.viewmodel.ChatListViewModel
import com.peldeno.cc.modules.conversation.viewmodel.ChatViewModelFactory
import com.peldeno.cc.modules.conversation.viewmodel.ConversationViewModel
import com.peldeno.cc.modules.location.GaoDeLocationAdapter
import com.peldeno.common.utils.toast.ToastUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlinx.android.synthetic.main.fragment_gaode_location.*

class SelectGaoDeMapLocationFragment : BaseFragment(), LocationSource, AMapLocationListener {

    /** 高德地图  */
    private lateinit var mAMap: AMap

    /**
     * 定位相关对象
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null
    // Null until activate builds it. deactivate sets it back to null, so the next activate builds
    // a new client and locates again.
    private var mlocationClient: AMapLocationClient? = null
    private lateinit var mLocationOption: AMapLocationClientOption

    /**
     * 上一次的定位
     */
    private var myLocation : AMapLocation? = null

    /**
     * 记录当前地图移动中心
     */
    private var lastTouchMoveTarget : LatLng? = null

    /**
     * 定位列表
     */
    private val data = arrayListOf<PoiItemV2>()
    // Built around the same data list that the POI search callback clears and refills. Its curPoi
    // is the place that Send uses.
    private lateinit var locationAdapter: GaoDeLocationAdapter

    /**
     *会话视图模型
     */
    private lateinit var conversationViewModel: ConversationViewModel
    // Scoped to the parent fragment, so posting closeSessionSelector reaches the parent's own
    // instance.
    private lateinit var chatListViewModel: ChatListViewModel

    companion object {
        const val SESSION_KEY = "sessionKey"

        /**
         * The session key goes into the arguments, so initData can find the conversation again
         * after the fragment is recreated.
         */
        fun newInstance(sessionKey : String) : SelectGaoDeMapLocationFragment{
            val args = Bundle()
            args.putString(SESSION_KEY, sessionKey)
            val fragment = SelectGaoDeMapLocationFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_gaode_location

    override fun initData() {
        chatListViewModel = ViewModelProvider(requireParentFragment()).get(ChatListViewModel::class.java)
        // The cast throws if the fragment was created without a session key, so instances should
        // come from newInstance.
        val sessionKey = requireArguments().getString(SESSION_KEY) as String
        conversationViewModel  = ChatViewModelFactory.getConversationViewModel(sessionKey)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The map view is created with the saved state before the base class's onViewCreated runs.
        mv_map.onCreate(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initView() {
        val checkPermissionUtil = CheckPermissionUtil()
        // The map is set up only in the callback, so without permission mAMap stays uninitialized
        // and no location or search runs.
        checkPermissionUtil.checkLocationPermission {
            initGaoDeMap()
        }

        //初始化列表
        val manager = LinearLayoutManager(requireContext())
        rv_content.layoutManager = manager
        locationAdapter = GaoDeLocationAdapter(data)
        // A tap only moves the camera and marks the item. It does not search again, so the list
        // keeps its order.
        locationAdapter.setOnItemClick { poi ->
            val lat = poi.latLonPoint.latitude
            val lng = poi.latLonPoint.longitude
            moveCameraPosition(lat,lng)
            locationAdapter.curPoi = poi
            locationAdapter.notifyDataSetChanged()
        }
        rv_content.adapter = locationAdapter

        //下拉刷新
        initRefreshListener()
    }

    /**
     * 初始化高德地图配置
     */
    private fun initGaoDeMap() {
        // The AMap privacy consent calls are made before the map and the search objects are used.
        AMapLocationClient.updatePrivacyAgree(CCApplication.getContext(),true)
        AMapLocationClient.updatePrivacyShow(CCApplication.getContext(),true,true)
        ServiceSettings.updatePrivacyShow(context,true,true)
        ServiceSettings.updatePrivacyAgree(context,true)
        mAMap = mv_map.map
        with(mAMap){
            uiSettings.isZoomControlsEnabled = false //不显示缩放按钮
            // zoomBy raises the zoom by 6 levels above the default, which gives a street-level
            // starting view.
            moveCamera(CameraUpdateFactory.zoomBy(6f))
            setLocationSource(this@SelectGaoDeMapLocationFragment)
            setMyLocationStyle(null)
            isMyLocationEnabled = true
            setMyLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE) //用来进行位置显示 每次定位成功之后，地图会自动把位置中心点移动到地图中心点
            uiSettings.isMyLocationButtonEnabled = false //不显示自带定位位置图标
            // Only ACTION_UP is handled, so one drag produces a single search at the final camera
            // centre and not one per move event.
            setOnMapTouchListener { event ->
                when(event.action){
                    MotionEvent.ACTION_UP ->{ //地图结束触摸
                        lastTouchMoveTarget = mAMap.cameraPosition.target //拿到最新视野中心点
                        setSearchApi(mAMap.cameraPosition.target)
                    }
                }
            }
        }
    }

    /**
     * 地址搜索接口
     */
    private fun setSearchApi(lat: Double, lng: Double) = setSearchApi(LatLng(lat, lng))

    private fun setSearchApi(target: LatLng) {
        //界面选择显示的内容，不同type用 | 隔开
        val mType =
            "汽车服务|汽车销售|汽车维修|" +
                "餐饮服务|购物服务|生活服务|" +
                "体育休闲服务|医疗保健服务|住宿服务|" +
                "风景名胜|商务住宅|政府机构及社会团体|科教文化服务|" +
                "交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施"
        // An empty keyword and an empty city make this a pure nearby search, filtered only by the
        // category names joined with "|".
        val query = PoiSearchV2.Query("", mType, "")
        query.setDistanceSort(true) //设置按距离排序
        query.pageSize = 20
        query.pageNum = 1
        val poiSearch: PoiSearchV2
        try {
            poiSearch = PoiSearchV2(requireContext(), query)
            // Searches within 1000 metres of the target. With distance sorting, the first result
            // is the nearest place.
            poiSearch.bound =
                PoiSearchV2.SearchBound(LatLonPoint(target.latitude, target.longitude), 1000, true) //设置周边搜索的中心点以及半径
            poiSearch.setOnPoiSearchListener(object : PoiSearchV2.OnPoiSearchListener {
                override fun onPoiSearched(poiResultV2: PoiResultV2, ret: Int) {
                    data.clear()
                    // The nearest result becomes the default choice, so Send works without a tap.
                    // It is null when nothing was found.
                    locationAdapter.curPoi = poiResultV2.pois.firstOrNull()
                    locationAdapter.data.addAll(poiResultV2.pois)
                    rv_content.scrollToPosition(0) //每次添加数据后，滑动至顶部
                    locationAdapter.setNewData(data)
                    // Ends the pull-to-refresh spinner whether the search came from a refresh or
                    // not.
                    srl_content.finishRefresh()
                }

                override fun onPoiItemSearched(poiItemV2: PoiItemV2, i: Int) {}
            })
            poiSearch.searchPOIAsyn() //异步搜索
        } catch (e: AMapException) {
            // The spinner must be stopped here as well, or a failed refresh would keep spinning.
            srl_content.finishRefresh()
            e.printStackTrace()
        }
    }

    override fun activate(outLocationChangedListener: LocationSource.OnLocationChangedListener?) {
        mListener = outLocationChangedListener
        // A client that already exists is reused, so repeated activate calls do not start a second
        // location request.
        if (mlocationClient == null) {
            try{
                mLocationOption = AMapLocationClientOption()
                mLocationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Battery_Saving //选择定位模式
                // One-shot mode means onLocationChanged fires once per activate, not continuously.
                mLocationOption.isOnceLocation = true //单次定位
                mLocationOption.isSensorEnable = true //使用传感器
                mLocationOption.locationPurpose = AMapLocationClientOption.AMapLocationPurpose.SignIn //场景定位
                //初始化定位客户端
                mlocationClient = AMapLocationClient(requireContext())
                mlocationClient?.setLocationListener(this)
                mlocationClient?.setLocationOption(mLocationOption)
                mlocationClient?.startLocation()
                // Centres on the client's cached last location straight away, before the new fix
                // arrives. Any exception here is caught below.
                mlocationClient?.apply {
                    moveCameraPosition(lastKnownLocation.latitude, lastKnownLocation.longitude)
                }
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

    // Called from onPause as well as by the map. It releases the client, so returning to the
    // screen locates again.
    override fun deactivate() {
        mListener = null
        mlocationClient?.stopLocation()
        mlocationClient?.onDestroy()
        mlocationClient = null
    }

    private fun initRefreshListener() {
        srl_content.setEnableRefresh(true)
        srl_content.setOnRefreshListener { rf ->
            val target = lastTouchMoveTarget
            // Before any centre is known there is nothing to search, so the spinner is simply
            // closed after 500 ms.
            if (target != null) setSearchApi(target) else rf.finishRefresh(500)
        }
    }

    override fun onResume() {
        super.onResume()
        mv_map.onResume()
    }

    override fun onPause() {
        super.onPause()
        mv_map.onPause()
        // Stops locating while the screen is hidden.
        deactivate()
    }

    override fun onDestroyView() {
        mv_map?.onDestroy()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        mlocationClient?.onDestroy()
    }

    @OnClick(R.id.iv_location,R.id.tv_cancel,R.id.tv_send)
    fun onViewClicked(view: View) {
        when (view.id) {
            R.id.iv_location -> setMyLocation()
            // -1 tells the parent to close the selector. The same signal follows a send.
            R.id.tv_cancel -> chatListViewModel.closeSessionSelector.postValue(-1)
            // Send needs a chosen place. Otherwise a toast asks the user to pick one.
            R.id.tv_send -> if (locationAdapter.curPoi != null){
                val sendLocation = LocationInfo()
                locationAdapter.curPoi?.run {
                    sendLocation.name = this.title
                    sendLocation.address = this.snippet
                    sendLocation.latitude = this.latLonPoint.latitude
                    sendLocation.longitude = this.latLonPoint.longitude
                }
                conversationViewModel.sendLocationLiveData.postValue(sendLocation)
                chatListViewModel.closeSessionSelector.postValue(-1)
            }else{
                ToastUtils.show(getString(R.string.conversation_toast_check_location_empty))
            }
        }
    }

    /**
     * 移动到我的位置
     */
    private fun setMyLocation(){
        // Does nothing until a successful fix has been stored in myLocation.
        myLocation?.apply {
            val lat = this.latitude
            val lng = this.longitude
            lastTouchMoveTarget = LatLng(lat,lng)
            moveCameraPosition(lat,lng)
            setSearchApi(lat, lng)
        }
    }

    /**
     * 移动地图 (不刷新)  不改变视图层级与偏移量
     */
    private fun moveCameraPosition(lat: Double, lng: Double) {
        // Records the centre so a later pull-to-refresh searches around it.
        lastTouchMoveTarget = LatLng(lat,lng)
        // The current zoom is reused, so only the centre changes. Example: at zoom 16, a tap moves
        // the centre and the zoom stays at 16.
        val zoom = mAMap.cameraPosition.zoom
        val updatePos = CameraPosition.Builder().target(LatLng(lat, lng)).zoom(zoom).build()
        val update = CameraUpdateFactory.newCameraPosition(updatePos)
        mAMap.moveCamera(update)
    }

    /**
     * ---------------------定位相关------------------------------
     */
    override fun onLocationChanged(amapLocation: AMapLocation) {
        // A fix that arrives after deactivate finds mListener null and shows the failure toast.
        if (mListener != null) {
            // Fixes with a non-success error code are ignored without a message, and nothing is
            // stored or searched.
            if (amapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
                mListener!!.onLocationChanged(amapLocation)
                myLocation = amapLocation
                lastTouchMoveTarget = LatLng(amapLocation.latitude,amapLocation.longitude)
                // A new fix both redraws the blue dot through mListener and loads the places
                // around it.
                setSearchApi(LatLng(amapLocation.latitude,amapLocation.longitude))
            }
        } else {
            ToastUtils.show(R.string.app_poi_fail_tips)
        }
    }
}
