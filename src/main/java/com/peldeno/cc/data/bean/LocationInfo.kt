/*
 * Holds a named place with its address and coordinates, built from a location message or a Baidu
 * POI, and turned back into Baidu POI, Baidu LatLng or AMap LatLng objects. As a Parcelable it can
 * be passed between Android components. writeToParcel and the Parcel constructor handle the fields
 * in the same order, name, address, latitude, longitude, and must stay matched.
 */
package com.peldeno.cc.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.PoiInfo
import com.peldeno.cc.data.bean.message.LocationMessageBean

data class LocationInfo(var name: String = "",
                        var address: String = "",
                        var latitude: Double = 0.0,
                        var longitude: Double = 0.0
) : Parcelable{
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as the class's static CREATOR field.
     */
    companion object CREATOR : Parcelable.Creator<LocationInfo> {

        fun createLocationInfo(locationMessageBean: LocationMessageBean): LocationInfo {
            val locationInfo = LocationInfo()
            locationInfo.name = locationMessageBean.name
            locationInfo.address = locationMessageBean.address
            locationInfo.latitude = locationMessageBean.latitude
            locationInfo.longitude = locationMessageBean.longitude
            return locationInfo
        }

        /**
         * poiInfo.location is read without a null check, so a POI without a location throws here.
         */
        fun createLocationInfo(poiInfo: PoiInfo): LocationInfo {
            val locationInfo = LocationInfo()
            locationInfo.name = poiInfo.name
            locationInfo.address = poiInfo.address
            locationInfo.latitude = poiInfo.location.latitude
            locationInfo.longitude = poiInfo.location.longitude
            return locationInfo
        }

        override fun createFromParcel(parcel: Parcel): LocationInfo  = LocationInfo(parcel)

        override fun newArray(size: Int): Array<LocationInfo?> = arrayOfNulls(size)
    }


    /**
     * Reads the fields in the order writeToParcel wrote them; a null string in the parcel makes !!
     * throw.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readDouble(), parcel.readDouble()){

    }

    fun getBaiduPoiInfo(): PoiInfo {
        val poiInfo = PoiInfo()
        poiInfo.name = name
        poiInfo.address = address
        poiInfo.location = getBaiduMapLatLng()
        return poiInfo
    }

    fun getBaiduMapLatLng(): LatLng{
        return LatLng(latitude, longitude)
    }

    /**
     * Passes the same latitude and longitude to the AMap type unchanged; no coordinate conversion
     * is done.
     */
    fun getAMapLatLng(): com.amap.api.maps2d.model.LatLng{
        return com.amap.api.maps2d.model.LatLng(latitude, longitude)
    }
}
