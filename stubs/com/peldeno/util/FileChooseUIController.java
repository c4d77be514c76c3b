// Part of the patched Cordova the app was built against (stock Cordova has no such hook): answers a
// page's file input in place of SystemWebChromeClient's own chooser.
package com.peldeno.util;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public interface FileChooseUIController {

    void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

    boolean showFileChooser(ValueCallback<Uri[]> filePathsCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
