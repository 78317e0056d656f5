/*
 * Two Retrofit instances are built once, when the class loads, and differ only in OkHttp timeout:
 * 15 seconds for create, 60 for createMultipart. Each factory call makes its service proxy from
 * one of these shared instances.
 */
package com.meltenex.basemodule.http.api;

import com.meltenex.basemodule.AppConfig;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the Retrofit services of the app's server (JSON through Gson, calls as RxJava 2 Observables).
 * createMultipart is for uploads and waits longer.
 */
public class ApiFactory {
    public static final String BASE_URL = AppConfig.BASE_URL;

    /**
     * Declared below BASE_URL, so that field is set before build reads it.
     */
    private static final Retrofit RETROFIT = build(15);
    private static final Retrofit MULTIPART_RETROFIT = build(60);

    public static <T> T create(Class<T> service) {
        return RETROFIT.create(service);
    }

    public static <T> T createMultipart(Class<T> service) {
        return MULTIPART_RETROFIT.create(service);
    }

    private static Retrofit build(int timeoutSeconds) {
        // The one timeout value bounds the connect, read and write phases separately.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();
        // Retrofit rejects a base URL without a trailing slash, and endpoint paths that start with
        // "/" resolve from the host root.
        return new Retrofit.Builder()
                .baseUrl(BASE_URL + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
