/*
 * As a singleton its values last for the whole process: a changed sheet or ID applies to every
 * later default request until it is set back, and the list stays until the next load replaces it.
 */
package com.selbevo.hd.wallpaper.utils

import com.selbevo.hd.wallpaper.data.entities.Wallpaper

/**
 * The sheet and id that MainWallService.getWallById() sends by default, and the wallpapers of the
 * last load, which the full-screen viewer pages through.
 */
object DataParser {
    var sheet = "money_heist"
    var ID = "1"

    private var wallpapers: List<Wallpaper> = emptyList()

    fun setWallpaperList(list: List<Wallpaper>) {
        wallpapers = list
    }

    fun getWallPaperList(): List<Wallpaper> = wallpapers
}
