/*
 * Uploads one file to the server in parts on a worker thread and reports every step to listeners
 * on the main thread. OkUpload.request creates the task and keeps one per tag; path, the extra
 * setters and the listener setters configure it; start queues run on OkUpload's three-thread
 * executor. run reads each part with a RandomAccessFile, and sendPart posts it as a multipart form
 * through OkGo's OkHttpClient. The Progress object is the shared state: the worker writes it,
 * listeners read it on the main thread, and start, pause and the entry to run switch its status
 * under the task's lock. path must be set before start.
 */
package com.peldeno.cc.common.http.okgo.translate.upload;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;
import com.lzy.okserver.upload.UploadListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.Future;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * One upload of the file at the progress's path, in parts of the request's "chunkSize" bytes: each
 * part is posted with the request's parameters and chunkNumber, totalChunks and chunkMd5. The
 * server answers 206 while parts are missing and 200 with data.viewPath (and data.thumbUrl for
 * images) once the file is whole; those land in extra1 and extra2. A paused or failed upload goes
 * on from the first part not yet stored. The UI listener and the data listener are told every
 * change on the main thread.
 */
public class UploadTask<T> implements Runnable {

    /**
     * Used when the request has no "chunkSize" URL parameter: 1048576 bytes, so each part is 1
     * MiB.
     */
    private static final long DEFAULT_CHUNK_SIZE = 1048576;

    public Progress progress;
    public UploadListener<T> uiListener;
    public UploadListener<T> dataListener;

    /**
     * Tied to the main looper, so every listener call runs on the main thread whichever thread
     * posts it.
     */
    private final Handler delivery = new Handler(Looper.getMainLooper());
    /**
     * Kept so that pause can take a run that is still queued off the executor.
     */
    private Future<?> future;
    /** The thread of the latest run; an older run that is still going stops at its next step. */
    private volatile Thread runner;
    /**
     * Starts at the request's retry count; only restart lowers it.
     */
    private int retryCount;

    /**
     * A fresh upload: status NONE lets start queue it, and currentSize is 0, so run begins at part
     * 1.
     */
    UploadTask(String tag, Request<T, ? extends Request> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.request = request;
        progress.status = Progress.NONE;
        retryCount = request.getRetryCount();
    }

    /**
     * A saved upload: its stored currentSize decides which part run resumes from. With no request
     * on the progress, the retry count is 0.
     */
    UploadTask(Progress progress) {
        this.progress = progress;
        retryCount = progress.request == null ? 0 : progress.request.getRetryCount();
    }

    /**
     * Must name a regular file before start, or run ends in ERROR with an IOException.
     */
    public UploadTask<T> path(String path) {
        progress.filePath = path;
        return this;
    }

    public UploadTask<T> extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    public UploadTask<T> extra2(Serializable extra2) {
        progress.extra2 = extra2;
        return this;
    }

    public UploadTask<T> extra3(Serializable extra3) {
        progress.extra3 = extra3;
        return this;
    }

    /**
     * Keeps the progress in UploadManager under the tag.
     */
    public UploadTask<T> save() {
        // Also called by run when the upload finishes, so the stored progress then holds FINISH
        // and the viewPath and thumbUrl in extra1 and extra2.
        UploadManager.getInstance().replace(progress);
        return this;
    }

    public UploadTask<T> registerUI(UploadListener<T> listener) {
        uiListener = listener;
        return this;
    }

    public UploadTask<T> registerData(UploadListener<T> listener) {
        dataListener = listener;
        return this;
    }

    public void unRegisterUi() {
        uiListener = null;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /**
     * A second start while waiting or loading returns early, so the executor never holds two runs
     * of one task. Status becomes WAITING before submit because run only proceeds from WAITING.
     */
    public synchronized void start() {
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            return;
        }
        progress.status = Progress.WAITING;
        post(Event.PROGRESS, null);
        future = OkUpload.getInstance().executor.submit(this);
    }

    /**
     * A waiting task is taken off the queue; a running one stops after the part it is sending.
     */
    public synchronized void pause() {
        // cancel(false) does not interrupt. If run has already been handed to a thread, it sees
        // PAUSE at its entry check and returns.
        if (progress.status == Progress.WAITING) {
            future.cancel(false);
            progress.status = Progress.PAUSE;
            post(Event.PROGRESS, null);
        } else if (progress.status == Progress.LOADING) {
            // Only the flag changes here: the loop in run sees it before the next part and posts
            // PROGRESS itself.
            progress.status = Progress.PAUSE;
        }
    }

    /**
     * Uses up one retry and goes on from the first part not yet stored (a resend resumes).
     */
    public void restart() {
        // The task is paused first and then set to NONE, so start gets past its guard. If the old
        // run is still sending, the new run takes over runner, and the old one stops quietly at
        // its next check.
        pause();
        retryCount--;
        progress.exception = null;
        progress.status = Progress.NONE;
        start();
    }

    /**
     * The event reaches listeners with this task's progress field, so the argument should be that
     * same object.
     */
    public void postOnError(Progress progress, Throwable throwable) {
        progress.status = Progress.ERROR;
        progress.exception = throwable;
        post(Event.ERROR, null);
    }

    @Override
    public void run() {
        // Under the same lock as start and pause, the move from WAITING to LOADING cannot overlap
        // a pause. A run whose task was paused while still queued returns here.
        synchronized (this) {
            if (progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.LOADING;
            runner = Thread.currentThread();
        }
        try {
            File file = new File(progress.filePath);
            if (!file.isFile()) {
                throw new IOException("no file " + progress.filePath);
            }
            Request<?, ?> request = progress.request;
            String chunkParam = request.getUrlParam("chunkSize");
            // A chunkSize that is not a number throws NumberFormatException, which ends the upload
            // in ERROR.
            long chunkSize = chunkParam == null ? DEFAULT_CHUNK_SIZE : Long.parseLong(chunkParam);
            long total = file.length();
            // Rounds up: 2,500,000 bytes in 1,048,576-byte parts gives 3,548,575 / 1,048,576 = 3
            // parts. An empty file still gets one part, of 0 bytes.
            int chunks = (int) Math.max(1, (total + chunkSize - 1) / chunkSize);
            // Resumes at the part holding the stored position: a currentSize of 1,500,000 gives
            // first = 2. currentSize then drops back to 1,048,576, so the half-sent part is
            // counted only once when it is sent again.
            int first = (int) (progress.currentSize / chunkSize) + 1;
            progress.currentSize = (first - 1) * chunkSize;
            progress.totalSize = total;
            post(Event.START, null);
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                for (int number = first; number <= chunks; number++) {
                    // Checked before every part, so a pause, or a newer run after restart, stops
                    // this loop between parts and never in the middle of one.
                    if (progress.status != Progress.LOADING || runner != Thread.currentThread()) {
                        post(Event.PROGRESS, null);
                        return;
                    }
                    // Only the last part is shorter: in the 3-part example, part 3 is 2,500,000 −
                    // 2 × 1,048,576 = 402,848 bytes.
                    byte[] part = new byte[(int) Math.min(chunkSize, total - (number - 1) * chunkSize)];
                    in.seek((number - 1) * chunkSize);
                    in.readFully(part);
                    JSONObject answer = sendPart(request, file.getName(), number, chunks, part);
                    int code = answer.optInt("code");
                    if (code == 206) {
                        // Adds the part's bytes to the progress; the callback posts PROGRESS to
                        // the listeners.
                        Progress.changeProgress(progress, part.length, total, p -> post(Event.PROGRESS, null));
                        if (number == chunks && first > 1) {
                            // The resumed parts did not make the file whole: the server lost the
                            // earlier ones (its copy was deleted), so all parts go again.
                            first = 1;
                            // Setting number to 0 makes the loop's increment start again at part
                            // 1. Because first becomes 1, a second full pass that still ends in
                            // 206 does not loop again but reaches the IOException after the loop.
                            number = 0;
                            progress.currentSize = 0;
                        }
                    } else if (code == 200) {
                        // A 200 answer without data still finishes. A missing viewPath sets extra1
                        // to null, and extra2 changes only when thumbUrl is present.
                        JSONObject data = answer.optJSONObject("data");
                        if (data != null) {
                            progress.extra1 = data.optString("viewPath", null);
                            if (data.has("thumbUrl")) {
                                progress.extra2 = data.optString("thumbUrl");
                            }
                        }
                        progress.currentSize = total;
                        progress.fraction = 1;
                        progress.status = Progress.FINISH;
                        // Saved before FINISH is posted, so the stored record is already final
                        // when listeners hear of it.
                        save();
                        post(Event.FINISH, answer.toString());
                        return;
                    } else {
                        // Any code other than 206 or 200 (0 when the answer has no code) ends the
                        // upload in ERROR, with the server's msg in the text.
                        throw new IOException("part " + number + " answered " + code + " " + answer.optString("msg"));
                    }
                }
            }
            // Reached when every part answered 206 and no restart from part 1 was made.
            throw new IOException("all parts sent, the file is not complete");
        } catch (Exception e) {
            // Only the latest run reports a failure; a run replaced by restart ends without an
            // ERROR event.
            if (runner == Thread.currentThread()) {
                postOnError(progress, e);
            }
        }
    }

    /**
     * Runs synchronously on the worker thread. Every URL parameter of the request, chunkSize
     * included, becomes a form field beside the part fields. %032x pads the MD5 to 32 hex digits,
     * which BigInteger would drop when the digest starts with zero bytes. A non-2xx response or an
     * empty body throws, and a body that is not JSON throws JSONException.
     */
    private JSONObject sendPart(Request<?, ?> request, String fileName, int number, int chunks, byte[] part) throws Exception {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> param : request.getParams().urlParamsMap.entrySet()) {
            body.addFormDataPart(param.getKey(), param.getValue());
        }
        body.addFormDataPart("chunkNumber", String.valueOf(number))
                .addFormDataPart("totalChunks", String.valueOf(chunks))
                .addFormDataPart("chunkMd5", String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(part))))
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("application/octet-stream"), part));
        okhttp3.Request call = new okhttp3.Request.Builder().url(request.getUrl()).post(body.build()).build();
        try (Response response = OkGo.getInstance().getOkHttpClient().newCall(call).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("part " + number + " answered HTTP " + response.code());
            }
            return new JSONObject(response.body().string());
        }
    }

    private enum Event { START, PROGRESS, ERROR, FINISH }

    /**
     * Listeners are read when the Runnable runs on the main thread, so one unregistered before
     * then misses the event. The data listener always hears before the UI listener.
     */
    private void post(Event event, String answer) {
        delivery.post(() -> {
            deliver(dataListener, event, answer);
            deliver(uiListener, event, answer);
        });
    }

    /**
     * answer is non-null only for FINISH, where the server's JSON text is passed on unchecked as
     * T.
     */
    @SuppressWarnings("unchecked")
    private void deliver(UploadListener<T> listener, Event event, String answer) {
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
                listener.onFinish((T) answer, progress);
                break;
        }
    }
}
