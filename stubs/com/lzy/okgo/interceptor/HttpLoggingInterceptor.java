// Stand-in for OkGo 3's HttpLoggingInterceptor (not served): logs each call through
// java.util.logging at the chosen level of detail.
package com.lzy.okgo.interceptor;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.logging.Logger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

public class HttpLoggingInterceptor implements Interceptor {

    public enum Level {
        NONE, BASIC, HEADERS, BODY
    }

    private static final long MAX_LOGGED_BODY = 64 * 1024;

    private final Logger logger;
    private Level printLevel = Level.NONE;
    private java.util.logging.Level colorLevel = java.util.logging.Level.INFO;

    public HttpLoggingInterceptor(String tag) {
        logger = Logger.getLogger(tag);
    }

    public void setPrintLevel(Level level) {
        printLevel = level;
    }

    public void setColorLevel(java.util.logging.Level level) {
        colorLevel = level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (printLevel == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (printLevel != Level.BASIC) {
            log.append('\n').append(request.headers());
        }
        RequestBody body = request.body();
        if (printLevel == Level.BODY && body != null && isText(body.contentType()) && body.contentLength() <= MAX_LOGGED_BODY) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            log.append('\n').append(buffer.readString(Charset.forName("UTF-8")));
        }
        logger.log(colorLevel, log.toString());

        long start = System.nanoTime();
        // A failing call throws out of here with no response line logged, unlike OkGo, which logs
        // the failure and then rethrows it.
        Response response = chain.proceed(request);
        StringBuilder resLog = new StringBuilder("<-- ").append(response.code()).append(' ').append(response.request().url())
                .append(" (").append((System.nanoTime() - start) / 1000000).append("ms)");
        if (printLevel != Level.BASIC) {
            resLog.append('\n').append(response.headers());
        }
        if (printLevel == Level.BODY && response.body() != null && isText(response.body().contentType())) {
            resLog.append('\n').append(response.peekBody(MAX_LOGGED_BODY).string());
        }
        logger.log(colorLevel, resLog.toString());
        return response;
    }

    private static boolean isText(MediaType type) {
        if (type == null) {
            return false;
        }
        String subtype = type.subtype().toLowerCase();
        return "text".equals(type.type()) || subtype.contains("json") || subtype.contains("xml")
                || subtype.contains("x-www-form-urlencoded") || subtype.contains("plain");
    }
}
