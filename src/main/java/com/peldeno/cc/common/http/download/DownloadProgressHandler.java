/*
 * Posts each download progress snapshot to a main-looper handler, which unpacks it into onProgress
 * with bytes read, total length and the done flag.
 */
package com.peldeno.cc.common.http.download;

import android.os.Looper;
import android.os.Message;

public abstract class DownloadProgressHandler extends ProgressHandler {
    protected ResponseHandler mHandler = new ResponseHandler(this, Looper.getMainLooper());
    private static final int DOWNLOAD_PROGRESS = 1;

    @Override
    protected void sendMessage(ProgressBean progressBean) {
        mHandler.obtainMessage(DOWNLOAD_PROGRESS, progressBean).sendToTarget();
    }

    @Override
    protected void handleMessage(Message message) {
        switch (message.what) {
            case DOWNLOAD_PROGRESS:
                // The cast relies on sendMessage attaching a ProgressBean under this message code.
                ProgressBean progressBean = (ProgressBean) message.obj;
                onProgress(progressBean.getBytesRead(), progressBean.getContentLength(), progressBean.isDone());
                break;
        }
    }
}
