/*
 * Each base URL string maps to one cached RetrofitManager whose ApiService all its callers share,
 * and every manager uses the same lazily built OkHttpClient. The client's interceptor sends each
 * request to the host and port of UrlConst.BASE_MAIN_HOST, so requests reach that server whatever
 * host the base URL names.
 */
package com.peldeno.cc.common.http;

import com.google.gson.GsonBuilder;
import com.peldeno.cc.config.UrlConst;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One ApiService per base URL: RetrofitManager.builder(idx) for the server of a base index,
 * RetrofitManager.builder(url) for a full base URL.
 */
public class RetrofitManager {

    private static final Map<String, RetrofitManager> MANAGERS = new ConcurrentHashMap<>();
    private static OkHttpClient okHttpClient;

    public final ApiService apiService;

    private RetrofitManager(String baseUrl) {
        apiService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client())
                // Scalars first, so Observable<String> gets the raw body.
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static RetrofitManager builder(int idx) {
        // Retrofit needs a base URL ending in a slash, hence the appended "/".
        return builder(UrlConst.getHost(idx) + "/");
    }

    public static RetrofitManager builder(String baseUrl) {
        RetrofitManager manager = MANAGERS.get(baseUrl);
        if (manager == null) {
            manager = new RetrofitManager(baseUrl);
            MANAGERS.put(baseUrl, manager);
        }
        return manager;
    }

    /**
     * Synchronized so that concurrent first calls build only one client, which every manager then
     * shares.
     */
    private static synchronized OkHttpClient client() {
        if (okHttpClient == null) {
            // Absolute URLs (base index 0) naming another host go to the configured server.
            final HttpUrl server = HttpUrl.get(UrlConst.BASE_MAIN_HOST);
            okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        HttpUrl url = request.url();
                        if (!url.host().equals(server.host()) || url.port() != server.port()) {
                            url = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                            request = request.newBuilder().url(url).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return okHttpClient;
    }
}
