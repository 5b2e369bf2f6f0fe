package com.selbevo.hd.wallpaper.adapter

import com.selbevo.hd.wallpaper.data.entities.Wallpaper

/**
 * Receives taps on a wallpaper row, with that row's adapter position and its item.
 */
interface Callback {
    fun onItemClickListener(
        position: Int,
        wallpaper: Wallpaper
    )
}
