/*
 * Categories an ErrorException can carry; ResponseManager sets SERVER_ERROR and UNKNOWN_ERROR.
 */
package com.selbevo.hd.wallpaper.data.exception

enum class NetworkException {
    JSON_ERROR,
    AUTH_ERROR,
    SERVER_ERROR,
    UNKNOWN_ERROR
}
