/*
 * Ringtone entry that Gson fills from the title, file_name and link keys; isPlaying has no key and
 * starts false.
 */
package com.selbevo.hd.wallpaper.data.entities.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RingToneModel(
    @SerializedName("title") val title: String,
    @SerializedName("file_name") val fileName: String,
    @SerializedName(value = "link") val link: String,
    var isPlaying: Boolean = false
) : Serializable
