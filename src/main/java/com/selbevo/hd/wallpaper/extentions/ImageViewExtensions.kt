/*
 * Picasso fetches the image at the URL asynchronously and sets it on this ImageView when it
 * arrives.
 */
package com.selbevo.hd.wallpaper.extentions

import android.widget.ImageView
import com.squareup.picasso.Picasso

fun ImageView.loadImage(url: String) {
    Picasso.get().load(url).into(this)
}
