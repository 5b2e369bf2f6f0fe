package com.selbevo.hd.wallpaper.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.selbevo.hd.wallpaper.R
import com.selbevo.hd.wallpaper.data.entities.Wallpaper
import com.selbevo.hd.wallpaper.utils.ImageUtils
import com.dsphotoeditor.sdk.activity.DsPhotoEditorActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.RequestConfiguration
import com.squareup.picasso.Picasso
import android.content.Intent
import android.net.Uri

/**
 * Shows ad rows and wallpaper rows in one list; refresh clears and refills the list it was given
 * in place.
 */
class WallpaperAdapter(
    val activity: Activity,
    private val wallpaperList: MutableList<Wallpaper>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * View type values returned by getItemViewType and checked in onCreateViewHolder.
         */
        private const val AD_VIEW_HOLDER = 0
        private const val WALLPAPER_VIEW_HOLDER = 1
    }

    /**
     * Null until setCallback is called, so row taps before then reach no one.
     */
    private var mCallback: Callback? = null
    public fun setCallback(callback: Callback) {
        this.mCallback = callback
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == AD_VIEW_HOLDER) {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_adview, parent, false)
            return AdViewViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.adapter_wallpaper, parent, false)
            return WallpaperViewHolder(itemView)
        }
    }

    /**
     * Any caller still holding the constructor's list sees the new contents too. Every row is
     * rebound.
     */
    fun refresh(list: List<Wallpaper>) {
        wallpaperList.clear()
        wallpaperList.addAll(list)
        notifyDataSetChanged()
    }

    // Every ninth row, starting with the first, shows an ad, put in between the wallpapers.
    override fun getItemViewType(position: Int): Int {
        // Positions 0, 9, 18 and so on are ads. For example, 10 wallpapers give 12 rows, with ads at
        // 0 and 9.
        return if (position % 9 == 0) {
            AD_VIEW_HOLDER
        } else {
            WALLPAPER_VIEW_HOLDER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is WallpaperViewHolder) {
            // The number shown is the raw adapter position, counting ad rows as well.
            holder.itemView.findViewById<TextView>(R.id.tvCount).setText(position.toString())
            val wallpaper = wallpaperList[wallpaperIndex(position)]
            Picasso.get().load(wallpaper.URL).into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivWallpaper))
            // The click listeners set in init read the item from this tag, because holders are
            // reused for other positions.
            holder.itemView.tag = wallpaper
        }
    }

    override fun getItemCount(): Int {
        // One ad row before each eight wallpapers.
        return wallpaperList.size + (wallpaperList.size + 7) / 8
    }

    /**
     * The list index of the wallpaper at a wallpaper row's position: the ad rows before it are
     * skipped, one at 0 and one in each nine rows after it.
     */
    private fun wallpaperIndex(position: Int) = position - position / 9 - 1

    inner class AdViewViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Each new ad holder sends one ad request when it is created, not on every bind.
         */
        init {
            val adRequest = AdRequest.Builder().build()
            RequestConfiguration.Builder()
                .setTestDeviceIds(listOf("YOUR_TEST_DEVICE_ID"))
            itemView.findViewById<AdView>(R.id.cricketAdapterAds).loadAd(adRequest)
        }

    }


    inner class WallpaperViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        /**
         * Listeners are attached once per holder and read the current item from the tag at click
         * time.
         */
        init {

            itemView.findViewById<AppCompatImageView>(R.id.imgDownLoad)
                .setOnClickListener {
                    val wallpaper = itemView.tag as Wallpaper
                    ImageUtils.downloadFile(activity, wallpaper.URL)
                }

            itemView.findViewById<AppCompatImageView>(R.id.imgEdit)
                .setOnClickListener {
                    val wallpaper = itemView.tag as Wallpaper
                    activity.startActivity(Intent(activity, DsPhotoEditorActivity::class.java)
                        .setData(Uri.parse(wallpaper.URL)))
                }

            itemView.findViewById<AppCompatImageView>(R.id.imgSetWallpaper)
                .setOnClickListener {
                    val wallpaper = itemView.tag as Wallpaper
                    ImageUtils.setWallpaper(itemView.context, wallpaper.URL)
                }

            itemView.setOnClickListener {
                val wallpaper = itemView.tag as Wallpaper
                // adapterPosition can be RecyclerView.NO_POSITION (-1) while the data is changing,
                // and the index is then -2.
                mCallback?.onItemClickListener(wallpaperIndex(adapterPosition), wallpaper)
            }
        }
    }


}
