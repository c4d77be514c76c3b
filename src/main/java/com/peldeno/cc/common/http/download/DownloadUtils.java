/*
 * Both download methods fetch through the ApiService of base index 0 and share start, which
 * subscribes and observes on io threads, so onNext, and with it the listener's onSuccess, runs off
 * the main thread while the other callbacks are posted to mainHandler. When progress is wanted the
 * body is wrapped in ProgressBody, whose source counts bytes as the listener reads them.
 * getDownloadUrlFileName is a separate static helper for naming the saved file.
 */
package com.peldeno.cc.common.http.download;

import android.os.Handler;
import android.os.Looper;

import com.peldeno.cc.common.http.RetrofitManager;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Downloads a URL as a stream. onSuccess gets the body on a background thread, so the listener
 * reads (writes the file) there; onProgress, onFail and onComplete come on the main thread.
 * download() reports progress as the body is read, through the ITotalProgress set on it;
 * download2() reports none.
 */
public class DownloadUtils {

    /**
     * Matches the extended form, e.g. attachment; filename*=UTF-8''a%20b.pdf gives a%20b.pdf
     * before decoding; the value runs up to the next semicolon.
     */
    private static final Pattern FILENAME_EXT = Pattern.compile("filename\\*\\s*=\\s*(?:UTF-8|utf-8)''([^;]+)");
    /**
     * Matches the plain form with or without quotes, e.g. filename="report.txt" gives report.txt;
     * it cannot match inside filename*= because a star follows the word.
     */
    private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITotalProgress totalProgress;

    public interface ITotalProgress {
        /**
         * Maps the bytes read so far and the body's contentLength, which may be -1 when unknown,
         * to the number that onProgress receives.
         */
        long totalProgress(long current, long total);
    }

    public void setTotalProgress(ITotalProgress totalProgress) {
        this.totalProgress = totalProgress;
    }

    public void download(String url, DownloadListener listener) {
        start(RetrofitManager.builder(0).apiService.download(url), listener, true);
    }

    public void download2(String url, DownloadListener listener) {
        start(RetrofitManager.builder(0).apiService.download(url), listener, false);
    }

    private void start(Observable<ResponseBody> observable, DownloadListener listener, boolean withProgress) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // onSuccess must read the body here, on the io thread; reading through
                        // ProgressBody is what produces the progress posts.
                        listener.onSuccess(withProgress ? new ProgressBody(responseBody, listener) : responseBody);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mainHandler.post(() -> listener.onFail(e.getMessage()));
                    }

                    @Override
                    public void onComplete() {
                        // Posted after onSuccess has returned, so any onProgress posts already
                        // queued on the main thread reach the listener first.
                        mainHandler.post(listener::onComplete);
                    }
                });
    }

    /**
     * The file name from a Content-Disposition header (filename*=UTF-8''... before filename=...),
     * or null when the header names none.
     */
    public static String getDownloadUrlFileName(String url, String contentDisposition) {
        if (contentDisposition == null) {
            return null;
        }
        try {
            Matcher matcher = FILENAME_EXT.matcher(contentDisposition);
            if (matcher.find()) {
                // URLDecoder also turns '+' into a space, so a%2Bb.pdf gives a+b.pdf but a+b.pdf
                // gives "a b.pdf".
                return URLDecoder.decode(matcher.group(1).trim(), "UTF-8");
            }
            matcher = FILENAME.matcher(contentDisposition);
            if (matcher.find()) {
                return URLDecoder.decode(matcher.group(1).trim(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Reports each change of the ITotalProgress value while the body is read. */
    private class ProgressBody extends ResponseBody {
        private final ResponseBody delegate;
        private final DownloadListener listener;
        private BufferedSource source;
        /**
         * Starts at -1 so the first read is reported unless the mapping itself returns -1.
         */
        private long lastReported = -1;

        ProgressBody(ResponseBody delegate, DownloadListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() {
            return delegate.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once, so repeated source() calls share one counting wrapper and its running
            // total.
            if (source == null) {
                source = Okio.buffer(new ForwardingSource(delegate.source()) {
                    long read;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        long count = super.read(sink, byteCount);
                        if (count > 0) {
                            read += count;
                            // Without an ITotalProgress the raw count is reported: reads of 8192
                            // and then 4000 bytes report 8192 and then 12192.
                            long value = totalProgress != null ? totalProgress.totalProgress(read, contentLength()) : read;
                            // A value equal to the last one posts nothing, so a mapping that
                            // changes rarely posts rarely.
                            if (value != lastReported) {
                                lastReported = value;
                                mainHandler.post(() -> listener.onProgress(value));
                            }
                        }
                        return count;
                    }
                });
            }
            return source;
        }
    }
}
