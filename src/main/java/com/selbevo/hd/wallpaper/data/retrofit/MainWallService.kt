/*
 * Declares the Retrofit wallpaper calls, resolved under RetrofitFactory's base URL, whose JSON
 * replies Gson turns into TempEntity.
 */
package com.selbevo.hd.wallpaper.data.retrofit

import com.selbevo.hd.wallpaper.data.entities.TempEntity
import com.selbevo.hd.wallpaper.utils.DataParser

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface MainWallService {

    @GET("n")
    fun getWall(
        @Query(
            "macros/s/AKfycbxYVU6eoIqVQtnH60zv8EbCXzkSupltyK9Z47y8wdrVaE922B-3/exec"
        ) id: String
    ): Call<TempEntity>

    /**
     * Both parameters default to DataParser values, so getWallById() needs no arguments.
     */
    @GET("exec?")
    fun getWallById(
        @Query(
            "sheet"
        ) sheet: String = DataParser.sheet,
        @Query(
            "id"
        ) id: String = DataParser.ID
    ): Call<TempEntity>
}
