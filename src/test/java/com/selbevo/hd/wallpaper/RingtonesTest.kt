/*
 * Covers the ringtone list and the ringtone pager. The first test follows the user from
 * MainActivity's ringtone button through the list into the pager. The second starts the pager
 * directly with two ringtones and drives the adapter's single MediaPlayer through
 * ShadowMediaPlayer, checking the player's state and each page's play or stop icon after every
 * tap. Preparation and completion happen on the main looper, so the test idles it to let them run.
 */
package com.selbevo.hd.wallpaper

import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.selbevo.hd.wallpaper.data.entities.model.RingToneModel
import com.selbevo.hd.wallpaper.ringtone_detail.RingToneDetailAdapter
import com.selbevo.hd.wallpaper.ringtone_detail.RingtoneDetailActivity
import com.selbevo.hd.wallpaper.ringtones.RingToneActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RingtonesTest {

    private lateinit var base: String

    @Before
    fun setUp() {
        base = setUpHost()
    }

    /**
     * Returns the controller rather than the activity, so a test can later drive the lifecycle to
     * destroy.
     */
    private fun startDetail(intent: Intent) = Robolectric.buildActivity(RingtoneDetailActivity::class.java, intent).setup()

    /**
     * ViewPager2 holds its pages in an internal RecyclerView, its first child, so a page's view
     * comes from that view holder; the page must already be laid out or !! throws.
     */
    private fun RingtoneDetailActivity.page(position: Int) =
        (findViewById<ViewPager2>(R.id.viewPager2).getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(position)!!.itemView

    private fun android.view.View.button() = findViewById<ImageView>(R.id.ivPlayStopDetail)

    /**
     * The resource id the drawable was created from, so icons compare by id.
     */
    private fun ImageView.icon() = shadowOf(drawable).createdFromResId

    @Test
    fun ringtonesButton_listsTheServersRingtones_andOpensThePager() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.btnRingTone).performClick()
        val listIntent = shadowOf(main).nextStartedActivity
        assertEquals(RingToneActivity::class.java.name, listIntent.component!!.className)

        val list = Robolectric.buildActivity(RingToneActivity::class.java, listIntent).setup().get()
        val listView = list.findViewById<ListView>(R.id.listRingtones)
        // Three ringtones arrive from the host; tapping row 1 still opens the pager at page 0,
        // "Bella Ciao", with all three ringtones.
        waitFor { listView.adapter?.count == 3 }
        assertEquals("My Life Is Going On", listView.adapter.getItem(1))
        listView.performItemClick(null, 1, 1)

        val detail = startDetail(shadowOf(list).nextStartedActivity).get()
        assertEquals(3, detail.findViewById<ViewPager2>(R.id.viewPager2).adapter!!.itemCount)
        assertEquals("Bella Ciao", detail.page(0).findViewById<TextView>(R.id.tvTitleDetail).text.toString())
    }

    @Test
    fun pager_playsOneRingtoneAtATime_stops_resetsAtTheEnd_andCloses() {
        val context = RuntimeEnvironment.getApplication()
        val ringtones = arrayListOf(
            RingToneModel("Bella Ciao", "bella_ciao.wav", base + "sounds/bella_ciao.wav"),
            RingToneModel("Professor", "professor.wav", base + "sounds/professor.wav"))
        // the device's part: the sounds that its player can play
        for (ringtone in ringtones) {
            // Each sound lasts 1000 ms and has no preparation delay, so playback completes after
            // one second of looper time.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(ringtone.link)),
                ShadowMediaPlayer.MediaInfo(1000, 0))
        }
        // startRingtoneDetail is called with the application context, so the started intent is
        // taken from the application's shadow.
        RingtoneDetailActivity.startRingtoneDetail(context, ringtones)
        val controller = startDetail(shadowOf(context).nextStartedActivity)
        val activity = controller.get()
        val adapter = activity.findViewById<ViewPager2>(R.id.viewPager2).adapter as RingToneDetailAdapter
        // The adapter's private player is read by reflection, so its state and data source can be
        // checked.
        val player = shadowOf(RingToneDetailAdapter::class.java.getDeclaredField("mediaPlayer")
            .apply { isAccessible = true }.get(adapter) as MediaPlayer)
        // and, as on a device, a call in a state that doesn't take it throws
        player.invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.EMULATE
        val looper = shadowOf(activity.mainLooper)
        val play = R.drawable.ic_round_play_circle_outline_24
        val stop = R.drawable.ic_baseline_stop_24

        activity.page(0).button().performClick()
        // the tap doesn't wait for the ringtone to load
        assertEquals(ShadowMediaPlayer.State.PREPARING, player.state)
        // Idling lets the asynchronous prepare finish; the player then starts and page 0 shows the
        // stop icon.
        looper.idle()
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertEquals(stop, activity.page(0).button().icon())

        // Tapping another page moves the same player to that page's sound and turns the first
        // page's icon back to play.
        activity.page(1).button().performClick()
        looper.idle()
        assertEquals(DataSource.toDataSource(context, Uri.parse(ringtones[1].link)), player.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertEquals(play, activity.page(0).button().icon())
        assertEquals(stop, activity.page(1).button().icon())

        // A second tap on the playing page stops it and restores its play icon.
        activity.page(1).button().performClick()
        looper.idle()
        assertTrue(player.state != ShadowMediaPlayer.State.STARTED)
        assertEquals(play, activity.page(1).button().icon())

        // another page tapped while one still loads: the newer one plays
        activity.page(0).button().performClick()
        activity.page(1).button().performClick()
        // One idle for both taps: the second tap's sound replaces the first before either has
        // finished preparing.
        looper.idle()
        assertEquals(DataSource.toDataSource(context, Uri.parse(ringtones[1].link)), player.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)

        activity.page(0).button().performClick()
        looper.idle()
        assertEquals(stop, activity.page(0).button().icon())
        // Two seconds of looper time pass the 1000 ms length, so completion turns the icon back to
        // play.
        looper.idleFor(Duration.ofSeconds(2))
        assertEquals(play, activity.page(0).button().icon())

        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
        // Destroying the activity releases the player; END is the state a MediaPlayer enters after
        // release().
        controller.pause().stop().destroy()
        assertEquals(ShadowMediaPlayer.State.END, player.state)
    }
}
