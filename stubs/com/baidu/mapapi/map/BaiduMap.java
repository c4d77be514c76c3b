// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.BaiduMap): the state of one MapView - map
// type, status (centre, zoom), overlays, the my-location layer and the touch listener. Nothing is
// drawn and no map server is called. A new map is centred on Beijing (39.915, 116.404), zoom 12.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    private final Point targetScreen = new Point();
    private final List<OverlayOptions> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f, targetScreen);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData locationData;
    private OnMapTouchListener onMapTouchListener;

    BaiduMap() {
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        this.locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
    }

    /** No animation here: the new status applies at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void clear() {
        overlays.clear();
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        this.onMapTouchListener = listener;
    }

    /** Called by MapView when its size changes: the centre's screen point is the view's middle. */
    void setScreenCentre(int x, int y) {
        targetScreen.set(x, y);
    }

    /** Called by MapView for each touch: a drag moves the centre with the finger, then the listener hears of it. */
    void onTouch(MotionEvent event, float dx, float dy) {
        if (dx != 0 || dy != 0) {
            LatLng target = getProjection().fromScreenLocation(
                    new Point(Math.round(targetScreen.x - dx), Math.round(targetScreen.y - dy)));
            status = new MapStatus(target, status.zoom, targetScreen);
        }
        if (onMapTouchListener != null) {
            onMapTouchListener.onTouch(event);
        }
    }
}
