/*
 * Assembles Retrofit instances for the two servers. Every property is a custom getter, so each
 * read builds a new OkHttpClient and Retrofit from scratch. A Retrofit property chains through its
 * builder getter and a client getter, and each client getter starts from okHttpClientBuilder with
 * its shared interceptors and 20-second timeouts. authRetrofit and ringToneRetrofit differ only in
 * base URL, while accessRetrofit also adds AuthorizationInterceptor.
 */
package com.selbevo.hd.wallpaper.data.retrofit

import com.selbevo.hd.wallpaper.data.interceptor.AuthorizationInterceptor
import com.facebook.stetho.okhttp3.StethoInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitFactory {

    /**
     * Retrofit requires the base URL to end with '/', so relative paths like "exec?" resolve
     * beneath it. The system properties wallpaper.baseUrl and wallpaper.ringtoneUrl, where set,
     * point them at another server.
     */
    private val BASE_URL = System.getProperty("wallpaper.baseUrl",
        "https://script.google.com/macros/s/AKfycbzARN5gUhRGcAGREbKKrS9SOxwmwIn55UyKewF_ICIb9HDWpuY/")
    /**
     * Read once when the object initializes, like BASE_URL, so changing the property afterwards
     * has no effect.
     */
    private val RINGTONE_URL = System.getProperty("wallpaper.ringtoneUrl", "https://www.dropbox.com/")

    val authRetrofit: Retrofit
        get() = retrofitBuilder
            .client(authOkHttpClient)
            .build()
    val ringToneRetrofit: Retrofit
        get() = ringToneRetrofitBuilder
            .client(authOkHttpClient)
            .build()

    val accessRetrofit: Retrofit
        get() = retrofitBuilder
            .client(accessOkHttpClient)
            .build()

    /**
     * Starting from a fresh builder keeps AuthorizationInterceptor out of the clients the other
     * getters build.
     */
    private val accessOkHttpClient: OkHttpClient
        get() {
            return okHttpClientBuilder
                .addInterceptor(AuthorizationInterceptor())
                .build()
        }

    private val retrofitBuilder: Retrofit.Builder
        get() {
            return Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(
                    GsonConverterFactory.create())
        }
    private val ringToneRetrofitBuilder: Retrofit.Builder
        get() {
            return Retrofit.Builder()
                .baseUrl(RINGTONE_URL)
                .addConverterFactory(
                    GsonConverterFactory.create()
                )
        }

    private val authOkHttpClient: OkHttpClient
        get() {

            return okHttpClientBuilder.build()
        }

    /**
     * Logging runs as an application interceptor, once per call; Stetho runs as a network
     * interceptor, once per network request, including redirects.
     */
    private val okHttpClientBuilder: OkHttpClient.Builder
        get() {

            return OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .addNetworkInterceptor(StethoInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
        }

    private val httpLoggingInterceptor: HttpLoggingInterceptor
        get() {
            val httpLoggingInterceptor = HttpLoggingInterceptor()
            // Level NONE makes the logging interceptor pass requests through without logging
            // anything.
            httpLoggingInterceptor.level = HttpLoggingInterceptor.Level.NONE
            return httpLoggingInterceptor
        }
}
