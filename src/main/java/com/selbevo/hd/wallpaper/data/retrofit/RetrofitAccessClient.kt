/*
 * Gives out Retrofit service proxies, with wallpaper calls from one Retrofit instance and ringtone
 * calls from another.
 */
package com.selbevo.hd.wallpaper.data.retrofit

import retrofit2.Retrofit

object RetrofitAccessClient {

    /**
     * Both are read once at object initialization, so the two instances are reused, though every
     * get call creates a fresh proxy.
     */
    private val retrofit: Retrofit = RetrofitFactory.authRetrofit
    private val retrofitRingtone: Retrofit = RetrofitFactory.ringToneRetrofit

    private fun <T> createService(serviceClass: Class<T>): T {
        return retrofit.create(serviceClass)
    }

    fun getMainWallService(): MainWallService {
        return createService(MainWallService::class.java)
    }

    private fun <T> createRingtoneService(serviceClass: Class<T>): T {
        return retrofitRingtone.create(serviceClass)
    }

    fun getRingtoneService(): RingtoneService {
        return createRingtoneService(RingtoneService::class.java)
    }

}
