// Stand-in for Stetho's OkHttp interceptor (see ../Stetho.kt): it passes each request on.
package com.facebook.stetho.okhttp3

import okhttp3.Interceptor
import okhttp3.Response

class StethoInterceptor : Interceptor {
    /**
     * Reports nothing, unlike Stetho's interceptor, which sends each exchange to the inspector.
     */
    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(chain.request())
}
