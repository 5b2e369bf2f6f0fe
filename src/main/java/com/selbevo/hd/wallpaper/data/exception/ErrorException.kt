/*
 * An IOException that carries a NetworkException category and an optional parsed ErrorEntity. The
 * category is UNKNOWN_ERROR unless one is given, and the entity is set after construction.
 * ResponseManager fails its tasks with it.
 */
package com.selbevo.hd.wallpaper.data.exception

import com.selbevo.hd.wallpaper.data.entities.ErrorEntity

import java.io.IOException

/**
 * Basic exception class
 */

class ErrorException : IOException {

    private var mResult: ErrorEntity? = null
    private var mNetworkException: NetworkException = NetworkException.UNKNOWN_ERROR

    constructor() : super()

    constructor(ex: NetworkException) : this() {
        mNetworkException = ex
    }

    fun getException() = mNetworkException

    fun getResult() = mResult

    fun setResult(data: ErrorEntity?) {
        mResult = data
    }
}
