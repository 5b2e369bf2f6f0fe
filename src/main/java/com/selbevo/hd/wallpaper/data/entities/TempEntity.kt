/*
 * Wraps the list of Wallpaper items under a field named data.
 */
package com.selbevo.hd.wallpaper.data.entities

data class TempEntity(
    val data: List<Wallpaper>
)
