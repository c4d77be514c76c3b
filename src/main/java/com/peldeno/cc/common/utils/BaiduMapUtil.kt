/*
 * One-shot location lookup through the Baidu location SDK: each call creates its own client and
 * starts it. On the first result, it stops the client and passes the location on to the caller's
 * listener. All clients share one option object that is built the first time it is needed.
 */
package com.peldeno.cc.common.utils

import android.content.Context
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption

/**
 * LBS 地址工具
 */
object BaiduMapUtil {

    /**
     * Created on the first call and shared by every client started after that.
     */
    private var mOption: LocationClientOption? = null

    /**
     * @param context 上下文环境
     * @param locationListener 位置监听
     */
    fun registerLocationListener(context: Context, locationListener: BDAbstractLocationListener) {
        val mLocClient = LocationClient(context)
        mLocClient.locOption = getDefaultLocationClientOption()
        mLocClient.registerLocationListener(object : BDAbstractLocationListener() {
            override fun onReceiveLocation(location: BDLocation?) {
                // Stopping before forwarding makes each call a single lookup; location may be
                // null.
                mLocClient.stop()//停止定位监听
                locationListener.onReceiveLocation(location)
            }
        })
        mLocClient.start()//开始定位监听
    }

    private fun getDefaultLocationClientOption(): LocationClientOption {
        if (mOption == null) {
            mOption = LocationClientOption()
            mOption!!.coorType = "bd09ll"//设置返回经纬度坐标类型
            mOption!!.setLocationPurpose(LocationClientOption.BDLocationPurpose.Transport)//设置位置监听场景
            mOption!!.setIsNeedLocationDescribe(true) //设置是否需要地址描述
            mOption!!.setIsNeedAddress(true) //设置是否需要地址信息

        }
        return mOption!!
    }
}
