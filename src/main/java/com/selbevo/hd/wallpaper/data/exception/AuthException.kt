/*
 * An IOException subtype with no message or cause of its own.
 */
package com.selbevo.hd.wallpaper.data.exception

import java.io.IOException

class AuthException : IOException()
