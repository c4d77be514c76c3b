// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.Projection): screen point to map position,
// in Web Mercator with 256-pixel tiles at the map's zoom level, around the map's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double scale = 256 * Math.pow(2, status.zoom);
        double x = (status.target.longitude + 180) / 360 * scale + point.x - status.targetScreen.x;
        double sin = Math.sin(Math.toRadians(status.target.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * scale + point.y - status.targetScreen.y;
        double longitude = x / scale * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / scale))));
        return new LatLng(latitude, longitude);
    }
}
