/*
 * Builds and caches a single Retrofit CalendarService for the calendar backend. getApiService
 * reads the host from the SDK options on first use and builds Retrofit over a shared OkHttp
 * client, a lenient Gson converter and the RxJava 2 call adapter. Once the service is cached,
 * later changes to the configured host are not read again.
 */
package com.peldeno.calendar.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peldeno.calendar.CCCalendarSDK;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitApi {
    //最大超时时长
    private static final int DEFAULT_TIME_CONNECT = 15;
    private static final int DEFAULT_TIME_WRITE = 30;
    private static final int DEFAULT_TIME_READ = 15;
    /**
     * Shared client, created once by initOkHttpClient and reused by every Retrofit build.
     */
    private static OkHttpClient mOkHttpClient;

    public static CalendarService getApiService() {
        if (apiService == null) {
            String host = CCCalendarSDK.INSTANCE.getCcCalendarOption().getCalendarHost();
            if (TextUtils.isEmpty(host)) {
                // Thrown when the SDK options carry no host. Nothing is cached in that case, so
                // the next call reads the host again.
                throw new RuntimeException("Calendar host is null!!");
            }
            apiService = buildRetrofit(host).create(CalendarService.class);
        }
        return apiService;
    }

    private static Retrofit buildRetrofit(String serviceUrl) {
        initOkHttpClient();
        // Lenient Gson accepts slightly malformed JSON, such as unquoted names, instead of
        // throwing.
        Gson gson = new GsonBuilder().setLenient().create();
        return new Retrofit.Builder()
                .baseUrl(serviceUrl)
                .client(mOkHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static CalendarService apiService;

    /**
     * 初始化OKHttpClient
     *
     */
    private static void initOkHttpClient() {

        // A new BODY-level interceptor, which logs headers and full bodies, is created on each
        // call but attached only when the client is first built.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        //显示日志
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        if (mOkHttpClient == null) {
            synchronized (RetrofitApi.class) {
                // The second null check inside the lock keeps two threads that passed the first
                // check from both building a client.
                if (mOkHttpClient == null) {
                    mOkHttpClient = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_TIME_CONNECT, TimeUnit.SECONDS)
                            .writeTimeout(DEFAULT_TIME_CONNECT, TimeUnit.SECONDS)
                            .readTimeout(DEFAULT_TIME_WRITE, TimeUnit.SECONDS)
                            //连接失败重连
                            .retryOnConnectionFailure(true)
                            //显示日志
                            .addInterceptor(logging)
                            .build();
                }
            }
        }
    }

}
