// Stand-in for OkGo 3's base Request (not served): URL, tag, parameters, headers and converter of
// one call; execute(Callback) runs it on OkHttp with the global retry count and delivers the
// callbacks on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected int retryCount;
    protected final HttpParams params = new HttpParams();
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected Converter<T> converter;
    protected Callback<T> callback;

    public Request(String url) {
        this.url = url;
        // Only the retry count is taken from OkGo here, while OkGo's Request also copies the
        // common params and headers set on OkGo.
        this.retryCount = OkGo.getInstance().getRetryCount();
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R retryCount(int retryCount) {
        this.retryCount = retryCount;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public HttpParams getParams() {
        return params;
    }

    public String getUrlParam(String key) {
        return params.urlParamsMap.get(key);
    }

    public Converter<T> getConverter() {
        // Returns null when no converter was set, unlike OkGo, which falls back to the callback.
        return converter;
    }

    public Callback<T> getCallback() {
        return callback;
    }

    /** The body of the call, or null for a call without one. */
    protected abstract RequestBody generateRequestBody();

    protected abstract okhttp3.Request generateRequest(RequestBody body);

    /** URL with the text parameters appended as query parameters. */
    protected HttpUrl urlWithParams() {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.urlParamsMap.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    protected okhttp3.Request.Builder requestBuilder(HttpUrl httpUrl) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    /** A new OkHttp call for this request; with a callback set the upload progress is reported. */
    public Call getRawCall() {
        RequestBody body = generateRequestBody();
        if (body != null && callback != null) {
            body = new ProgressRequestBody(body, callback);
        }
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest(body));
    }

    public okhttp3.Response execute() throws IOException {
        return getRawCall().execute();
    }

    public void execute(Callback<T> callback) {
        this.callback = callback;
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(() -> callback.onStart(this));
        enqueue(0);
    }

    private void enqueue(final int attempt) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        getRawCall().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException is retried up to retryCount times, unlike OkGo, which retries
                // only socket timeouts.
                if (attempt < retryCount && !call.isCanceled()) {
                    enqueue(attempt + 1);
                } else {
                    deliverError(e, call, null);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Any non-2xx code is an error here, while OkGo fails only 404 and codes of 500
                // and up and converts the rest.
                if (!response.isSuccessful()) {
                    // The body is read here, so onError may read it on the main thread.
                    try {
                        ResponseBody body = response.body();
                        byte[] bytes = body == null ? new byte[0] : body.bytes();
                        MediaType type = body == null ? null : body.contentType();
                        response = response.newBuilder().body(ResponseBody.create(type, bytes)).build();
                    } catch (IOException ignored) {
                    }
                    deliverError(new IllegalStateException("HTTP " + response.code() + " " + response.message()), call, response);
                    return;
                }
                try {
                    // Always converts with the callback and ignores a converter set through
                    // converter(), which OkGo uses in preference to the callback.
                    T body = callback.convertResponse(response);
                    final Response<T> success = Response.success(body, call, response);
                    delivery.post(() -> {
                        callback.onSuccess(success);
                        callback.onFinish();
                    });
                } catch (Throwable t) {
                    deliverError(t, call, response);
                }
            }
        });
    }

    private void deliverError(Throwable t, Call call, okhttp3.Response rawResponse) {
        final Response<T> error = Response.error(t, call, rawResponse);
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onError(error);
            callback.onFinish();
        });
    }

    /** Counts the written bytes and reports them to the callback on the main thread. */
    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final Callback<?> callback;

        ProgressRequestBody(RequestBody delegate, Callback<?> callback) {
            this.delegate = delegate;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            final Progress progress = new Progress();
            progress.status = Progress.LOADING;
            Sink counting = new ForwardingSink(sink) {
                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    Progress.changeProgress(progress, byteCount, total, p ->
                            OkGo.getInstance().getDelivery().post(() -> callback.uploadProgress(p)));
                }
            };
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }
}
