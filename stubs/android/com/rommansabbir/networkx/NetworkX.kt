// A small replacement for the NetworkX library, which no registry serves: it observes connectivity
// through ConnectivityManager and keeps whether the device is online in a LiveData.
package com.rommansabbir.networkx

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

enum class NetworkXObservingStrategy {
    MEDIUM
}

object NetworkX {
    private val isConnected = MutableLiveData<Boolean>()

    fun isConnectedLiveData(): LiveData<Boolean> = isConnected

    /**
     * Sets the value at once, then again on each change of network. Call it on the main thread.
     */
    @Suppress("DEPRECATION")
    fun startObserving(application: Application, strategy: NetworkXObservingStrategy) {
        val manager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val isOnline = { manager.activeNetworkInfo?.isConnected == true }
        isConnected.value = isOnline()
        manager.registerNetworkCallback(NetworkRequest.Builder().build(), object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                isConnected.postValue(isOnline())
            }

            override fun onLost(network: Network) {
                isConnected.postValue(isOnline())
            }
        })
    }
}
