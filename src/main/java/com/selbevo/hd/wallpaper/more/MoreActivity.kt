/*
 * Binds the more screen's two buttons, each launching a page through the customtabs builders;
 * nothing is opened until a button is tapped.
 */
package com.selbevo.hd.wallpaper.more

import android.widget.Button
import com.selbevo.hd.wallpaper.R
import com.selbevo.hd.wallpaper.core.BaseActivity
import com.torvevex.customtabs.chrome.ChromeIntent
import com.torvevex.customtabs.webview.WebViewIntent

/**
 * The privacy policy in the library's web-view screen, and the app's store page in a Custom Tab.
 */
class MoreActivity : BaseActivity() {

    override fun getResourceId(): Int {
        return R.layout.activity_more
    }

    override fun initUI() {
        findViewById<Button>(R.id.btnPrivacyPolicy).setOnClickListener {
            WebViewIntent.Builder(this)
                .setToolbarTitle(R.string.privacy_policy)
                .launchUrl(getString(R.string.privacy_policy_url))
        }
        findViewById<Button>(R.id.btnRateApp).setOnClickListener {
            // packageName is read at run time, so for the package com.selbevo.hd.wallpaper the
            // link ends in ?id=com.selbevo.hd.wallpaper.
            ChromeIntent.Builder(this)
                .launchUrl("https://play.google.com/store/apps/details?id=$packageName")
        }
    }
}
