/*
 * Receives bytes read, total length and a finished flag.
 */
package com.peldeno.cc.common.http.download;

public interface ProgressListener {
    void onProgress(long currentLength, long totalLength, boolean done);
}
