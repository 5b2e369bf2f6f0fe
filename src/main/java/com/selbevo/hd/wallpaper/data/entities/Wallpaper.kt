/*
 * One wallpaper: a name, and the URL the adapter loads, downloads and edits.
 */
package com.selbevo.hd.wallpaper.data.entities

data class Wallpaper(
    val Name: String,
    val URL: String
)
