// Part of the small replacement for the Stfalcon image viewer (see ../StfalconImageViewer.kt).
package com.stfalcon.imageviewer.loader

import android.widget.ImageView

fun interface ImageLoader<T> {
    fun loadImage(imageView: ImageView, image: T)
}
