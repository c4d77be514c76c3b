/*
 * Shows a shared location on an AMap 2D map and, when a collection entry is present, offers a menu
 * to forward or delete that entry. initData reads the LocationInfo from the intent. initView fills
 * the name and address labels and starts map setup inside the location-permission callback. The
 * activity registers itself as the map's LocationSource, so enabling the my-location layer calls
 * activate, which centres the camera on the stored coordinates rather than on the device position.
 * Lifecycle callbacks are forwarded to the MapView, and mAMap is usable only after initGaoDeMap
 * has run.
 */
package com.peldeno.cc.modules.location.amap

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import butterknife.OnClick

import com.amap.api.location.AMapLocationClient
import com.amap.api.maps2d.AMap
import com.amap.api.maps2d.CameraUpdateFactory
import com.amap.api.maps2d.LocationSource
import com.amap.api.maps2d.MapView
import com.amap.api.maps2d.model.CameraPosition
import com.amap.api.maps2d.model.LatLng
import com.amap.api.services.core.ServiceSettings
import com.peldeno.cc.CCApplication
import com.peldeno.cc.R
import com.peldeno.cc.base.BaseMvpActivity
import com.peldeno.cc.common.event.CollectionEvent
import com.peldeno.cc.common.utils.CheckPermissionUtil
import com.peldeno.cc.common.utils.DialogUtils
import com.peldeno.cc.common.utils.LengthFilter
import com.peldeno.cc.data.bean.LocationInfo
import com.peldeno.cc.data.bean.message.LocationMessageBean
import com.peldeno.cc.data.bean.message.MessageBean
import com.peldeno.cc.data.db.UserDaoHelper
import com.peldeno.cc.data.entity.CollectionBean
import com.peldeno.cc.modules.chat.utils.forward
import com.peldeno.cc.modules.location.NavUtils
import com.peldeno.common.base.BasePresenter
import com.peldeno.common.utils.DateUtil
import com.peldeno.common.views.enlarge.EnlargeNormalSpxTextView
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.NiceDialog
import com.shehuan.nicedialog.ViewConvertListener
import com.shehuan.nicedialog.ViewHolder

import org.greenrobot.eventbus.EventBus

class ShowAMapLocationActivity : BaseMvpActivity<BasePresenter>(), LocationSource {

    /**
     * Filled only by initData from the "Location_Key" extra. While it is null, the labels get null
     * text and every camera move is skipped.
     */
    private var locationInfo: LocationInfo? = null
    /**
     * showCollectionMenuDialog force-unwraps the value it is given, so the menu must only open
     * while this is non-null. initView keeps that rule by revealing civ_menu only in that case.
     */
    private var collectionBean: CollectionBean? = null
    private lateinit var mAMap: AMap

    companion object {
        /**
         * Held in the companion, so one LengthFilter is shared by every instance and applied to
         * the sender name in the title row.
         */
        private val lengthFilter = LengthFilter(10)
    }

    override fun getLayoutId(): Int = R.layout.activity_show_amap_location

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView(savedInstanceState: Bundle?) {

        // MapView.onCreate and map setup run inside the callback given to checkLocationPermission.
        // Until that callback runs, the map is not created and mAMap stays unassigned.
        CheckPermissionUtil().checkLocationPermission {
            findViewById<MapView>(R.id.mv_map).onCreate(savedInstanceState)
            initGaoDeMap()
        }

        findViewById<EnlargeNormalSpxTextView>(R.id.tv_location_addr).text = locationInfo?.address

        findViewById<EnlargeNormalSpxTextView>(R.id.tv_location_name).text = locationInfo?.name

        // The menu and the "from" title row are shown only when collectionBean is non-null.
        collectionBean?.also {
            findViewById<View>(R.id.civ_menu).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_title).visibility = View.VISIBLE
            val senderName = UserDaoHelper.instance().getUserNameById(it.senderId.toString())
            // The title text is the header string, then the filtered sender name, a single space,
            // and a short time string built from collectionTime converted to Long.
            val info = getString(R.string.collection_review_come_from_text_head) +
                    lengthFilter.filter(senderName) +
                    " " + DateUtil.getTimeStringAutoShort(it.collectionTime.toLong(), false)
            findViewById<EnlargeNormalSpxTextView>(R.id.tv_item_collection_text_time).text = info
        }
    }

    /**
     * Only the target changes, because the new position reuses the current zoom. For example, at
     * zoom 16 a move to (31.2, 121.5) stays at zoom 16. moveCamera jumps without animation.
     */
    private fun moveCameraPosition(latitude: Double, longitude: Double) {
        val zoom = mAMap.cameraPosition.zoom
        val mCameraPosition = CameraPosition.Builder()
            .target(LatLng(latitude, longitude))
            .zoom(zoom).build()
        val cameraUpdate = CameraUpdateFactory.newCameraPosition(mCameraPosition)
        mAMap.moveCamera(cameraUpdate)
    }

    private fun initGaoDeMap() {
        // Privacy flags are set for both the location client and the search service settings
        // before the map view is read. The client calls use the application context, and the
        // service calls use this activity.
        AMapLocationClient.updatePrivacyAgree(CCApplication.getContext(), true)
        AMapLocationClient.updatePrivacyShow(CCApplication.getContext(), true, true)
        ServiceSettings.updatePrivacyShow(this, true, true)
        ServiceSettings.updatePrivacyAgree(this, true)

        val mapView = findViewById<MapView>(R.id.mv_map)
        mAMap = mapView.map

        // 隐藏缩放按钮
        mAMap.uiSettings.isZoomControlsEnabled = false
        // 进入默认视角级别
        mAMap.moveCamera(CameraUpdateFactory.zoomBy(6f))

        //设置展示定位蓝点
        // 设置定位的资源
        mAMap.setLocationSource(this)
        // 显示定位层并可触发定位
        mAMap.isMyLocationEnabled = true
        // 设置定位模式
        mAMap.setMyLocationType(1)
        // 隐藏定位按钮
        mAMap.uiSettings.isMyLocationButtonEnabled = false
    }

    override fun onResume() {
        super.onResume()
        // Each lifecycle call looks the MapView up again by id and forwards the event to it.
        findViewById<MapView>(R.id.mv_map).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<MapView>(R.id.mv_map).onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<MapView>(R.id.mv_map).onDestroy()
    }


    override fun initData() {
        // If the extra is absent, locationInfo is left as it was, which is null on a fresh
        // instance.
        if (intent.hasExtra("Location_Key")) {
            locationInfo = intent.getParcelableExtra("Location_Key")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // finish goes through the override below, so this exit also has no transition animation.
        finish()
    }

    /**
     * Butter Knife binds these ids to this handler. An id with no matching branch reaches the
     * empty else and does nothing.
     */
    @OnClick(R.id.civ_menu, R.id.btn_nav, R.id.iv_location, R.id.iv_back, R.id.ll_back)
    fun onViewClicked(view: View) {
        when (view.id) {
            //导航
            R.id.btn_nav -> {
                NavUtils.showNavChooseDialog(this, locationInfo)
            }
            //菜单
            R.id.civ_menu -> {
                showCollectionMenuDialog(collectionBean, this)
            }
            R.id.iv_back->{
                finish()
            }
            R.id.iv_location->{
                locationInfo?.let {
                    moveCameraPosition(it.latitude, it.longitude)
                }
            }
            else -> {

            }
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0, 0 after super.finish removes the exit animation for every finish call from
        // this activity.
        overridePendingTransition(0, 0)
    }

    /**
     * The listener is never used, so no device fix is ever reported to the map. Activation only
     * re-centres the camera on the shared point.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        locationInfo?.let {
            moveCameraPosition(it.latitude, it.longitude)
        }
    }

    /**
     * There is nothing to release, because activate keeps no listener or client.
     */
    override fun deactivate() {

    }

    /**
     * Opens a bottom-anchored NiceDialog with dim 0.3 that closes on an outside tap. Forward
     * rebuilds a location MessageBean from the collection's content and passes it to forward.
     * Delete posts a CollectionEvent with code 1 and a one-item list on the default EventBus, then
     * finishes the activity; no deletion happens in this class.
     */
    fun showCollectionMenuDialog(collectionBean: CollectionBean?, baseMvpActivity: FragmentActivity) {
        NiceDialog.init()
            .setLayoutId(R.layout.dialog_collection_review_menu)
            .setConvertListener(object : ViewConvertListener() {
                override fun convertView(holder: ViewHolder, dialog: BaseNiceDialog) {
                    val tvForward = holder.getView<TextView>(R.id.tv_forward)
                    val tvDelete = holder.getView<TextView>(R.id.tv_delete)
                    val tvCancel = holder.getView<TextView>(R.id.tv_cancel)
                    // 位置类型的收藏不显示转发
                    if (collectionBean!!.contentType == 2) {
                        tvForward.visibility = View.GONE
                    }
                    tvForward.setOnClickListener {
                        // Name, address and coordinates come from parsing the collection entry,
                        // not from locationInfo.
                        val locationMessageBean = LocationMessageBean.parseMsgContent(collectionBean)
                        val messageBean: MessageBean =
                            LocationMessageBean.createMessageBean(
                                locationMessageBean.name,
                                locationMessageBean.address,
                                locationMessageBean.latitude,
                                locationMessageBean.longitude,
                                1,
                                1
                            )
                        forward(this@ShowAMapLocationActivity, messageBean)
                        dialog.dismiss()
                    }
                    tvDelete.setOnClickListener {
                        // The menu is dismissed before the confirmation opens, so cancelling the
                        // confirmation leaves neither dialog on screen.
                        dialog.dismiss()
                        DialogUtils.showCommonContentBlueConfirmButtonDialogForPhone(
                            baseMvpActivity.supportFragmentManager,
                            baseMvpActivity.getString(R.string.collection_delete_items),
                            object : DialogUtils.OnDialogButtonClickListener() {
                                override fun onConfirmClick() {
                                    val list: ArrayList<CollectionBean> =
                                        arrayListOf(collectionBean)
                                    EventBus.getDefault()
                                        .post(CollectionEvent(1, list))
                                    // Finishing the activity after posting closes the view of the
                                    // entry whose deletion was just requested.
                                    baseMvpActivity.finish()
                                }
                            })
                    }
                    tvCancel.setOnClickListener {
                        dialog.dismiss()
                    }
                }
            }).setOutCancel(true)
            .setDimAmount(0.3f)
            .setGravity(Gravity.BOTTOM)
            .show(baseMvpActivity.supportFragmentManager)
    }
}
