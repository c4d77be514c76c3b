/*
 * A Cordova plugin that answers the "getCurrentPosition" action with a single AMap location fix.
 * execute stores the callback in the static cbCtx, then either starts the location client or first
 * requests the missing location permissions; onRequestPermissionResult starts the client once
 * every requested permission is granted. The client delivers its result to myListener, which turns
 * the fix into JSON. When the address is empty, the listener fills the address fields through an
 * asynchronous reverse geocode before replying. Every reply goes through the shared cbCtx, so a
 * later execute call replaces the context that earlier results would use.
 */
package org.apache.cordova.geolocation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.ServiceSettings;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.common.utils.DateUtil;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GaodeMapLocation extends CordovaPlugin {

    /**
     * Passed to requestPermissions and checked in onRequestPermissionResult, so results for other
     * requests are ignored.
     */
    private static final int REQUEST_CODE = 100001;
    private static final String LOG_TAG = GaodeMapLocation.class.getSimpleName();

    /**
     * Static and reassigned on every execute call; the listener, the geocode callback and the
     * permission handler all reply through whichever context was stored last.
     */
    public static CallbackContext cbCtx = null;

    /**
     * Created in startGaoLocationClient; the listener calls stopLocation on it after each result,
     * so it must be set before any callback arrives.
     */
    private AMapLocationClient mlocationClient;

    /**
     * Receives the one-shot fix; a failed fix gets an error reply, otherwise the location fields
     * are copied into json.
     */
    public AMapLocationListener myListener = location -> {

        JSONObject json = new JSONObject();

        try {
            if (!isSuccess(location)) {
                cbCtx.error("定位失败！");
                return;
            }

            // getTime is in milliseconds and DateUtil is given seconds, e.g. 5000 ms becomes 5.
            json.put("time", DateUtil.getDateTimeString(location.getTime() / 1000));
            json.put("locType", location.getLocationType());// 获取当前定位结果来源，如网络定位结果，详见定位类型表
            json.put("locTypeDescription", "");
            json.put("latitude", location.getLatitude());// 获取纬度
            json.put("longitude", location.getLongitude());// 获取经度
            json.put("radius", location.getAccuracy());// 获取当前定位精度，单位米
            // Stays empty unless the reverse geocode below supplies a country code.
            json.put("countryCode", "");
            json.put("country", location.getCountry());// 获取国家

            json.put("citycode", location.getCityCode());// 获取城市编码
            json.put("city", location.getCity());// 获取城市
            json.put("district", location.getDistrict());// 获取区(县)

            json.put("street", location.getStreet());// 获取街道信息
            json.put("addr", location.getAddress());// 获取地址
            json.put("province", location.getProvince());// 获取省份信息

            json.put("userIndoorState", location.getConScenario());
            json.put("locationDescribe", location.getDescription());//位置语义化描述

            // 地址为空时通过逆地理编码补全地址信息
            if (TextUtils.isEmpty(json.optString("addr"))) {
                // In this branch the reply is deferred to the geocode callback, so cbCtx is
                // answered after the listener has returned.
                try {
                    GeocodeSearch geocoderSearch = new GeocodeSearch(cordova.getContext());
                    geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                        @Override
                        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                            try {
                                // Only result code 1000 with a non-null address counts as success;
                                // anything else sends the partly filled json, plus a describe
                                // field, as the error payload.
                                if (rCode == 1000 && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                                    // Overwrites these keys with the geocoded values; street,
                                    // locationDescribe and the coordinates keep the values from
                                    // the fix.
                                    json.put("addr", regeocodeResult.getRegeocodeAddress().getFormatAddress());
                                    json.put("country", regeocodeResult.getRegeocodeAddress().getCountry());
                                    json.put("countryCode", regeocodeResult.getRegeocodeAddress().getCountryCode());
                                    json.put("province", regeocodeResult.getRegeocodeAddress().getProvince());
                                    json.put("city", regeocodeResult.getRegeocodeAddress().getCity());
                                    json.put("citycode", regeocodeResult.getRegeocodeAddress().getCityCode());
                                    json.put("district", regeocodeResult.getRegeocodeAddress().getDistrict());
                                    cbCtx.success(json);
                                } else {
                                    json.put("describe", "获取位置失败");
                                    cbCtx.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, json));
                                }
                            } catch (JSONException e) {
                                cbCtx.error("获取位置失败");
                                e.printStackTrace();
                            }
                        }

                        // Forward geocoding is not requested here, so this callback does nothing.
                        @Override
                        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                        }
                    });
                    // Reverse geocodes the fix's own coordinates, using a 200-metre search radius
                    // and the "autonavi" coordinate type.
                    RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(location.getLatitude(), location.getLongitude()), 200, "autonavi");
                    geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
                } catch (Exception e) {
                    e.printStackTrace();
                    cbCtx.error(e.getMessage());
                }
            } else {
                cbCtx.success(json);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            cbCtx.error(e.getMessage());
        } finally {
            // Runs after the reply was sent, deferred to the geocode or failed, ending the
            // one-shot request in each case.
            mlocationClient.stopLocation();
        }
    };

    /**
     * Returns false only if building or starting the client throws, after reporting the exception
     * message through cbCtx; the callers in this class ignore the return value.
     */
    private boolean startGaoLocationClient() {

        // Sets the privacy flags for both the location client and the search services used by the
        // reverse geocode.
        AMapLocationClient.updatePrivacyAgree(webView.getContext(), true);
        AMapLocationClient.updatePrivacyShow(webView.getContext(), true, true);//初始化前调用
        ServiceSettings.updatePrivacyShow(webView.getContext(), true, true);
        ServiceSettings.updatePrivacyAgree(webView.getContext(), true);

        try {
            //初始化定位options
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();

            //设置定位模式为低功耗模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            //设置是单次定位还是持续定位
            mLocationOption.setOnceLocation(true);
            //设置是否返回传感器方向
            mLocationOption.setSensorEnable(true);

            //启用定位缓存
            mLocationOption.setLocationCacheEnable(true);

            //设置定位场景为签到
            mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);

            //初始化定位
            mlocationClient = new AMapLocationClient(webView.getContext());
            //设置定位回调监听
            mlocationClient.setLocationListener(myListener);
            mlocationClient.setLocationOption(mLocationOption);

            // Returns before any fix arrives; the result is delivered later through myListener.
            mlocationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            cbCtx.error(e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Null is a failure. For location type 8, the result depends only on whether device location
     * services are on, and the error code is ignored. In all other cases, error code 0 means
     * success.
     */
    private boolean isSuccess(AMapLocation location) {
        if (location == null) {
            return false;
        }

        // 定位类型为 8 时以系统位置服务开关为准
        if (location.getLocationType() == 8) {
            try {
                boolean enable = DeviceUtils.isLocationEnabled(cordova.getContext());
                return enable;
            } catch (Exception e) {
                // If the service check throws, control falls through to the error-code test.
                e.printStackTrace();
            }
        }

        if (location.getErrorCode() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Returns true only on API 23 and later, when coarse or fine location is missing; below API 23
     * it always returns false.
     */
    private boolean needsToAlertForRuntimePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ||
                    !cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Asks only for the permissions still missing; e.g. with coarse granted and fine missing, the
     * array holds just fine location.
     */
    private void requestPermission() {
        ArrayList<String> permissionsToRequire = new ArrayList<>();
        if (!cordova.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsToRequire.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (!cordova.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsToRequire.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        String[] permissionArray = new String[permissionsToRequire.size()];
        permissionArray = permissionsToRequire.toArray(permissionArray);
        cordova.requestPermissions(this, REQUEST_CODE, permissionArray);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        if (cbCtx != null && requestCode == REQUEST_CODE) {
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    JSONObject json = new JSONObject();
                    json.put("describe", "定位失败");
                    LOG.e(LOG_TAG, "权限请求被拒绝");
                    cbCtx.error(json);
                    return;
                }
            }

            startGaoLocationClient();
        }
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        // Stored before the action is checked, so a call with any action replaces the context that
        // pending callbacks will use.
        cbCtx = callbackContext;

        // The match ignores case, so "GETCURRENTPOSITION" is handled here too.
        if ("getCurrentPosition".equalsIgnoreCase(action)) {

            boolean isOpen = DeviceUtils.isLocationEnabled(cordova.getContext());
            if (!isOpen) {
                JSONObject json = new JSONObject();
                json.put("describe", "定位失败,未开启位置服务");
                cbCtx.error(json);
            }

            if (!needsToAlertForRuntimePermission()) {
                startGaoLocationClient();
            } else {
                requestPermission();
            }

            // Tells Cordova the action was handled; the position itself arrives later through
            // cbCtx.
            return true;
        }
        // Returning false makes Cordova treat the action as unknown.
        return false;
    }
}
