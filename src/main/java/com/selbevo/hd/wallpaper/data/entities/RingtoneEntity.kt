/*
 * Wraps a list of RingToneModel items, which Gson reads from the JSON field "data".
 */
package com.selbevo.hd.wallpaper.data.entities

import com.selbevo.hd.wallpaper.data.entities.model.RingToneModel
import com.google.gson.annotations.SerializedName

data class RingtoneEntity(
    @SerializedName("data")val data: List<RingToneModel>
)
