/*
 * Handles downloads started from a WebView. Each request first asks for storage read and write
 * permissions, then shows a confirmation dialog naming the file and its size. Only after the user
 * confirms does the listener's DownloadHandler receive the request; a denied permission ends with
 * a toast and no download.
 */
package com.peldeno.cc.modules.miniapp.download;

import android.text.format.Formatter;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.download.DownloadUtils;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.common.utils.toast.ToastUtils;

import java.util.List;

public class CCH5DownloadListener implements DownloadListener {
    private final FragmentActivity mActivity;
    /**
     * Created once per listener and reused for every confirmed download.
     */
    private DownloadHandler downloadHandler;

    public CCH5DownloadListener(FragmentActivity context) {
        mActivity = context;
        downloadHandler = new DownloadHandler();
    }

    @Override
    public void onDownloadStart(final String url, final String userAgent,
                                final String contentDisposition, final String mimetype,
                                final long contentLength) {
        PermissionUtils.permission("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        showDownloadDialog(url, userAgent, contentDisposition, mimetype, contentLength);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        ToastUtils.show(R.string.permission_rationale_camera);
                    }
                }).request();
    }

    private void showDownloadDialog(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // A name from DownloadUtils wins; URLUtil.guessFileName, which works from the URL, content
        // disposition and MIME type, is used only when that returns null.
        String tempFileName = DownloadUtils.getDownloadUrlFileName(url, contentDisposition);
        String fileName = tempFileName != null ? tempFileName : URLUtil.guessFileName(url, contentDisposition, mimetype);
        String downloadSize;
        // A length of zero or below is treated as unknown and shown as the unknown-size text, so
        // -1 gives that text, while 2048 is turned by the system formatter into a readable size.
        if (contentLength > 0) {
            downloadSize = Formatter.formatFileSize(mActivity, contentLength);
        } else {
            downloadSize = mActivity.getString(R.string.unknown_size);
        }
        String fileNameAndSize = fileName + "(" + downloadSize + ")";
        String message = mActivity.getString(R.string.dialog_download, fileNameAndSize);
        DialogUtils.showCommonContentBlueConfirmButtonDialog(mActivity, message, new DialogUtils.OnDialogButtonClickListener() {
            @Override
            public void onConfirmClick() {
                // The handler receives the formatted size text, not the raw byte count.
                downloadHandler.onDownloadStart(mActivity, url, userAgent,
                        contentDisposition, mimetype, downloadSize);
                LogUtils.i("Downloading: " + fileName);
            }
        });
    }
}
