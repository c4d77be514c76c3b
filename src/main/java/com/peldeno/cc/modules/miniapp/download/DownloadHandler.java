/*
 * Hands a file that a page offers to the system DownloadManager, which fetches it into the public
 * Downloads folder and keeps its notification after completion. A toast then tells the user that
 * the download is queued.
 */
package com.peldeno.cc.modules.miniapp.download;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;

import com.peldeno.cc.R;
import com.peldeno.common.utils.toast.ToastUtils;

/**
 * Downloads a file that a mini-app page offers, through the system's download manager, into the
 * public Downloads folder; the manager shows the progress and the finished file.
 */
public class DownloadHandler {

    public void onDownloadStart(Activity activity, String url, String userAgent, String contentDisposition,
                                String mimetype, String downloadSize) {
        // Only http and https URLs are accepted. Any other scheme returns silently, with no
        // request and no toast.
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) {
            return;
        }
        // The name comes from the Content-Disposition header, else from the URL path, else it is a
        // generic name with an extension taken from the MIME type. The same name is the
        // notification title and the file name on disk.
        String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                .addRequestHeader("User-Agent", userAgent)
                .setMimeType(mimetype)
                .setTitle(fileName)
                .setDescription(downloadSize)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
        ToastUtils.show(R.string.download_pending);
    }
}
