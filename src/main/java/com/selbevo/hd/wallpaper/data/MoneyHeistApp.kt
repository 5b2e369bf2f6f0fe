/*
 * Application subclass whose onCreate, run once per process, starts Stetho with default settings
 * and begins NetworkX connectivity observation at its MEDIUM strategy.
 */
package com.selbevo.hd.wallpaper.data

import android.app.Application
import com.facebook.stetho.Stetho
import com.rommansabbir.networkx.NetworkX
import com.rommansabbir.networkx.NetworkXObservingStrategy

class MoneyHeistApp : Application() {

    override fun onCreate() {
        super.onCreate()
        Stetho.initializeWithDefaults(this)
        NetworkX.startObserving(this, NetworkXObservingStrategy.MEDIUM)
    }

}
