/*
 * A dialog offers Baidu Maps or AMap, then opens a driving route to the place in the chosen app
 * through an ACTION_VIEW intent with that app's URI scheme. baiduMapUri passes the coordinates
 * unchanged and tags them bd09ll, while aMapUri converts them first. When nothing handles the
 * intent, a toast names the chosen app.
 */
package com.peldeno.cc.modules.location;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.baidu.mapapi.search.core.PoiInfo;
import com.peldeno.cc.R;
import com.peldeno.cc.data.bean.LocationInfo;
import com.peldeno.common.utils.toast.ToastUtils;

/**
 * Route to a place (Baidu BD-09 coordinates) in an installed map app: Baidu Maps or AMap.
 */
public class NavUtils {

    public static void showNavChooseDialog(Activity activity, PoiInfo poiInfo) {
        showNavChooseDialog(activity, LocationInfo.CREATOR.createLocationInfo(poiInfo));
    }

    public static void showNavChooseDialog(Activity activity, LocationInfo locationInfo) {
        // A null locationInfo shows no dialog at all.
        if (locationInfo == null) {
            return;
        }
        String[] apps = {activity.getString(R.string.nav_baidu_map), activity.getString(R.string.nav_amap)};
        new AlertDialog.Builder(activity)
                .setTitle(R.string.nav_choose_title)
                .setItems(apps, (dialog, which) -> {
                    // which is 0 for the first entry, Baidu Maps; any other index picks AMap, so
                    // the order of apps must match this test.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            which == 0 ? baiduMapUri(activity, locationInfo) : aMapUri(activity, locationInfo));
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastUtils.show(activity.getString(R.string.nav_app_not_installed, apps[which]));
                    }
                })
                .show();
    }

    private static Uri baiduMapUri(Activity activity, LocationInfo info) {
        // Name and package are URI-encoded so spaces or separators in them can't break the query;
        // latitude comes before longitude in latlng.
        return Uri.parse("baidumap://map/direction?destination=latlng:" + info.getLatitude() + ","
                + info.getLongitude() + "|name:" + Uri.encode(info.getName())
                + "&coord_type=bd09ll&mode=driving&src=" + Uri.encode(activity.getPackageName()));
    }

    /** AMap takes GCJ-02, converted here from BD-09. */
    private static Uri aMapUri(Activity activity, LocationInfo info) {
        // x and y are the shifted longitude and latitude, z and theta their polar radius and
        // angle, each nudged by a small trig term; dlat = z·sin(theta) and dlon = z·cos(theta)
        // turn them back.
        double x = info.getLongitude() - 0.0065;
        double y = info.getLatitude() - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        return Uri.parse("androidamap://route?sourceApplication=" + Uri.encode(activity.getPackageName())
                + "&dlat=" + z * Math.sin(theta) + "&dlon=" + z * Math.cos(theta)
                + "&dname=" + Uri.encode(info.getName()) + "&dev=0&t=0");
    }
}
