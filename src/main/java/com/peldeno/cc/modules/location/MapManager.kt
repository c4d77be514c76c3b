/*
 * Routes location picking and viewing to either the AMap or the Baidu map screens, depending on
 * the single mapType value. Callers can get a picker fragment, launch a picker activity for a
 * result, or open a viewer activity. The picked or shown location travels as a LocationInfo extra
 * under LOCATION_KEY.
 */
package com.peldeno.cc.modules.location

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.peldeno.cc.data.bean.LocationInfo
import com.peldeno.cc.modules.location.amap.SelectAMapLocationActivity
import com.peldeno.cc.modules.location.amap.SelectGaoDeMapLocationFragment
import com.peldeno.cc.modules.location.amap.ShowAMapLocationActivity
import com.peldeno.cc.modules.location.baidumap.SelectBaiduMapLocationActivity
import com.peldeno.cc.modules.location.baidumap.SelectBaiduMapLocationFragment
import com.peldeno.cc.modules.location.baidumap.ShowBaiduMapLocationActivity

object MapManager {

    enum class MapType {
        A_MAP, BAIDU_MAP
    }

    /**
     * This is fixed at BAIDU_MAP and has no setter, so every check below currently takes the Baidu
     * branch.
     */
    val mapType: MapType = MapType.BAIDU_MAP
    /**
     * The picker's result intent and the viewer's launch intent must both use this same extra key.
     */
    const val LOCATION_KEY = "Location_Key"

    /**
     * 是不是百度地图
     */
    fun isBaiduMapType(): Boolean {
        return mapType == MapType.BAIDU_MAP
    }

    /**
     * 选择位置界面
     */
    fun getSelectLocationFragment(sessionKey: String): Fragment {
        return if (mapType == MapType.A_MAP) {
            SelectGaoDeMapLocationFragment.newInstance(sessionKey)
        } else {
            SelectBaiduMapLocationFragment.newInstance(sessionKey)
        }
    }

    /**
     * 选择位置界面
     */
    fun selectLocationActivity(fragment: Fragment) {
        // Both branches start the picker with request code 25, so the fragment's onActivityResult
        // can check that code whichever provider is active.
        if (mapType == MapType.A_MAP) {
            val intent = Intent(fragment.requireActivity(), SelectAMapLocationActivity::class.java)
            fragment.startActivityForResult(intent, 25)
        }

        if (mapType == MapType.BAIDU_MAP) {
            val intent =
                Intent(fragment.requireActivity(), SelectBaiduMapLocationActivity::class.java)
            fragment.startActivityForResult(intent, 25)
        }
        // This runs after either launch and turns off the opening transition animation.
        fragment.activity?.overridePendingTransition(0, 0)
    }

    /**
     * 显示位置界面
     */
    fun showLocationActivity(context: Context, locationInfo: LocationInfo) {
        if (mapType == MapType.A_MAP) {
            val result = Intent(context, ShowAMapLocationActivity::class.java)
            result.putExtra(LOCATION_KEY, locationInfo)
            context.startActivity(result)
        }

        if (mapType == MapType.BAIDU_MAP) {
            val result = Intent(context, ShowBaiduMapLocationActivity::class.java)
            result.putExtra(LOCATION_KEY, locationInfo)
            context.startActivity(result)
        }
    }
}
