// Part of the OkGo 3 stand-in (not served): the tag -> Progress store behind DownloadManager and
// UploadManager, kept in memory for the life of the process.
package com.lzy.okgo.db;

import com.lzy.okgo.model.Progress;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ProgressStore {
    private final Map<String, Progress> progressMap = new LinkedHashMap<>();

    public synchronized Progress get(String tag) {
        return tag == null ? null : progressMap.get(tag);
    }

    public synchronized void replace(Progress progress) {
        progressMap.put(progress.tag, progress);
    }

    public synchronized void delete(String tag) {
        progressMap.remove(tag);
    }

    public synchronized void deleteAll() {
        progressMap.clear();
    }

    public synchronized List<Progress> getAll() {
        return new ArrayList<>(progressMap.values());
    }
}
