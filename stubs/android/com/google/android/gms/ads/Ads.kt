// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: the members that
// the app calls, showing and requesting no ads.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

object MobileAds {
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        // Calls back at once, before returning, unlike the SDK, which calls back when
        // initialization finishes.
        listener.onInitializationComplete(InitializationStatus())
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class RequestConfiguration {
    class Builder {
        fun setTestDeviceIds(testDeviceIds: List<String>) = this
    }
}

/** An empty view where an ad would show. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
