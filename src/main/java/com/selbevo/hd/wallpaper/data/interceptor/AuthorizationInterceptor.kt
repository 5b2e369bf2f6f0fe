/*
 * OkHttp interceptor that RetrofitFactory adds only to the client behind accessRetrofit.
 */
package com.selbevo.hd.wallpaper.data.interceptor

import okhttp3.Interceptor
import okhttp3.Response

class AuthorizationInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        TODO("not implemented")
    }

}
