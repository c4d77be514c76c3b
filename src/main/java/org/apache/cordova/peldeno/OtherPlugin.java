/*
 * A Cordova plugin that lets the page script control the native title bar, read the signed-in
 * user's profile, open another URL in a new web activity, and search installed apps by label.
 * execute routes each action name to one handler, and each handler answers through the
 * CallbackContext it is given. The title-bar handlers first try to use an HtmlCordovaWebActivity
 * host. If the host is something else, they fall back to a webView that implements
 * INavTitleSetting; if neither applies, nothing is registered and the callback is never answered.
 * queryUserInfo and netPage also fill a MiniAppLog and write debug lines at start and end.
 */
package org.apache.cordova.peldeno;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.HtmlCordovaWebActivity;
import com.peldeno.cc.modules.miniapp.bean.MiniAppLog;
import com.peldeno.cc.modules.miniapp.mmkv.MiniAppTokenMmkv;
import com.peldeno.cc.modules.miniapp.utils.MiniAppLogUtil;
import com.peldeno.common.utils.locale.LocaleManagerUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.INavTitleSetting;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherPlugin extends CordovaPlugin {
    protected final String TAG = "OtherPlugin";
    /**
     * Set by the constructor to the most recently built plugin and reset to null in onDestroy.
     */
    private static OtherPlugin instance;

    public OtherPlugin() {
        this.instance = this;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Returning false for an unknown action makes Cordova report the action as not found to the
     * script. Each accepted action runs directly on the thread that called execute, with no
     * hand-off to another thread.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LogUtils.dTag(TAG, "##---CC---调用了插件:" + action + "   ## args ==" + args.toString());
        boolean isAccepted = true;
        switch (action) {
            case "listenerRight":
                setNavRightListener(callbackContext);
                break;
            case "listenerLeft":
                setNavLeftListener(callbackContext);
                break;
            case "setNavigationBar":
                setNavigationBar(args, callbackContext);
                break;
            case "queryUserInfo":
                queryUserInfo(callbackContext);
                break;
            case "netPage":
                netPage(args, callbackContext);
                break;
            case "queryLocalApp":
                queryLocalApp(args, callbackContext);
                break;
            default:
                isAccepted = false;
        }
        return isAccepted;
    }

    /**
     * The listener given to the activity only acts on the right subtitle; its left handler is
     * empty.
     */
    private void setNavRightListener(CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        OnTitleBarClickListener listener = new OnTitleBarClickListener() {
            @Override
            public void onClickRightSubtitle() {
                PluginResult result = new PluginResult(PluginResult.Status.OK);
                // Keeping the callback lets every tap on the right subtitle send another OK to the
                // same script callback. Without it, Cordova would discard the callback after the
                // first result.
                result.setKeepCallback(true);
                callbackContext.sendPluginResult(result);
            }

            @Override
            public void onClickLeftSubtitle() {
            }
        };
        if (activity instanceof HtmlCordovaWebActivity) {
            HtmlCordovaWebActivity myWebActivity = (HtmlCordovaWebActivity) activity;
            myWebActivity.cordovaSetNavTitleClickListener(listener);
        } else {
            // Here the callback gets a plain success with no keep flag, so under Cordova's rules
            // only the first tap reaches the script.
            if (webView instanceof INavTitleSetting) {
                ((INavTitleSetting) webView).cordovaSetNavTitleRightClickListener(view -> callbackContext.success());
            }
        }
    }

    /**
     * Mirrors setNavRightListener for the left subtitle, but success() is sent without the keep
     * flag in both branches, so the script hears only the first tap.
     */
    private void setNavLeftListener(CallbackContext callbackContext) {
        Activity activity = cordova.getActivity();
        OnTitleBarClickListener listener = new OnTitleBarClickListener() {
            @Override
            public void onClickRightSubtitle() {
            }

            @Override
            public void onClickLeftSubtitle() {
                callbackContext.success();
            }
        };
        if (activity instanceof HtmlCordovaWebActivity) {
            HtmlCordovaWebActivity myWebActivity = (HtmlCordovaWebActivity) activity;
            myWebActivity.cordovaSetNavTitleClickListener(listener);
        } else {
            if (webView instanceof INavTitleSetting) {
                ((INavTitleSetting) webView).cordovaSetNavTitleLeftClickListener(view -> callbackContext.success());
            }
        }
    }

    /**
     * With an empty args array nothing happens and the callback is never answered. In the activity
     * branch the callback is not passed on (null), so this plugin sends the script no result
     * there.
     */
    private void setNavigationBar(JSONArray args, CallbackContext callbackContext) {
        if (args.length() > 0) {
            Activity activity = cordova.getActivity();
            if (activity instanceof HtmlCordovaWebActivity) {
                HtmlCordovaWebActivity myWebActivity = (HtmlCordovaWebActivity) activity;
                myWebActivity.cordovaSetNavTitle(args, null);
            } else {
                if (webView instanceof INavTitleSetting) {
                    ((INavTitleSetting) webView).cordovaSetNavTitle(args, callbackContext);
                }
            }
        }
    }

    /**
     * Builds a flat map of profile fields plus the stored token, device id, MAC address and UI
     * language. It serializes the map with Gson and sends it as a JSON string, so the script
     * receives text to parse rather than an object. If no user is logged in, the script gets an
     * error message instead, and that same message is recorded in the log entry.
     */
    private void queryUserInfo(CallbackContext callbackContext) {
        MiniAppLogUtil.debugLog("Cordova", "OtherPlugin.queryUserInfo", "开始查询用户资料");
        MiniAppLog miniAppLog = new MiniAppLog();
        miniAppLog.setName("查询用户资料");
        miniAppLog.setClientType("H5页面");
        miniAppLog.setServiceProvider("CC客户端");
        miniAppLog.setRequestMethod("cordova函数");
        miniAppLog.setMethodUrl("OtherPlugin.queryUserInfo");
        UserBean loginUser = IMLoginManager.instance().getLoginUser();
        if (loginUser != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", loginUser.getUserName());
            map.put("oanum", loginUser.getOa());
            map.put("sapnum", loginUser.getSap());
            map.put("UserID", loginUser.getUserId());
            map.put("UserSAPvkorg", loginUser.getSapOrg());
            map.put("LoginStaff", loginUser.getAccount());
            map.put("token", MiniAppTokenMmkv.instance().getMiniAppToken());
            map.put("deviceId", DeviceUtils.getUniqueDeviceId());
            map.put("mac", DeviceUtils.getMacAddress());
            map.put("sex", loginUser.getGender());
            map.put("avatarUrl", loginUser.getAvatarUrl());
            map.put("nickName", loginUser.getNetName());
            // Only a Chinese locale gives "zh"; every other locale is reported as "en".
            map.put("language", LocaleManagerUtil.instance().isChineseLocale() ? "zh" : "en");
            map.put("positionName", loginUser.getPositionName());
            map.put("email", loginUser.getEmail());
            map.put("deptId", loginUser.getDeptId());
            map.put("deptFullName", loginUser.getDeptFullName());
            map.put("mobile", loginUser.getMobile());
            map.put("tel", loginUser.getTel());
            map.put("pinyinName", loginUser.getPinyinName());
            map.put("userType", loginUser.getUserType());
            map.put("signature", loginUser.getSignature());
            // 授权信息
            if (!TextUtils.isEmpty(MiniAppTokenMmkv.instance().getAuthData())) {
                Map<String, String> authDataMap = new HashMap<>();
                try {
                    JSONObject jsonObject = new JSONObject(MiniAppTokenMmkv.instance().getAuthData());
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next().toString();
                        String value = jsonObject.get(key).toString();
                        authDataMap.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("authData", authDataMap);
            }
            //用户信息回传
            callbackContext.success(new Gson().toJson(map));
            //日志信息
            miniAppLog.setResult(new Gson().toJson(map));
        } else {
            callbackContext.error("未能获取到当前登录用户信息");
            miniAppLog.setResult("未能获取到当前登录用户信息");
        }
        MiniAppLogUtil.debugLog(miniAppLog);
        MiniAppLogUtil.debugLog("Cordova", "OtherPlugin.queryUserInfo", "结束查询用户资料");
    }

    /**
     * Treats the first argument as the page URL and launches a new HtmlCordovaWebActivity with it
     * under the "launch_url" extra.
     */
    private void netPage(JSONArray args, CallbackContext callbackContext) {
        MiniAppLogUtil.debugLog("Cordova", "OtherPlugin.netPage", "开始加载下一页");
        MiniAppLog miniAppLog = new MiniAppLog();
        try {
            miniAppLog.setName("加载下一个网页地址");
            miniAppLog.setClientType("H5页面");
            miniAppLog.setServiceProvider("CC客户端");
            miniAppLog.setRequestMethod("cordova函数");
            miniAppLog.setMethodUrl("OtherPlugin.netPage");
            miniAppLog.setParameters(args.toString());
            // On an empty args array this throws JSONException, which the catch turns into an
            // error callback.
            String pageUrl = args.getString(0);
            Intent intent = new Intent(cordova.getActivity(), HtmlCordovaWebActivity.class);
            intent.putExtra("launch_url", pageUrl);
            cordova.getActivity().startActivity(intent);
            // Success is sent as soon as the activity start is requested, not when the page has
            // loaded.
            callbackContext.success();
            miniAppLog.setResult("完成打开新网页");
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("无法获取加载的页面地址");
            miniAppLog.setResult("完成打开新网页");
        }
        MiniAppLogUtil.debugLog(miniAppLog);
        MiniAppLogUtil.debugLog("Cordova", "OtherPlugin.netPage", "结束加载下一页");
    }

    // 按名称关键字查找已安装的应用
    public void queryLocalApp(JSONArray args, CallbackContext callbackContext) {
        PackageManager pkgManager = Utils.getApp().getPackageManager();
        // Fetched once and reused for every key, so k keys cost k passes over the same list rather
        // than k queries.
        List<PackageInfo> installedPackages = pkgManager.getInstalledPackages(PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        Map<String, Object> appList = new HashMap<>();
        try {
            for (int i = 0; i < args.length(); i++) {
                JSONObject jsonObject = args.optJSONObject(i);
                String key = jsonObject.optString("key");
                for (PackageInfo app : installedPackages) {
                    String appName = app.applicationInfo.loadLabel(pkgManager).toString();
                    if (appName.contains(key)) {
                        MyPackageInfo item = new MyPackageInfo();
                        item.appName = appName;
                        item.packageName = app.packageName;
                        item.versionCode = app.versionCode;
                        item.versionName = app.versionName;
                        item.firstInstallTime = app.firstInstallTime;
                        // Results are keyed by label, so two apps sharing a label keep only the
                        // later one. Each value is itself a JSON string, so the reply is
                        // double-encoded, e.g. {"Maps":"{\"appName\":\"Maps\",...}"}.
                        appList.put(appName, GsonUtils.toJson(item));
                    }
                }
            }

            // Both branches send the same serialized map, which is "{}" when nothing matched; only
            // a non-empty result is logged first. A null callback gets no success.
            if (appList.size() > 0) {
                LogUtils.d(new Gson().toJson(appList));
                if (null != callbackContext) {
                    callbackContext.success(GsonUtils.toJson(appList));
                }
            } else if (null != callbackContext) {
                callbackContext.success(GsonUtils.toJson(appList));
            }
        } catch (Exception e) {
            e.printStackTrace();
            callbackContext.error(e.getMessage());
        }
    }
}
