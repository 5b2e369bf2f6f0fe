/*
 * Drives MainActivity under Robolectric against the host that setUpHost() prepares before each
 * test, and checks what the user sees: the wallpaper grid with its ad rows, the offline card,
 * ResponseManager's error dialogs, the full-screen viewer, and the download, set-wallpaper and
 * edit buttons. Loads complete asynchronously, so the helpers start the activity, scroll a grid
 * position into view and poll through waitFor. Dialogs are read back from ShadowDialog's record of
 * shown dialogs, newest last.
 */
package com.selbevo.hd.wallpaper

import android.app.Dialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.app.WallpaperManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.Task
import com.rommansabbir.networkx.NetworkX
import com.selbevo.hd.wallpaper.data.MoneyHeistApp
import com.selbevo.hd.wallpaper.data.exception.ErrorException
import com.selbevo.hd.wallpaper.data.exception.NetworkException
import com.selbevo.hd.wallpaper.data.retrofit.MainWallService
import com.selbevo.hd.wallpaper.data.retrofit.ResponseManager
import com.selbevo.hd.wallpaper.data.retrofit.RetrofitAccessClient
import com.selbevo.hd.wallpaper.utils.DataParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.ServerSocket
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    private lateinit var base: String

    @Before
    fun setUp() {
        base = setUpHost()
    }

    /**
     * setup() drives create, start, resume and visible, so the first load has already been
     * requested when the activity is returned.
     */
    private fun startMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun MainActivity.grid() = findViewById<RecyclerView>(R.id.rvWallpapers)

    /**
     * 14 rows: the 12 wallpapers plus two ad rows, at positions 0 and 9.
     */
    private fun MainActivity.waitForGrid() = waitFor { grid().adapter?.itemCount == 14 }

    /**
     * RecyclerView binds only rows near the viewport, so the position is scrolled to and its view
     * holder waited for before the view is read.
     */
    private fun MainActivity.row(position: Int): View {
        grid().scrollToPosition(position)
        waitFor { grid().findViewHolderForAdapterPosition(position) != null }
        return grid().findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * ShadowDialog keeps every dialog shown, in order and dismissed ones included, so last() is
     * the newest.
     */
    private fun latestDialog() = ShadowDialog.getShownDialogs().last()

    private fun latestDialogText() = latestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * Changes connectivity both ways it can be observed: the active network info for direct
     * queries, and onAvailable or onLost for registered callbacks; then waits until NetworkX's
     * live value matches.
     */
    private fun setOnline(online: Boolean) {
        val manager = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(manager).setActiveNetworkInfo(if (online) ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        shadowOf(manager).networkCallbacks.forEach {
            if (online) it.onAvailable(ShadowNetwork.newInstance(1)) else it.onLost(ShadowNetwork.newInstance(1))
        }
        waitFor { NetworkX.isConnectedLiveData().value == online }
    }

    /**
     * Does what a user's pull does: shows the spinner and calls the listener the activity set,
     * read by reflection from the private mListener field.
     */
    private fun SwipeRefreshLayout.pull() {
        isRefreshing = true
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun start_showsTheServersWallpapersWithFullWidthAdRows() {
        assertTrue(RuntimeEnvironment.getApplication() is MoneyHeistApp)
        assertEquals(true, NetworkX.isConnectedLiveData().value)
        val activity = startMain()
        activity.waitForGrid()
        val progress = ShadowDialog.getShownDialogs().single()
        assertTrue(progress is ProgressDialog && !progress.isShowing)
        // The 12 loaded wallpapers plus the two ad rows make the 14 rows waited for.
        assertEquals(12, DataParser.getWallPaperList().size)
        assertTrue(shadowOf(activity).optionsMenu.findItem(R.id.action_setting) != null)

        val adapter = activity.grid().adapter!!
        val spans = (activity.grid().layoutManager as GridLayoutManager).spanSizeLookup
        // Positions 0 and 9 are ad rows, view type 0 spanning two columns, the full width; every
        // other position is type 1 spanning one column.
        for (position in 0 until 14) {
            val ad = position == 0 || position == 9
            assertEquals(if (ad) 0 else 1, adapter.getItemViewType(position))
            assertEquals(if (ad) 2 else 1, spans.getSpanSize(position))
        }
        assertTrue(activity.row(0) is AdView)
        val row = activity.row(2)
        // The count shows the adapter position itself, ads included: position 10 holds the ninth
        // wallpaper, after the ads at 0 and 9, yet shows 10.
        assertEquals("2", row.findViewById<TextView>(R.id.tvCount).text.toString())
        waitFor { row.findViewById<ImageView>(R.id.ivWallpaper).drawable != null }
        assertTrue(activity.row(9) is AdView)
        assertEquals("10", activity.row(10).findViewById<TextView>(R.id.tvCount).text.toString())
        // the ad rows come in between: every wallpaper has its row, in the list's order
        assertEquals(DataParser.getWallPaperList(), (0 until 14).filter { it != 0 && it != 9 }.map { activity.row(it).tag })
    }

    @Test
    fun offline_showsTheCard_retryAndPullToRefreshCheckAgain() {
        // Offline before start: the activity shows the error card instead of loading.
        setOnline(false)
        val activity = startMain()
        val card = activity.findViewById<View>(R.id.cardInternetError)
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        assertEquals(View.VISIBLE, card.visibility)
        refresh.pull()
        // A pull while offline stops the spinner at once and loads nothing, so the grid still has
        // no adapter.
        assertFalse(refresh.isRefreshing)
        assertNull(activity.grid().adapter)

        setOnline(true)
        // Once online, retry hides the card at once; after 900 ms of looper time the grid is still
        // unfilled, and it fills later, which waitForGrid waits for.
        activity.findViewById<View>(R.id.btnRetry).performClick()
        assertEquals(View.GONE, card.visibility)
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(900))
        assertNull(activity.grid().adapter)
        activity.waitForGrid()

        refresh.pull()
        // An online pull first empties the grid to 0 items; the reload then refills it to 14 and
        // stops the spinner.
        assertEquals(0, activity.grid().adapter!!.itemCount)
        activity.waitForGrid()
        waitFor { !refresh.isRefreshing }
    }

    @Test
    fun loadFailure_showsTheServersFirstMessage_andStopsTheSpinner() {
        // Default requests read the sheet at call time, so the first load asks for a sheet the
        // host lacks; finally restores it because DataParser outlives the test.
        DataParser.sheet = "missing"
        try {
            val activity = startMain()
            waitFor { latestDialog() !is ProgressDialog }
            // The dialog shows the response's first error, built from the sheet and the default ID
            // "1".
            assertEquals("No sheet missing-1", latestDialogText())
            val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
            refresh.pull()
            waitFor { !refresh.isRefreshing }
        } finally {
            DataParser.sheet = "money_heist"
        }
    }

    @Test
    fun responseManager_mapsServerErrorsAndFailures() {
        val activity = startMain()
        activity.waitForGrid()
        // Waits for the task and returns its failure; the cast throws if that failure isn't an
        // ErrorException.
        fun <T> failureOf(task: Task<T>): ErrorException {
            waitFor { task.isComplete }
            return task.exception as ErrorException
        }

        val serverError = failureOf(ResponseManager(activity).handleCall(
            RetrofitAccessClient.getMainWallService().getWallById("missing", "2")))
        // A response with errors maps to SERVER_ERROR, keeps its parsed body with the error list,
        // and by default shows the first message in a dialog.
        assertEquals(NetworkException.SERVER_ERROR, serverError.getException())
        assertEquals("No sheet missing-2", serverError.getResult()!!.errors[0].message)
        assertEquals("No sheet missing-2", latestDialogText())

        // Port 0 gets a free port and use closes the socket at once, so a connection to it is
        // refused: a failure with no response at all, which maps to UNKNOWN_ERROR and the generic
        // string.
        val closedPort = ServerSocket(0).use { it.localPort }
        val unreachable = Retrofit.Builder().baseUrl("http://127.0.0.1:$closedPort/")
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(MainWallService::class.java).getWallById()
        assertEquals(NetworkException.UNKNOWN_ERROR, failureOf(ResponseManager(activity).handleCall(unreachable)).getException())
        assertEquals(activity.getString(R.string.error_something_went_wrong), latestDialogText())

        // With handleError off the task still fails, but no error dialog is shown.
        val quiet = ResponseManager(activity).apply { handleError = false }
        val shown = ShadowDialog.getShownDialogs().size
        failureOf(quiet.handleCall(RetrofitAccessClient.getMainWallService().getWallById("missing", "3")))
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size) // the progress dialog alone
    }

    @Test
    fun viewer_opensAtTheTappedItem_swipes_andOpensAgainAfterClosing() {
        val activity = startMain()
        activity.waitForGrid()
        // Row 4 opens page 3: rows 1 to 8 hold wallpapers 0 to 7 after the ad at 0, so the page is
        // the position minus one.
        activity.row(4).performClick()
        val viewer = latestDialog()
        val pager = findPager(viewer.window!!.decorView)
        assertEquals(3, pager.currentItem)
        // the URL without "jpg" gets ".jpg" added: the server's wall04 is 160 pixels high, wall04.jpg 320
        val page = { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(3)?.itemView as ImageView? }
        waitFor { (page()?.drawable as? BitmapDrawable)?.bitmap?.height == 320 }

        // Swiping to page 5 is mirrored into MainActivity's private currentPosition, read here by
        // reflection.
        pager.currentItem = 5
        val position = MainActivity::class.java.getDeclaredField("currentPosition").apply { isAccessible = true }
        assertEquals(5, position.get(activity))

        viewer.dismiss()
        // Row 11 comes after both ads, so its wallpaper is 11 - 2 = 9; the viewer opened again is
        // a new dialog, not the dismissed one.
        activity.row(11).performClick()
        val reopened = latestDialog()
        assertTrue(reopened !== viewer && reopened.isShowing)
        assertEquals(9, findPager(reopened.window!!.decorView).currentItem)
    }

    /**
     * Depth-first search for the first ViewPager2 under a view: runCatching turns the failed cast
     * of a leaf and the failing first() of a subtree without a pager into null, so only a branch
     * holding a pager yields one.
     */
    private fun findPager(view: View): ViewPager2 = view as? ViewPager2
        ?: (0 until (view as ViewGroup).childCount).asSequence().mapNotNull {
            runCatching { findPager(view.getChildAt(it)) }.getOrNull()
        }.first()

    @Test
    fun download_handsTheImageToDownloadManagerForThePictures() {
        val activity = startMain()
        activity.waitForGrid()
        activity.row(2).findViewById<View>(R.id.imgDownLoad).performClick()
        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val request = shadowOf(shadowOf(manager).getRequest(0))
        // The request keeps the image's URL, and its destination is the pictures folder with the
        // URL's file name.
        assertEquals(base + "images/wall02.jpg", request.uri.toString())
        assertTrue(request.destination.toString().endsWith("/Pictures/wall02.jpg"))
    }

    @Test
    fun setWallpaper_setsTheImageAsTheDeviceWallpaper() {
        val activity = startMain()
        activity.waitForGrid()
        activity.row(1).findViewById<View>(R.id.imgSetWallpaper).performClick()
        val manager = shadowOf(WallpaperManager.getInstance(activity))
        // The bitmap is set on a background thread, so the test waits; a height of 320 is the full
        // .jpg image, as in the viewer test.
        waitFor { manager.getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
        assertEquals(320, manager.getBitmap(WallpaperManager.FLAG_SYSTEM)!!.height)
    }

    @Test
    fun edit_opensThePhotoEditorOnTheWallpaper() {
        val activity = startMain()
        activity.waitForGrid()
        activity.row(2).findViewById<View>(R.id.imgEdit).performClick()
        // The edit button starts DsPhotoEditorActivity directly, with the wallpaper's image URL as
        // the intent data.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(DsPhotoEditorActivity::class.java.name, started.component!!.className)
        assertEquals(base + "images/wall02.jpg", started.dataString)
    }
}
