// Stand-in for OkGo 3's UploadManager (not served): the saved upload tasks' Progress by tag.
package com.lzy.okgo.db;

public class UploadManager extends ProgressStore {
    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }
}
