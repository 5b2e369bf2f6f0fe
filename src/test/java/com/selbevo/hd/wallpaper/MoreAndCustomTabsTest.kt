/*
 * Exercises the more screen and the customtabs library it uses, with a plain FragmentActivity as
 * the launching context. ChromeIntent tests read back the intent and the options bundle handed to
 * startActivity. WebViewIntent tests go further: they start the library's CustomWebViewActivity
 * from the captured intent and check its toolbar, progress bar, WebView and closing. GraphicsMode
 * NATIVE gives real bitmaps, so the tinted close icons can be checked pixel by pixel.
 */
package com.selbevo.hd.wallpaper

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.selbevo.hd.wallpaper.more.MoreActivity
import com.torvevex.customtabs.chrome.ChromeIntent
import com.torvevex.customtabs.util.PackageUtil
import com.torvevex.customtabs.webview.WebViewIntent
import com.torvevex.customtabs.webview.ui.CustomWebViewActivity
import com.torvevex.customtabs.webview.ui.CustomWebViewFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MoreAndCustomTabsTest {

    /**
     * A receiver that does nothing, needed only as the target class of action buttons and menu
     * items.
     */
    class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {}
    }

    /**
     * Every launch uses this URL; the web-view screen also shows it in the toolbar when no title
     * is given.
     */
    private val url = "https://example.com/page"
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        setUpHost()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    private fun color(id: Int) = ContextCompat.getColor(activity, id)

    /** The options bundle that the last launch handed to startActivity. */
    private var startOptions: Bundle? = null

    /**
     * nextStartedActivityForResult is read because it carries the options bundle as well as the
     * intent; start animations travel in that bundle, so startOptions lets a test check them.
     */
    private fun launched(builder: ChromeIntent.Builder): Intent {
        builder.launchUrl(url)
        val started = shadowOf(activity).nextStartedActivityForResult
        startOptions = started.options
        return started.intent
    }

    /** The title's view, then the subtitle's. */
    private fun Toolbar.texts() = (0 until childCount).map { getChildAt(it) }.filterIsInstance<TextView>()

    /**
     * Robolectric doesn't start the launched activity by itself, so it is built from the captured
     * intent and set up here.
     */
    private fun startWebView(builder: WebViewIntent.Builder): CustomWebViewActivity {
        builder.launchUrl(url)
        return Robolectric.buildActivity(CustomWebViewActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
    }

    private fun CustomWebViewActivity.webView() = findViewById<WebView>(com.torvevex.customtabs.R.id.webView)

    /** What the WebView does once the page has loaded. */
    private fun CustomWebViewActivity.finishLoading() = shadowOf(webView()).webViewClient.onPageFinished(webView(), url)

    @Test
    fun settingsItem_opensMore_whoseEntriesOpenThePrivacyPolicyAndTheStorePage() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The settings item of MainActivity's menu starts MoreActivity.
        shadowOf(main).clickMenuItem(R.id.action_setting)
        val moreIntent = shadowOf(main).nextStartedActivity
        assertEquals(MoreActivity::class.java.name, moreIntent.component!!.className)
        val more = Robolectric.buildActivity(MoreActivity::class.java, moreIntent).setup().get()

        more.findViewById<View>(R.id.btnPrivacyPolicy).performClick()
        val policy = shadowOf(more).nextStartedActivity
        assertEquals(CustomWebViewActivity::class.java.name, policy.component!!.className)
        // The title given as a string resource id arrives as the resolved string "Privacy policy".
        assertEquals(more.getString(R.string.privacy_policy_url), policy.dataString)
        assertEquals("Privacy policy", policy.getStringExtra(WebViewIntent.EXTRA_TOOLBAR_TITLE))

        more.findViewById<View>(R.id.btnRateApp).performClick()
        val store = shadowOf(more).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.selbevo.hd.wallpaper", store.dataString)
        // The rate button's Custom Tab gets the primary colour, the default share item and an
        // android-app referrer for this package, and no package of its own, so any browser can
        // handle it.
        assertEquals(color(R.color.colorPrimary), store.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        assertTrue(store.getBooleanExtra(CustomTabsIntent.EXTRA_DEFAULT_SHARE_MENU_ITEM, false))
        assertEquals(Uri.parse("android-app://com.selbevo.hd.wallpaper"), store.getParcelableExtra(Intent.EXTRA_REFERRER))
        assertNull(store.`package`)
    }

    @Test
    fun chromeIntent_appliesEachOptionOfTheBuilder() {
        // One builder with most optional settings, each then checked in the resulting intent.
        val tinted = launched(ChromeIntent.Builder(activity).setCloseIconColor(R.color.colorToolbarSubtitleText)
            .setStartAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .setExitAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            .addActionButton(R.drawable.ic_download, "Save", Receiver::class.java, "save")
            .addMenuItem("Later", Receiver::class.java, "later"))
        val tintedIcon = tinted.getParcelableExtra<Bitmap>(CustomTabsIntent.EXTRA_CLOSE_BUTTON_ICON)!!
        // The close icon becomes a tinted bitmap: the pixel at (20, 24), inside the glyph, takes
        // the colour, while the corner (0, 0) stays fully transparent.
        assertEquals(color(R.color.colorToolbarSubtitleText), tintedIcon.getPixel(20, 24))
        assertEquals(0, tintedIcon.getPixel(0, 0))
        assertTrue(tinted.hasExtra(CustomTabsIntent.EXTRA_EXIT_ANIMATION_BUNDLE))
        val actionButton = tinted.getBundleExtra(CustomTabsIntent.EXTRA_ACTION_BUTTON_BUNDLE)!!
        assertEquals("Save", actionButton.getString(CustomTabsIntent.KEY_DESCRIPTION))
        val menuItems = tinted.getParcelableArrayListExtra<Bundle>(CustomTabsIntent.EXTRA_MENU_ITEMS)!!
        assertEquals("Later", menuItems.single().getString(CustomTabsIntent.KEY_MENU_ITEM_TITLE))
        // Without launchFromBackground no NEW_TASK flag is set, and the start animations make the
        // options bundle non-null.
        assertFalse(tinted.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertTrue(startOptions != null)

        val custom = launched(ChromeIntent.Builder(activity).setCloseIcon(R.drawable.ic_baseline_back_24)
            .setCloseIconColor(R.color.colorToolbarSubtitleText).setToolbarColor(R.color.colorProgressBarTint)
            .chromeOnly().launchFromBackground())
        // This launch, which sets no start animations, hands no options bundle.
        assertNull(startOptions)
        assertEquals(-1, custom.getParcelableExtra<Bitmap>(CustomTabsIntent.EXTRA_CLOSE_BUTTON_ICON)!!.getPixel(20, 24))
        assertEquals(color(R.color.colorProgressBarTint), custom.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0))
        // chromeOnly with Chrome not installed leaves the package unset, and launchFromBackground
        // adds NEW_TASK.
        assertNull(custom.`package`)
        assertTrue(custom.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        // Once a package under Chrome's name is installed, chromeOnly pins the intent to it and
        // adds CLEAR_TOP.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = PackageUtil.CHROME_PACKAGE_NAME })
        val chrome = launched(ChromeIntent.Builder(activity).chromeOnly())
        assertEquals(PackageUtil.CHROME_PACKAGE_NAME, chrome.`package`)
        assertTrue(chrome.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun webViewScreen_titlesColoursAndClosing() {
        val untitled = startWebView(WebViewIntent.Builder(activity)
            .setToolbarColor(R.color.colorPrimary)
            .setToolbarTitleColor(R.color.colorToolbarSubtitleText)
            .setToolbarSubtitleColor(R.color.colorProgressBarTint)
            .setProgressTint(R.color.colorToolbarSubtitleText)
            .setExitAnimations(android.R.anim.fade_in, android.R.anim.fade_out))
        val toolbar = untitled.findViewById<Toolbar>(com.torvevex.customtabs.R.id.toolbar)
        // No title was given, so the toolbar shows the URL as its title.
        assertEquals(url, toolbar.title)
        assertEquals(color(R.color.colorPrimary), (toolbar.background as ColorDrawable).color)
        // texts().first() is the title's view, coloured by setToolbarTitleColor.
        assertEquals(color(R.color.colorToolbarSubtitleText), toolbar.texts().first().currentTextColor)
        val progress = untitled.findViewById<ProgressBar>(com.torvevex.customtabs.R.id.progressbar)
        // The progress tint is applied as an SRC_IN colour filter on the indeterminate drawable.
        assertEquals(PorterDuffColorFilter(color(R.color.colorToolbarSubtitleText), PorterDuff.Mode.SRC_IN),
            progress.indeterminateDrawable.current.colorFilter)
        assertEquals(url, shadowOf(untitled.webView()).lastLoadedUrl)
        // Recreating, as on rotation, keeps a single fragment rather than adding a second, and the
        // new WebView loads the same URL.
        val rotated = Robolectric.buildActivity(CustomWebViewActivity::class.java, untitled.intent).setup().recreate().get()
        assertEquals(1, rotated.supportFragmentManager.fragments.size)
        assertEquals(url, shadowOf(rotated.webView()).lastLoadedUrl)

        // Once the page finishes, an untitled screen shows the URL as its subtitle in the subtitle
        // colour and hides the progress bar.
        untitled.finishLoading()
        assertEquals(url, toolbar.subtitle)
        assertEquals(color(R.color.colorProgressBarTint), toolbar.texts().last().currentTextColor)
        assertEquals(View.GONE, progress.visibility)

        // Home finishes the screen and plays the exit animations given to the builder.
        shadowOf(untitled).clickMenuItem(android.R.id.home)
        assertTrue(untitled.isFinishing)
        assertEquals(android.R.anim.fade_in, shadowOf(untitled).pendingTransitionEnterAnimationResourceId)
        assertEquals(android.R.anim.fade_out, shadowOf(untitled).pendingTransitionExitAnimationResourceId)

        // With a title given, it is kept and no subtitle appears, even after loading.
        val titled = startWebView(WebViewIntent.Builder(activity).setToolbarTitle("Given"))
        titled.finishLoading()
        val titledToolbar = titled.findViewById<Toolbar>(com.torvevex.customtabs.R.id.toolbar)
        assertEquals("Given", titledToolbar.title)
        assertNull(titledToolbar.subtitle)
        // Back finishes the screen as well.
        titled.onBackPressed()
        assertTrue(titled.isFinishing)
    }

    @Test
    fun webViewFragment_showsThePageInAnyActivity() {
        // CustomWebViewFragment needs only a container id, here a FrameLayout with id 42 in a
        // plain activity.
        activity.setContentView(FrameLayout(activity).apply { id = 42 })
        CustomWebViewFragment.newInstance(url).addFragment(activity.supportFragmentManager, 42)
        // Fragment transactions run on the main looper, so it is idled before the fragment's views
        // exist.
        shadowOf(activity.mainLooper).idle()
        val webView = activity.findViewById<WebView>(com.torvevex.customtabs.R.id.webView)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // With no tint given, the progress bar is tinted colorProgressBarTint.
        assertEquals(PorterDuffColorFilter(color(R.color.colorProgressBarTint), PorterDuff.Mode.SRC_IN),
            activity.findViewById<ProgressBar>(com.torvevex.customtabs.R.id.progressbar).indeterminateDrawable.current.colorFilter)
    }

    @Test
    fun packageUtil_tellsWhetherAPackageIsInstalled() {
        // The app's own package counts as installed; an unknown name doesn't.
        assertTrue(PackageUtil.isPackageExisted(activity, activity.packageName))
        assertFalse(PackageUtil.isPackageExisted(activity, "com.example.missing"))
    }
}
