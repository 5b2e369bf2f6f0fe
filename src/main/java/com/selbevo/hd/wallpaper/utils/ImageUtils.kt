/*
 * Two actions on an image URL: saving a copy through the system DownloadManager and replacing the
 * device wallpaper. Both return at once, the work finishing in the system service or on a new
 * thread, and neither reports success or failure to the caller.
 */
package com.selbevo.hd.wallpaper.utils

import android.app.Activity
import android.app.DownloadManager
import android.app.WallpaperManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import com.squareup.picasso.Picasso
import java.io.IOException
import kotlin.concurrent.thread

object ImageUtils {

    /**
     * DownloadManager fetches the image into the device's pictures folder, under the URL's last
     * path segment.
     */
    fun downloadFile(activity: Activity, url: String) {
        val uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, uri.lastPathSegment)
        (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    /**
     * Fetches the image on a background thread, since Picasso's get() may not run on the main
     * thread, and sets it as the device wallpaper.
     */
    fun setWallpaper(context: Context, url: String) {
        thread {
            try {
                WallpaperManager.getInstance(context).setBitmap(Picasso.get().load(url).get())
            } catch (e: IOException) {
                Log.e("ImageUtils", "Could not set the wallpaper from $url", e)
            }
        }
    }
}
