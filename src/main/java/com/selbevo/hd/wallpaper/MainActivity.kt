/*
 * Shows a grid of wallpapers fetched from a remote service and opens a swipeable full-screen
 * viewer when an item is tapped. onCreate wires the buttons and pull-to-refresh, starts the ads
 * SDK and builds the grid layout, while checkConnection either fetches the data or shows the
 * offline card. A successful fetch stores the list in DataParser and fills a new adapter. The
 * adapter's click callback then opens the viewer over that same stored list. First launch, retry
 * and pull-to-refresh all go through checkConnection, and its success, failure and offline paths
 * each stop the refresh spinner.
 */
package com.selbevo.hd.wallpaper

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.widget.ContentLoadingProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selbevo.hd.wallpaper.adapter.Callback
import com.selbevo.hd.wallpaper.adapter.WallpaperAdapter
import com.selbevo.hd.wallpaper.data.entities.TempEntity
import com.selbevo.hd.wallpaper.data.entities.Wallpaper
import com.selbevo.hd.wallpaper.data.retrofit.ResponseManager
import com.selbevo.hd.wallpaper.data.retrofit.RetrofitAccessClient
import com.selbevo.hd.wallpaper.extentions.loadImage
import com.selbevo.hd.wallpaper.more.MoreActivity
import com.selbevo.hd.wallpaper.ringtones.RingToneActivity
import com.selbevo.hd.wallpaper.utils.DataParser
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.rommansabbir.networkx.NetworkX
import com.stfalcon.imageviewer.StfalconImageViewer
import com.stfalcon.imageviewer.loader.ImageLoader

class MainActivity : AppCompatActivity() {
    /**
     * Built once in setUpLayoutManager but attached to the RecyclerView only in the success
     * listener, so it stays null until setUpLayoutManager has run.
     */
    private var mGridLayoutManager: GridLayoutManager? = null
    /**
     * Column count, and also the span a full-width row takes in the lookup below.
     */
    private var spanCount = 2

    /**
     * Lazy, so the view is looked up on first use, which must come after setContentView.
     */
    private val swipeRefresh: SwipeRefreshLayout by lazy {
        findViewById(R.id.swipeToRefresh)
    }

    /**
     * Index of the image the viewer is showing, set when it opens and on every swipe.
     */
    private var currentPosition = 0

    // an object responsible for the whole image gallery
    private lateinit var viewer: StfalconImageViewer<Wallpaper>

    // keeps track of the currently opened dialog to prevent duplication
    private var isDialogShown = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        checkConnection()
        handleButtonsClick()
        loadAds()
        // This runs after checkConnection, so the success listener relies on mGridLayoutManager
        // already being built by the time the response arrives.
        setUpLayoutManager()
    }

    private fun setUpLayoutManager() {

        mGridLayoutManager = GridLayoutManager(this, spanCount)

        // every ninth item spans the full row
        mGridLayoutManager?.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Positions 0, 9, 18 and so on return spanCount and fill both columns,
                // while every other position takes one of the two.
                return if (position % 9 == 0) {
                    spanCount

                } else
                    1
            }

        }
    }

    /**
     * Called on the offline, success and failure paths so a pull-to-refresh spinner does not stay
     * on screen.
     */
    private fun closeRefreshProgress() {
        swipeRefresh.isRefreshing = false
    }


    private fun loadAds() {
        MobileAds.initialize(this, object : OnInitializationCompleteListener {
            override fun onInitializationComplete(status: InitializationStatus) {
                // The initialization status is only printed to standard output.
                print("Status $status")
            }
        })
        AdRequest.Builder().build()
    }

    private fun handleButtonsClick() {
        // Opens the ringtones screen.
        findViewById<AppCompatButton>(R.id.btnRingTone).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                startActivity(Intent(this@MainActivity, RingToneActivity::class.java))
            }
        })
        findViewById<AppCompatButton>(R.id.btnRetry).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hides the error card and shows a progress bar. After 1000 ms the bar hides and
                // checkConnection runs again, which shows the card again if the device is still
                // offline.
                findViewById<CardView>(R.id.cardInternetError).visibility = View.GONE
                val bar = findViewById<ContentLoadingProgressBar>(R.id.progressRetry)
                bar.show()
                Handler().postDelayed(object : Runnable {
                    override fun run() {
                        bar.hide()
                        checkConnection()
                    }
                }, 1000)
            }
        })
        // Pulling to refresh reruns the same connection check and fetch.
        swipeRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                checkConnection()
            }
        })
    }

    fun checkConnection() {

        // Only an explicit true starts the API call, so a LiveData value that is still null is
        // treated as offline.
        if (NetworkX.isConnectedLiveData().value == true) {
            callMainAPI()
        } else {
            closeRefreshProgress()
            findViewById<CardView>(R.id.cardInternetError).visibility = View.VISIBLE
        }
    }

    private fun callMainAPI() {
        // Each attempt creates a new empty adapter and attaches it at once, so earlier items
        // disappear and the grid stays empty until a response arrives.
        val wallpaperAdapter = WallpaperAdapter(this, arrayListOf())
        findViewById<RecyclerView>(R.id.rvWallpapers).adapter = wallpaperAdapter
        wallpaperAdapter.setCallback(callback)
        val call = RetrofitAccessClient.getMainWallService().getWallById()
        ResponseManager(this)
            .handleCall(call)
            .addOnSuccessListener(object : OnSuccessListener<TempEntity> {
                override fun onSuccess(response: TempEntity) {
                    // openViewer reads this stored list, so the list index that the adapter hands
                    // to the callback is the viewer's position only because both get the same data.
                    DataParser.setWallpaperList(response.data)
                    wallpaperAdapter.refresh(response.data)
                    // The layout manager and fixed size are applied only after data arrives.
                    findViewById<RecyclerView>(R.id.rvWallpapers).layoutManager = mGridLayoutManager
                    findViewById<RecyclerView>(R.id.rvWallpapers).setHasFixedSize(true)
                    closeRefreshProgress()

                }
            })
            .addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    // On failure the grid keeps the empty adapter set above, and only the spinner
                    // is stopped.
                    println("Error while call API")
                    closeRefreshProgress()
                }
            })
    }

    /**
     * Only the position is forwarded; the viewer gets its images from DataParser, not from the
     * clicked Wallpaper.
     */
    private val callback = object : Callback {
        override fun onItemClickListener(position: Int, wallpaper: Wallpaper) {
            openViewer(position)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item returns true and counts as handled, whether or not it matched action_setting.
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            R.id.action_setting -> {
                startActivity(Intent(this, MoreActivity::class.java))
            }
            else -> {

            }
        }
        return true
    }

    fun openViewer(startPosition: Int) {
        // Forces the PhotoGallery style onto the activity theme before the viewer is built.
        theme.applyStyle(R.style.PhotoGallery, true)
        val wallPaperList = DataParser.getWallPaperList()
        val loader: ImageLoader<Wallpaper> = ImageLoader { imageView, image ->
            loadPosterImage(imageView, image)
        }
        // The viewer pages through DataParser's list, so startPosition must be a valid index into
        // that list.
        viewer = StfalconImageViewer.Builder<Wallpaper>(
            this,
            wallPaperList,
            loader
        )
            // [customizable] we can pass an instance of ImageView as a transition target
            .withTransitionFrom(getTransitionTarget(startPosition))
            .withStartPosition(startPosition)
            // [customizable] listen to image changes and provide a transition target
            // don't forget to update transitionImageView if you have initially passed one
            .withImageChangeListener { pos ->
                currentPosition = pos
                // viewer is assigned from the result of show, so this call relies on swipes
                // arriving after show has returned.
                viewer.updateTransitionImage(getTransitionTarget(pos))
            }
            .withDismissListener {
                // Clears the flag when the viewer closes, so the next open passes true to show
                // again.
                isDialogShown = false
            }
            .show(!isDialogShown)
        // Set after show, so while a viewer is open the flag reads true and a second open passes
        // false to show.
        currentPosition = startPosition
        isDialogShown = true
    }


    /**
     * To load a poster by providing its image into
     * a preview {@link ImageView} of the image viewer.
     */
    private fun loadPosterImage(imageView: ImageView, wallpaper: Wallpaper?) {
        // Throws NullPointerException if the wallpaper or its URL is null.
        var url = wallpaper?.URL!!
        // For example, "img/42" becomes "img/42.jpg", while any URL that already contains "jpg"
        // anywhere is kept as it is.
        if (!url.contains("jpg")) {
            url = "$url.jpg"
        }
        imageView.loadImage(url)
    }

    /**
     * For position 0 this returns the first view found with id ivFullImage. Every other position
     * gets null, so those pages have no transition image.
     */
    private fun getTransitionTarget(position: Int) =
        if (position == 0) findViewById<AppCompatImageView>(R.id.ivFullImage) else null
}
