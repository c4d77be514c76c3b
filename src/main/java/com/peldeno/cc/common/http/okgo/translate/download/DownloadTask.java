/*
 * A task is made from a tag and an OkGo request, or from a stored Progress, then filled through
 * the chained setters, kept by save and queued by start on OkDownload's executor, whose worker
 * calls run. run builds its own GET from progress.url with OkGo's client and writes into the file
 * from the offset already on disk. The Progress object is the shared state: start, pause and run
 * change its status under the task's lock, and each event is posted to the main thread, where both
 * listeners read progress as it is at that moment.
 */
package com.peldeno.cc.common.http.okgo.translate.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.concurrent.Future;

import okhttp3.Response;

/**
 * One download: GET of the progress's URL into folder/fileName, resumed with a Range request from
 * the bytes already on disk. The UI listener and the data listener are told every change on the
 * main thread.
 */
public class DownloadTask implements Runnable {

    public Progress progress;
    public DownloadListener uiListener;
    public DownloadListener dataListener;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private Future<?> future;
    /** The thread of the latest run; an older run that is still going stops at its next step. */
    private volatile Thread runner;

    /**
     * A new task starts at NONE and has no file path until both folder and file name are set.
     */
    DownloadTask(String tag, Request<File, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.request = request;
        progress.status = Progress.NONE;
    }

    /**
     * A stored Progress keeps its status, and start refuses only WAITING and LOADING.
     */
    DownloadTask(Progress progress) {
        this.progress = progress;
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        updateFilePath();
        return this;
    }

    public DownloadTask fileName(String fileName) {
        progress.fileName = fileName;
        updateFilePath();
        return this;
    }

    private void updateFilePath() {
        if (progress.folder != null && progress.fileName != null) {
            progress.filePath = new File(progress.folder, progress.fileName).getAbsolutePath();
        }
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public DownloadTask extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    public DownloadTask extra3(Serializable extra3) {
        progress.extra3 = extra3;
        return this;
    }

    /**
     * Keeps the progress in DownloadManager under the tag, its file path following the folder and
     * file name (the finished file is renamed through progress.fileName).
     */
    public DownloadTask save() {
        updateFilePath();
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        uiListener = listener;
        return this;
    }

    public DownloadTask registerData(DownloadListener listener) {
        dataListener = listener;
        return this;
    }

    public void unRegisterUi() {
        uiListener = null;
    }

    public synchronized void start() {
        // A task already queued or running is left alone; from any other status it is queued
        // again.
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        progress.status = Progress.WAITING;
        post(Event.PROGRESS);
        future = OkDownload.getInstance().executor.submit(this);
    }

    /**
     * A waiting task is taken off the queue; a running one stops after the block it is writing.
     */
    public synchronized void pause() {
        if (progress.status == Progress.WAITING) {
            // cancel(false) does not interrupt; if run still starts, it finds PAUSE instead of
            // WAITING and returns at once.
            future.cancel(false);
            progress.status = Progress.PAUSE;
            post(Event.PROGRESS);
        } else if (progress.status == Progress.LOADING) {
            // No event is posted here: the read loop sees PAUSE before its next read, and run
            // posts PROGRESS when it stops.
            progress.status = Progress.PAUSE;
        }
    }

    public void remove() {
        remove(false);
    }

    /**
     * Stops the task and forgets it; with isDeleteFile the file goes too.
     */
    public DownloadTask remove(boolean isDeleteFile) {
        // Pausing first stops a queued or running download before its record and file are dropped.
        pause();
        if (isDeleteFile && progress.filePath != null) {
            new File(progress.filePath).delete();
        }
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().removeTask(progress.tag);
        post(Event.REMOVE);
        return this;
    }

    @Override
    public void run() {
        synchronized (this) {
            // Checked and set under the same lock as start and pause, so a pause that lands while
            // the task waits in the queue is honoured.
            if (progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.LOADING;
            // Pause then start during a download leaves the old worker seeing LOADING again, set
            // by the new run; the runner check is what stops the old one.
            runner = Thread.currentThread();
        }
        try {
            if (progress.filePath == null) {
                throw new IOException("no file path for " + progress.tag);
            }
            File file = new File(progress.filePath);
            file.getParentFile().mkdirs();
            // Resume offset: a 3000-byte partial file sends Range: bytes=3000-.
            long start = file.exists() ? file.length() : 0;
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(progress.url);
            if (start > 0) {
                builder.header("Range", "bytes=" + start + "-");
            }
            post(Event.START);
            try (Response response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("download of " + progress.url + " answered " + response.code());
                }
                if (response.code() != 206) {
                    // Any status other than 206 means the whole file came back, so writing
                    // restarts at 0 and setLength below truncates the partial file.
                    start = 0;
                }
                long length = response.body().contentLength();
                // With 3000 bytes kept and 7000 still to come, total is 10000; an unknown length
                // (-1) keeps the stored totalSize.
                long total = length >= 0 ? start + length : progress.totalSize;
                progress.currentSize = start;
                try (InputStream in = response.body().byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(start);
                    out.seek(start);
                    byte[] buffer = new byte[8192];
                    int read;
                    // Status and runner are checked before every read, so a pause or a newer run
                    // stops this one after at most one 8192-byte block.
                    while (progress.status == Progress.LOADING && runner == Thread.currentThread() && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        Progress.changeProgress(progress, read, total, p -> post(Event.PROGRESS));
                    }
                }
            }
            // A superseded run leaves progress to the newer run and posts nothing.
            if (runner != Thread.currentThread()) {
                return;
            }
            if (progress.status == Progress.PAUSE) {
                post(Event.PROGRESS);
                return;
            }
            // Final sizes come from the file itself rather than from the counters.
            progress.totalSize = file.length();
            progress.currentSize = file.length();
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            post(Event.FINISH);
        } catch (Exception e) {
            // Failures of a superseded run are dropped so they do not overwrite the newer run's
            // status.
            if (runner != Thread.currentThread()) {
                return;
            }
            progress.status = Progress.ERROR;
            progress.exception = e;
            post(Event.ERROR);
        }
    }

    private enum Event { START, PROGRESS, ERROR, FINISH, REMOVE }

    private void post(Event event) {
        // One main-thread post feeds both listeners, the data listener first; they read progress
        // when it is delivered, so its values may be newer than when it was posted.
        delivery.post(() -> {
            deliver(dataListener, event);
            deliver(uiListener, event);
        });
    }

    private void deliver(DownloadListener listener, Event event) {
        // A listener removed by unRegisterUi, or never registered, is skipped.
        if (listener == null) {
            return;
        }
        switch (event) {
            case START:
                listener.onStart(progress);
                break;
            case PROGRESS:
                listener.onProgress(progress);
                break;
            case ERROR:
                listener.onError(progress);
                break;
            case FINISH:
                listener.onFinish(new File(progress.filePath), progress);
                break;
            case REMOVE:
                listener.onRemove(progress);
                break;
        }
    }
}
