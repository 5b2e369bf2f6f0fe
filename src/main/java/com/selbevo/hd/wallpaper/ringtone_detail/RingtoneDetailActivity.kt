/*
 * Opens a pager of ringtones received through the launching Intent, under a toolbar whose up
 * button closes the screen. setUpViewPager styles the pager so neighbouring pages show shrunk at
 * the sides and hands the list to RingToneDetailAdapter, and onDestroy releases that adapter's
 * player. startRingtoneDetail stores the list under the key this screen reads.
 */
package com.selbevo.hd.wallpaper.ringtone_detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View

import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.selbevo.hd.wallpaper.R
import com.selbevo.hd.wallpaper.core.BaseActivity
import com.selbevo.hd.wallpaper.data.entities.model.RingToneModel

import java.util.ArrayList

import kotlin.math.abs

class RingtoneDetailActivity : BaseActivity() {

    private val viewPager2: ViewPager2 by lazy {
        findViewById(R.id.viewPager2)
    }

    override fun getResourceId(): Int {
        return R.layout.activity_ringtone_detail
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun initUI() {
        setUpToolbar()
        setUpViewPager()

    }

    private fun setUpToolbar() {
        setSupportActionBar(findViewById(R.id.toolbarDetails))
        supportActionBar?.title = "Bela Ciao Songs"
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_baseline_back_24)
    }

    private fun setUpViewPager() {
        // With clipping off, pages beside the current one are drawn past its bounds, and up to
        // three pages on each side stay created.
        viewPager2.clipChildren = false
        viewPager2.clipToPadding = false
        viewPager2.offscreenPageLimit = 3
        val compositePageTransformer = CompositePageTransformer()
        compositePageTransformer.addTransformer(MarginPageTransformer(40))
        // Pages away from the centre are shrunk vertically, down to 85%
        compositePageTransformer.addTransformer { page, position ->
            val r: Float = 1 - abs(position)
            // At position 0 r is 1 and the scale is 1; at 0.5 it is 0.925; at 1 or -1 it is 0.85.
            page.scaleY = 0.85f + r * 0.15f
        }
        viewPager2.setPageTransformer(compositePageTransformer)

        // The comparison is true only when extras exist without the key; with no extras at all the
        // safe call yields null, which is not false, so control takes the else branch.
        if (intent.extras?.containsKey(KEY_EXTRA_RINGTONES_LIST) == false) {
            Log.e("Detail", "extra is null")
        } else {
            val extraList = intent.extras?.get(KEY_EXTRA_RINGTONES_LIST) as ArrayList<RingToneModel>
            viewPager2.adapter = RingToneDetailAdapter(extraList)
            // ViewPager2's first child is its internal RecyclerView; turning off its overscroll
            // removes the edge glow at the first and last pages.
            val recyclerView = viewPager2.getChildAt(0)
            recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home){
            finish()
        }

        return super.onContextItemSelected(item)
    }

    /**
     * The adapter's shared player is released here so it stops and frees its resources once the
     * screen is gone.
     */
    override fun onDestroy() {
        (viewPager2.adapter as? RingToneDetailAdapter)?.release()
        super.onDestroy()
    }


    companion object {
        const val KEY_EXTRA_RINGTONES_LIST = "key.extra.ringtone.details"
        const val KEY_EXTRA_POSITION = "key.extra.ringtone.position"

        /**
         * ArrayList is Serializable, so the list travels in the Intent through the Serializable
         * putExtra and is read back in setUpViewPager with get and a cast.
         */
        fun startRingtoneDetail(context: Context, list: ArrayList<RingToneModel>) {
            val starter = Intent(
                context, RingtoneDetailActivity
                ::class.java
            )
                .putExtra(KEY_EXTRA_RINGTONES_LIST, list)
            context.startActivity(starter)
        }
    }
}
