/*
 * Callbacks for a download: response body, bytes read, failure message, completion.
 */
package com.peldeno.cc.common.http.download;

import okhttp3.ResponseBody;

public interface DownloadListener {
    void onSuccess(ResponseBody responseBody);

    void onProgress(long currentLength);

    void onFail(String errorInfo);

    void onComplete();
}
