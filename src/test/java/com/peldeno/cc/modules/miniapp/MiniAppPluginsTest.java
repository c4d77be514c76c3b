/*
 * Exercises the mini app container's Cordova plugins without any page script. The test opens an
 * app, reads the container's CordovaWebView from the activity by reflection, and calls each
 * plugin's execute through the plugin manager as the bridge would. Every call gets a fresh
 * Callback that keeps the last PluginResult; ok polls until a result arrives and asserts it is OK.
 * run reads the appView field, so it works only after the test has assigned it. The FixedFix
 * shadow replaces the location client so getCurrentPosition receives a known fix posted to the
 * main looper.
 */
package com.peldeno.cc.modules.miniapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.peldeno.cc.R;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.modules.miniapp.mmkv.MiniAppTokenMmkv;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaBridge;
import org.apache.cordova.CordovaResourceApi;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import stubserver.TestApiServer;

/**
 * A downloaded mini app's page gets Cordova's bridge and calls the three plugins as the bridge does
 * (service, action, JSON arguments, callback; Robolectric's WebView runs no page script): each
 * action answers the page's callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MiniAppPluginsTest.FixedFix.class, instrumentedPackages = "com.amap.api.location")
public class MiniAppPluginsTest {
    /**
     * Assigned at the start of the test and read by run; JUnit creates a new test object per test
     * method, so the field never carries over between tests.
     */
    private CordovaWebView appView;

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void eachPluginActionAnswersThePage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HtmlCordovaWebActivity page = OpenRemoteMiniAppTest.openApp(LaunchToMainTest.startAndLogIn("zhangwei", "123456"), "请假");
        // appView is a private field of the activity; reading it by reflection gives the test the
        // plugin manager and the resource API.
        appView = ReflectionHelpers.getField(page, "appView");
        // The local page's script asks Cordova's bridge for its secret, as cordova.js does on load.
        String url = shadowOf((WebView) page.findViewById(R.id.system_webView_cdw)).getLastLoadedUrl();
        CordovaBridge bridge = ReflectionHelpers.getField(appView.getEngine(), "bridge");
        // gap_init asks the bridge for its secret; a non-empty reply means the bridge accepted the
        // loaded URL as the page asking.
        assertFalse(url, bridge.promptOnJsPrompt(url, "", "gap_init:0").isEmpty());

        // OtherPlugin: title bar and its right button, the user with the JWT, a next page, installed apps.
        run("OtherPlugin", "setNavigationBar", "2", "请假单", "提交");
        // listenerRight keeps its callback to answer later, so its result is read only after the
        // right button is tapped below.
        Callback right = run("OtherPlugin", "listenerRight");
        // The title is applied through the UI, so the test polls the text view until it shows the
        // new title.
        LaunchToMainTest.await("title not set", () -> "请假单".contentEquals(((TextView) page.findViewById(R.id.tv_cdw_title)).getText()));
        page.findViewById(R.id.tv_cdw_right_title).performClick();
        ok(right);
        JSONObject user = new JSONObject(ok(run("OtherPlugin", "queryUserInfo")).getStrMessage());
        assertEquals("zhangwei", user.getString("LoginStaff"));
        // The token handed to the page must be the same one the app stored for mini apps when it
        // opened this one.
        assertEquals(MiniAppTokenMmkv.instance().getMiniAppToken(), user.getString("token"));
        String next = TestApiServer.state().baseUrl + "/web/news/detail?newsId=2";
        ok(run("OtherPlugin", "netPage", next));
        // netPage starts a new container activity whose LAUNCH_URL extra carries the given address
        // unchanged.
        assertEquals(next, LaunchToMainTest.nextStartedActivity(app).getStringExtra(HtmlCordovaWebActivity.LAUNCH_URL));
        String label = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        // The search key is this app's own label, so the answer must include this package's name.
        assertTrue(ok(run("OtherPlugin", "queryLocalApp", new JSONObject().put("key", label))).getStrMessage().contains(app.getPackageName()));

        // ApplicationPlugin: upload a picture, its save path, whether it is on the device, open it.
        File photo = new File(app.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), "picture".getBytes(StandardCharsets.UTF_8));
        // The returned message is the server's view path for the upload; it is checked against the
        // view paths of the files the server recorded.
        String viewPath = ok(run("ApplicationPlugin", "uploadImageWithPath", photo.getPath(), "CC", "file/upload/uploadPart")).getStrMessage();
        assertTrue(viewPath, TestApiServer.state().files.values().stream().anyMatch(f -> f.viewPath().equals(viewPath)));
        JSONObject path = new JSONObject(ok(run("ApplicationPlugin", "bindFilePath",
                new JSONObject().put("viewPath", viewPath).put("fileName", "photo.png"))).getMessage());
        // bindFilePath places the file name in the persistent download folder as a cdvfile URL,
        // and its answer also carries the downloadUrl used below.
        assertEquals("cdvfile://localhost/persistent/download/photo.png", path.getString("filePath"));
        JSONObject byViewPath = new JSONObject().put("viewPath", viewPath);
        // checkLocalPath answers an array with an entry per asked file; before the download the
        // file must be reported as absent.
        assertFalse(new JSONArray(ok(run("ApplicationPlugin", "checkLocalPath", byViewPath)).getMessage()).getJSONObject(0).getBoolean("exist"));
        // The page downloads the file to that path with Cordova's file-transfer plugin; the test does it here.
        CordovaResourceApi resources = appView.getResourceApi();
        // remapUri and mapUriToFile turn the cdvfile URL into the real file the plugin checks;
        // mkdirs creates the download folder, which may not exist yet.
        File saved = resources.mapUriToFile(resources.remapUri(Uri.parse(path.getString("filePath"))));
        saved.getParentFile().mkdirs();
        try (InputStream in = new URL(path.getString("downloadUrl")).openStream()) {
            // Files.copy without REPLACE_EXISTING throws if the target already exists, so this
            // step expects the saved file to be absent.
            Files.copy(in, saved.toPath());
        }
        assertTrue(new JSONArray(ok(run("ApplicationPlugin", "checkLocalPath", byViewPath)).getMessage()).getJSONObject(0).getBoolean("exist"));
        // openFile answers OK and starts an ACTION_VIEW intent whose data points at the downloaded
        // file.
        ok(run("ApplicationPlugin", "openFile", byViewPath));
        Intent view = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("/download/photo.png"));

        // GaodeMapLocation: the current position, with the device's location service on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The latitude and address come from FixedFix.startLocation; the 1e-6 tolerance allows for
        // the round trip of the double through JSON.
        JSONObject position = new JSONObject(ok(run("GaodeMapLocation", "getCurrentPosition")).getMessage());
        assertEquals(39.915119, position.getDouble("latitude"), 1e-6);
        assertEquals("北京市东城区东长安街", position.getString("addr"));

        // finishProject closes the container, so it runs last; the assertion checks the activity
        // is finishing.
        ok(run("ApplicationPlugin", "finishProject"));
        assertTrue(page.isFinishing());
    }

    /** Runs the action of the plugin registered under the service, as Cordova's bridge passes it. */
    private Callback run(String service, String action, Object... args) throws Exception {
        // A new callback per call keeps one action's answer from being read as another's.
        Callback callback = new Callback(appView);
        // The arguments are packed into a JSON array string, the form the bridge passes. Cordova's
        // execute returns false for an unknown action, and the action name is the failure message.
        assertTrue(action, appView.getPluginManager().getPlugin(service).execute(action, new JSONArray(Arrays.asList(args)).toString(), callback));
        return callback;
    }

    private static PluginResult ok(Callback callback) {
        // Answers can arrive later from posted tasks or other threads, hence polling on a volatile
        // field.
        LaunchToMainTest.await("no answer", () -> callback.result != null);
        // PluginResult's getStatus returns the status as an ordinal, so it is compared with
        // OK.ordinal(); on failure the plugin's message is shown.
        assertEquals(callback.result.getMessage(), PluginResult.Status.OK.ordinal(), callback.result.getStatus());
        return callback.result;
    }

    /** The page's callback: keeps what the plugin sent. */
    private static final class Callback extends CallbackContext {
        /**
         * Volatile because a plugin may answer from another thread while ok polls from the test
         * thread.
         */
        volatile PluginResult result;

        Callback(CordovaWebView webView) {
            super("page", webView);
        }

        @Override
        public void sendPluginResult(PluginResult pluginResult) {
            // The success and error helpers of CallbackContext all end in this method, so every
            // answer is kept here, the last one wins, and nothing goes to a page.
            result = pluginResult;
        }
    }

    /** The AMap client with a fixed fix in place of its positioning engine (no device, no AMap servers). */
    @Implements(AMapLocationClient.class)
    public static class FixedFix {
        /**
         * Set by setLocationListener; startLocation's posted task assumes it was set first and
         * would throw NullPointerException otherwise.
         */
        private AMapLocationListener listener;

        /**
         * Replacing the constructor with an empty body keeps the real client from setting itself
         * up.
         */
        @Implementation
        protected void __constructor__(Context context) {
        }

        /**
         * Both privacy calls are no-ops, so the plugin's calls to them change nothing.
         */
        @Implementation
        protected static void updatePrivacyShow(Context context, boolean show, boolean contains) {
        }

        @Implementation
        protected static void updatePrivacyAgree(Context context, boolean agree) {
        }

        @Implementation
        protected void setLocationListener(AMapLocationListener listener) {
            this.listener = listener;
        }

        @Implementation
        protected void setLocationOption(com.amap.api.location.AMapLocationClientOption option) {
        }

        @Implementation
        protected void startLocation() {
            // Builds the single fix the test asserts on, with error code 0 and location type 1.
            AMapLocation fix = new AMapLocation("gps");
            fix.setLatitude(39.915119);
            fix.setLongitude(116.403963);
            fix.setAddress("北京市东城区东长安街");
            fix.setLocationType(1);
            fix.setErrorCode(0);
            // The fix is posted rather than delivered directly, so it reaches the listener on the
            // main looper after startLocation has returned.
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(fix));
        }

        @Implementation
        protected void stopLocation() {
        }
    }
}
