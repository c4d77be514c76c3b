package com.peldeno.cc.common.matisse.listener;

import android.net.Uri;

import java.util.List;

/**
 * Selection result listener.
 */

public interface OnSelectedListener {
    /**
     * Receives the selection both as content URIs and as file paths.
     */
    void onSelected(List<Uri> uriList, List<String> pathList);
}
