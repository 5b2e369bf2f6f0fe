/*
 * Pairs an error code with its message; each defaults when omitted.
 */
package com.selbevo.hd.wallpaper.data.entities

data class Status(
    val code: String = "",
    val message: String = ""
)
