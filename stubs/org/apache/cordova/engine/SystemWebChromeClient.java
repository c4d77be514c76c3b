// Patched copy of Cordova's org.apache.cordova.engine.SystemWebChromeClient (the app was built against a
// patched Cordova; stock 10.1.1 lacks setFileChooseUIController): answers the JS bridge's prompts and the
// page's location requests, and hands file inputs to the app's FileChooseUIController. JS alerts and
// confirms are the WebView's own.
package org.apache.cordova.engine;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.peldeno.util.FileChooseUIController;

public class SystemWebChromeClient extends WebChromeClient {
    protected final SystemWebViewEngine parentEngine;
    private FileChooseUIController fileChooseUIController;

    public SystemWebChromeClient(SystemWebViewEngine parentEngine) {
        this.parentEngine = parentEngine;
    }

    public void setFileChooseUIController(FileChooseUIController fileChooseUIController) {
        this.fileChooseUIController = fileChooseUIController;
    }

    @Override
    public boolean onJsPrompt(WebView view, String origin, String message, String defaultValue, JsPromptResult result) {
        String handled = parentEngine.bridge.promptOnJsPrompt(origin, message, defaultValue);
        if (handled != null) {
            result.confirm(handled);
            return true;
        }
        return super.onJsPrompt(view, origin, message, defaultValue, result);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // This grants location to every origin without remembering the choice. Unlike Cordova's
        // client, this stub does not then ask for the app's location permission through a loaded
        // Geolocation plugin.
        callback.invoke(origin, true, false);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathsCallback, FileChooserParams fileChooserParams) {
        if (fileChooseUIController == null) {
            return super.onShowFileChooser(webView, filePathsCallback, fileChooserParams);
        }
        return fileChooseUIController.showFileChooser(filePathsCallback, fileChooserParams);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        if (fileChooseUIController == null) {
            uploadMsg.onReceiveValue(null);
        } else {
            fileChooseUIController.openFileChooser(uploadMsg, acceptType, capture);
        }
    }

    public void destroyLastDialog() {
    }
}
