/*
 * Static network checks: whether an active connection exists, a callback request for cellular or
 * Wi-Fi networks, a ping reachability test and the current Wi-Fi IPv4 address as text.
 */
package com.peldeno.cc.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;

public class PeldenoNetworkUtils {

    private static final String TAG = "PeldenoNetworkUtils";

    /**
     * 判断网络连接是否已开
     */
    public static boolean isNetConnected(Context context) {
        // True only if a ConnectivityManager exists, an active network exists, and that network is
        // both connected and in the CONNECTED state.
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conManager == null)
            return false;
        NetworkInfo network = conManager.getActiveNetworkInfo();
        if (network == null)
            return false;
        if (network.isConnected() == false) {
            return false;
        }
        if (network.getState() == NetworkInfo.State.CONNECTED) {
            bisConnFlag = true;
        }
        return bisConnFlag;
    }

    public static void registerNetworkCallback(Context context, ConnectivityManager.NetworkCallback networkCallback){
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkRequest request = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build();
            // The request matches a network with either transport; the callback stays registered
            // after this returns, and nothing here removes it.
            cm.requestNetwork(request, networkCallback);
        }
    }


    private static NetworkInfo getActiveNetworkInfo(Context ctx) {
        if (ctx == null) return null;
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context ctx) {
        // A null context, no active network or a network that is not connected all give false.
        if (ctx == null) return false;
        NetworkInfo info = getActiveNetworkInfo(ctx);
        return info != null && info.isConnected();
    }

    public static boolean isAvailableByPing() {
        return isAvailableByPing(null);
    }

    public static boolean isAvailableByPing(String ip) {
        // With a null or empty ip a fixed default host is pinged once; reachability means the
        // command exited with code 0.
        ShellUtil.CommandResult result = ShellUtil.execCmd(
                String.format("ping -c 1 %s", TextUtils.isEmpty(ip) ? "www.baidu.com" : ip),
                false);
        boolean ret = result.result == 0;
        if (result.successMsg != null) {
            LogUtils.d(TAG, "isAvailableByPing() called" + result.successMsg);
        }
        if (result.errorMsg != null) {
            LogUtils.e(TAG,"isAvailableByPing() called" + result.errorMsg);
        }
        return ret;
    }

    public static String getWifiIp(Context context){
        if (context == null) {
            return null;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        //WiFi 是否已开启
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // getIpAddress packs the address with its first octet in the lowest byte.
            int ipAddress = wifiInfo.getIpAddress();
            return intToIp(ipAddress);
        }
        return null;
    }

    private static String intToIp(int i) {
        return (i & 0xFF)+ "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."+(i >> 24 & 0xFF);
    }



}
