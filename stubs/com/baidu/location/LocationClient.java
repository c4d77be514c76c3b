// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient). No positioning
// hardware or server: the fix comes from the system property "cc.location" = "lat,lng[,radius]"
// (default the demo point 39.915119,116.403963 - Tiananmen, Beijing - with radius 20 m), taken as
// already in the option's coordinate type. With an address asked for, province/city/district are
// the nearest place's in the stand-in place table. start() reports on the main thread, once, or
// every scanSpan ms (>= 1000) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.PlaceTable;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = fix();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            }
        }
    };
    private boolean started;

    public LocationClient(Context context) {
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener::onReceiveLocation);
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation fix() {
        String[] setting = System.getProperty("cc.location", "39.915119,116.403963").split(",");
        BDLocation location = new BDLocation();
        location.latitude = Double.parseDouble(setting[0].trim());
        location.longitude = Double.parseDouble(setting[1].trim());
        location.radius = setting.length > 2 ? Float.parseFloat(setting[2].trim()) : 20f;
        location.locType = option.isOpenGps() ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        location.coorType = option.getCoorType();
        if (option.isNeedAddress()) {
            PlaceTable.Place place = PlaceTable.nearest(location.latitude, location.longitude);
            if (place != null) {
                location.province = place.province;
                location.city = place.city;
                location.district = place.district;
            }
        }
        return location;
    }
}
