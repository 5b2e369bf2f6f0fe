/*
 * Boots MainActivity under Robolectric against the stub server, waits for the wallpaper grid to
 * fill, then reports the offline card and every adapter row and saves a screenshot. setUpHost must
 * run before the activity is built, so that the URL settings already point at the server.
 */
package com.selbevo.hd.wallpaper

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selbevo.hd.wallpaper.data.entities.Wallpaper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The start, not a test: the README's start command runs it. Robolectric, the host here, starts
 * the app as Android would (MoneyHeistApp, then MainActivity) against the stub server; this prints
 * what the main screen shows and writes it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
class StartApp {

    @Test
    fun start() {
        println("Stub server at " + setUpHost())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rvWallpapers)!!
        // Ready once the grid has children and each child either is of view type 0 or has a
        // drawable in ivWallpaper. An empty grid never passes, so a failed load ends in waitFor's
        // timeout.
        waitFor {
            grid.childCount > 0 && (0 until grid.childCount).all {
                grid.getChildAt(it)!!.findViewById<ImageView>(R.id.ivWallpaper)?.drawable != null ||
                    grid.getChildViewHolder(grid.getChildAt(it)).itemViewType == 0
            }
        }
        // lets Picasso's fade-in end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val adapter = grid.adapter!!
        println()
        println("Offline card shown: " + (activity.findViewById<View>(R.id.cardInternetError).visibility == View.VISIBLE))
        // Fresh holders are created and bound for each position instead of being read from the
        // grid, so rows that lie off screen are listed too.
        for (position in 0 until adapter.itemCount) {
            val holder = adapter.createViewHolder(grid, adapter.getItemViewType(position))
            adapter.bindViewHolder(holder, position)
            val number = holder.itemView.findViewById<TextView>(R.id.tvCount)?.text
            // A row without tvCount is reported as an ad. Any other row's itemView tag must be a
            // Wallpaper, or the cast throws.
            println("Row $position: " + if (number == null) "ad" else
                "wallpaper ${(holder.itemView.tag as Wallpaper).Name}, number $number")
        }
        val screen = activity.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        // The target directory must already exist, since outputStream does not create it.
        File("target/main-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to target/main-screen.png")
    }
}
