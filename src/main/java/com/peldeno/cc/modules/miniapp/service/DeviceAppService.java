/*
 * Runs on the IntentService worker thread, one intent at a time. It builds a DeviceApp from the
 * intent extras, the wlan0 MAC address and the current local time, posts it as JSON through the
 * shared RetrofitManager, and waits for the reply.
 */
package com.peldeno.cc.modules.miniapp.service;

import android.app.IntentService;
import android.content.Intent;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.modules.miniapp.bean.DeviceApp;
import com.peldeno.cc.modules.miniapp.utils.DeviceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Reports the mini app just opened on this device (app id, version, device id, time of use) to
 * the mini-app host. Started with extras "appid" and "appversion".
 */
public class DeviceAppService extends IntentService {

    public DeviceAppService() {
        super("DeviceAppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        DeviceApp deviceApp = new DeviceApp();
        deviceApp.sysId = intent.getStringExtra("appid");
        deviceApp.appVersion = intent.getStringExtra("appversion");
        // This is an empty string when there is no wlan0 interface or it has no readable address.
        deviceApp.machineId = DeviceUtil.getMacFromHardware();
        // The time is local to the device's default zone, with second precision.
        deviceApp.lastUsedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(deviceApp));
        try {
            // blockingFirst waits on this worker thread for the first response. Any exception,
            // from the network, the server or an empty result, is only logged, so the report is
            // dropped and not retried.
            RetrofitManager.builder(5).apiService.saveDeviceApp(body).blockingFirst();
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }
}
