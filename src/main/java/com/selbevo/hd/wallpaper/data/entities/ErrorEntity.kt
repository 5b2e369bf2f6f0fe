/*
 * Holds a list of Status errors, empty when constructed without arguments.
 */
package com.selbevo.hd.wallpaper.data.entities

data class ErrorEntity(val errors: List<Status> = emptyList())
