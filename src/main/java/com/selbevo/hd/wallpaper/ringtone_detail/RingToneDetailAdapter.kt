/*
 * Shows each ringtone of a list as a pager page with a title and a play/stop button, and plays the
 * chosen link through one MediaPlayer shared by every view holder. A tap records the tapped and
 * previously tapped positions, stops any other sound, then toggles playback through playMedia,
 * whose prepared and completion callbacks switch that holder's icon. The previously tapped page is
 * then rebound so onBindViewHolder resets its icon to play; release ends the player's use.
 */
package com.selbevo.hd.wallpaper.ringtone_detail

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.selbevo.hd.wallpaper.R
import com.selbevo.hd.wallpaper.data.entities.model.RingToneModel

import java.util.ArrayList

class RingToneDetailAdapter(private val ringtoneList: ArrayList<RingToneModel>) : RecyclerView.Adapter<RingToneDetailAdapter.RingtoneDetailViewHolder>() {

    /**
     * One player for all pages, reached from the inner view holders, so only one ringtone sounds
     * at a time.
     */
    private val mediaPlayer = MediaPlayer()

    /**
     * Frees the player, when the screen that shows the pager is destroyed.
     */
    fun release() {
        mediaPlayer.release()
    }

    /**
     * Positions of the last two taps, both -1 until the first tap; onBindViewHolder compares
     * against previousClick.
     */
    var previousClick = -1
    var currentClick = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RingtoneDetailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_rington_details, parent, false)
        return RingtoneDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: RingtoneDetailViewHolder, position: Int) {
        val data = ringtoneList[position]
        holder.tvTitle.text = data.title
        // The model rides on the button's tag so the click listener, set once per holder, reads
        // whichever item is bound now.
        holder.btnPlayStop.tag = data
        // Only the page tapped before the current one is forced back to the play icon; tapping
        // page 0 then page 2 rebinds page 0 here with previousClick 0.
        if (position == previousClick) {
            holder.btnPlayStop.setImageResource(R.drawable.ic_round_play_circle_outline_24)
        }
    }

    override fun getItemCount(): Int {
        return ringtoneList.size
    }

    inner class RingtoneDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvTitle = itemView.findViewById<AppCompatTextView>(R.id.tvTitleDetail)
        val tvDuration = itemView.findViewById<AppCompatTextView>(R.id.tvDurationDetail)
        val btnPlayStop = itemView.findViewById<AppCompatImageView>(R.id.ivPlayStopDetail)

        init {
            btnPlayStop.setOnClickListener {
                val ringtone = btnPlayStop.tag as RingToneModel
                previousClick = currentClick
                currentClick = adapterPosition
                // On a new page, a playing sound is stopped and reset first so playMedia finds an
                // idle player and loads the new link; tapping the same page again lets playMedia
                // stop it instead.
                if (currentClick != previousClick) {
                    if (mediaPlayer.isPlaying) {
                        mediaPlayer.stop()
                        mediaPlayer.reset()
                    }
                    playMedia(btnPlayStop.context, ringtone.link)
                } else {
                    playMedia(btnPlayStop.context, ringtone.link)
                }
                // After the first tap previousClick is still -1, which is no position, so nothing
                // is rebound.
                if (previousClick != -1)
                    notifyItemChanged(previousClick)
                Log.e("Detail ", "previous click $previousClick  current Click $currentClick")
            }
        }

        /**
         * This toggles playback. While playing, it stops and shows the play icon. Otherwise it
         * loads ringURL in the background, dropping a load still under way, and starts it once
         * loaded. A load that fails ends as a completion.
         */
        fun playMedia(context: Context, ringURL: String) {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
                mediaPlayer.reset()
                btnPlayStop.setImageResource(R.drawable.ic_round_play_circle_outline_24)
            } else {
                mediaPlayer.reset()
                mediaPlayer.setDataSource(context, Uri.parse(ringURL))
                mediaPlayer.prepareAsync()
                mediaPlayer.setOnPreparedListener { player ->
                    player.start()
                    btnPlayStop.setImageResource(R.drawable.ic_baseline_stop_24)
                }
                mediaPlayer.setOnCompletionListener { player ->
                    player.reset()
                    btnPlayStop.setImageResource(R.drawable.ic_round_play_circle_outline_24)
                }
            }
        }
    }
}
