/*
 * Fetches a JSON ringtone list, resolved against RetrofitFactory's ringtone base URL, and Gson
 * reads it as RingtoneEntity.
 */
package com.selbevo.hd.wallpaper.data.retrofit

import com.selbevo.hd.wallpaper.data.entities.RingtoneEntity

import retrofit2.Call
import retrofit2.http.GET

interface RingtoneService {

    @GET("s/tvefsgc7g7xj8p5/money_heist.json?raw=1")
    fun getRingTones() : Call<RingtoneEntity>
}
