/*
 * Builds, once per process, a Retrofit client for the mini-app token host that converts bodies
 * with Gson and returns RxJava 2 types, and exposes its MiniAuthApi proxy; callers reach it
 * through getInstance().
 */
package com.peldeno.cc.modules.miniapp.rest;

import com.peldeno.cc.config.UrlConst;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The mini-app token service on UrlConst.BASE_MINI_APP_TOKEN_HOST.
 */
public class MiniAppRetrofitManager {

    /**
     * This is volatile so that a thread which sees a non-null reference also sees the fully built
     * instance, as the double-checked getInstance() needs.
     */
    private static volatile MiniAppRetrofitManager instance;

    public final MiniAuthApi miniAuthApi;

    private MiniAppRetrofitManager() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        miniAuthApi = new Retrofit.Builder()
                .baseUrl(UrlConst.BASE_MINI_APP_TOKEN_HOST)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(MiniAuthApi.class);
    }

    public static MiniAppRetrofitManager getInstance() {
        // The unsynchronized check skips locking once the instance exists. The second check inside
        // the lock stops two racing threads from each building a client.
        if (instance == null) {
            synchronized (MiniAppRetrofitManager.class) {
                if (instance == null) {
                    instance = new MiniAppRetrofitManager();
                }
            }
        }
        return instance;
    }
}
