// Stand-in for OkGo 3's Progress (not served): the state of one upload or download task, kept by
// tag in DownloadManager/UploadManager.
package com.lzy.okgo.model;

import com.lzy.okgo.request.base.Request;

import java.io.Serializable;

public class Progress implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    /** Bytes per second over the last update. */
    public transient long speed;
    public int status = NONE;
    public int priority;
    public long date = System.currentTimeMillis();
    public transient Request<?, ? extends Request> request;
    public Serializable extra1;
    public Serializable extra2;
    public Serializable extra3;
    public transient Throwable exception;

    private transient long lastUpdateTime;
    private transient long bytesSinceUpdate;

    public interface Action {
        void call(Progress progress);
    }

    /**
     * Adds written bytes to the progress and calls action at most every 300 ms and at the end.
     */
    public static Progress changeProgress(Progress progress, long writeSize, long totalSize, Action action) {
        progress.totalSize = totalSize;
        progress.currentSize += writeSize;
        progress.bytesSinceUpdate += writeSize;
        long now = System.currentTimeMillis();
        boolean done = totalSize > 0 && progress.currentSize >= totalSize;
        if (now - progress.lastUpdateTime >= 300 || done) {
            long interval = Math.max(1, now - progress.lastUpdateTime);
            // Speed is the plain rate of this one interval, while OkGo averages it over its recent
            // updates.
            progress.speed = progress.bytesSinceUpdate * 1000 / interval;
            // With a totalSize of 0 or -1 the fraction stays 0 here, while OkGo divides by
            // totalSize regardless.
            progress.fraction = totalSize > 0 ? progress.currentSize * 1.0f / totalSize : 0;
            progress.lastUpdateTime = now;
            progress.bytesSinceUpdate = 0;
            if (action != null) {
                action.call(progress);
            }
        }
        return progress;
    }

    @Override
    public String toString() {
        return "Progress{tag=" + tag + ", status=" + status + ", fraction=" + fraction + ", currentSize=" + currentSize
                + ", totalSize=" + totalSize + ", filePath=" + filePath + '}';
    }
}
