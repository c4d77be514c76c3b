package com.peldeno.cc.common.http.download;

/**
 * Body of the file/download request: the stored file's viewPath and its group.
 */
public class DownloadRequest {
    private String viewPath;
    private String groupName;

    public DownloadRequest(String viewPath, String groupName) {
        this.viewPath = viewPath;
        this.groupName = groupName;
    }
}
