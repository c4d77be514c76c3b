// Stand-in for the Baidu search SDK (com.baidu.mapapi.search.geocode.GeoCoder): reverse geocoding
// from the place table (places.csv) instead of a server. The nearest place gives the address and
// the description; the places within 2 km come back as the POI list. The result reaches the
// listener on the main thread, as from the SDK.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class GeoCoder {
    private static final int POI_RADIUS = 2000;
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        double lat = option.location.latitude;
        double lng = option.location.longitude;
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = option.location;
        result.poiList = new ArrayList<>();
        PlaceTable.Place nearest = PlaceTable.nearest(lat, lng);
        if (nearest == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            int d = PlaceTable.distance(lat, lng, nearest.latitude, nearest.longitude);
            result.address = nearest.address;
            result.sematicDescription = d < 10 ? nearest.name : nearest.name + "附近" + d + "米";
            for (PlaceTable.Place place : PlaceTable.all()) {
                PoiInfo poi = new PoiInfo();
                poi.name = place.name;
                poi.address = place.address;
                poi.location = new LatLng(place.latitude, place.longitude);
                poi.distance = PlaceTable.distance(lat, lng, place.latitude, place.longitude);
                if (poi.distance <= POI_RADIUS) {
                    result.poiList.add(poi);
                }
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
