package com.selbevo.hd.wallpaper.adapter

import com.selbevo.hd.wallpaper.data.entities.Wallpaper

/**
 * Receives taps on a wallpaper row, with the item's index in the list and the item.
 */
interface Callback {
    fun onItemClickListener(
        position: Int,
        wallpaper: Wallpaper
    )
}
