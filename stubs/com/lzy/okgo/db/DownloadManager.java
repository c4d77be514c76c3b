// Stand-in for OkGo 3's DownloadManager (not served): the saved download tasks' Progress by tag.
package com.lzy.okgo.db;

public class DownloadManager extends ProgressStore {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }
}
