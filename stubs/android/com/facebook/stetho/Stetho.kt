// Stand-in for Stetho, a debug bridge to a desktop browser, which is not rebuilt here: it bridges
// nothing.
package com.facebook.stetho

import android.content.Context

object Stetho {
    /**
     * Starts nothing, unlike Stetho, which starts its inspector servers.
     */
    fun initializeWithDefaults(context: Context) {}
}
