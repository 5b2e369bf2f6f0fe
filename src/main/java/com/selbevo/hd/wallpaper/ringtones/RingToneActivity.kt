/*
 * Starts the ringtone request as soon as the screen is created and, only when it succeeds, fills
 * the list with one title per row. The click listener ignores which row was tapped and hands the
 * detail screen the whole list.
 */
package com.selbevo.hd.wallpaper.ringtones

import android.widget.ArrayAdapter
import android.widget.ListView
import com.selbevo.hd.wallpaper.R
import com.selbevo.hd.wallpaper.core.BaseActivity
import com.selbevo.hd.wallpaper.data.entities.model.RingToneModel
import com.selbevo.hd.wallpaper.data.retrofit.ResponseManager
import com.selbevo.hd.wallpaper.data.retrofit.RetrofitAccessClient
import com.selbevo.hd.wallpaper.ringtone_detail.RingtoneDetailActivity

/**
 * Lists the ringtones' titles from the file host; choosing one opens the ringtone pager.
 */
class RingToneActivity : BaseActivity() {

    override fun getResourceId(): Int {
        return R.layout.activity_ringtone
    }

    override fun initUI() {
        // Only a success listener is added here: on failure showRingtones never runs and the list
        // keeps no adapter.
        ResponseManager(this)
            .handleCall(RetrofitAccessClient.getRingtoneService().getRingTones())
            .addOnSuccessListener { ringtones -> showRingtones(ArrayList(ringtones.data)) }
    }

    private fun showRingtones(ringtones: ArrayList<RingToneModel>) {
        val listView = findViewById<ListView>(R.id.listRingtones)
        // The titles are mapped in list order, so row n shows ringtones[n].title.
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, ringtones.map { it.title })
        listView.setOnItemClickListener { _, _, _, _ ->
            RingtoneDetailActivity.startRingtoneDetail(this, ringtones)
        }
    }
}
