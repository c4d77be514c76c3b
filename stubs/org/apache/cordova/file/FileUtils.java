// Stand-in for cordova-plugin-file's Android plugin (org.apache.cordova.file.FileUtils; an npm
// package that no Maven registry serves): only its cdvfile:// mapping, which CordovaResourceApi.remapUri
// asks the loaded plugins for. cdvfile://localhost/persistent/<path> is <app files dir>/files/<path>.
package org.apache.cordova.file;

import android.net.Uri;

import java.io.File;

import org.apache.cordova.CordovaPlugin;

public class FileUtils extends CordovaPlugin {

    @Override
    public Uri remapUri(Uri uri) {
        String path = uri.getPath();
        if (!"cdvfile".equals(uri.getScheme()) || !"localhost".equals(uri.getHost())
                || path == null || !path.startsWith("/persistent/")) {
            return null;
        }
        return Uri.fromFile(new File(cordova.getContext().getFilesDir(), "files" + path.substring("/persistent".length())));
    }
}
