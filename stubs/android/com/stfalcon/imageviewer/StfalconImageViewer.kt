// A small replacement for the Stfalcon image viewer, which no registry serves: a full-screen dialog
// with a pager of the images, each loaded through the given loader. It keeps the transition image
// but plays no transition.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.stfalcon.imageviewer.loader.ImageLoader

class StfalconImageViewer<T> private constructor(private var transitionImage: ImageView?) {

    /**
     * Only stores the view, while the real viewer uses it for the closing animation back to that
     * image.
     */
    fun updateTransitionImage(imageView: ImageView?) {
        transitionImage = imageView
    }

    class Builder<T>(
        private val context: Context,
        private val images: List<T>,
        private val imageLoader: ImageLoader<T>
    ) {
        private var transitionImage: ImageView? = null
        private var startPosition = 0
        private var imageChangeListener: ((Int) -> Unit)? = null
        private var dismissListener: (() -> Unit)? = null

        fun withTransitionFrom(imageView: ImageView?) = apply { transitionImage = imageView }

        fun withStartPosition(position: Int) = apply { startPosition = position }

        fun withImageChangeListener(listener: (Int) -> Unit) = apply { imageChangeListener = listener }

        fun withDismissListener(listener: () -> Unit) = apply { dismissListener = listener }

        /**
         * Page changes are reported from the first one after the start position on, so never
         * before this returns.
         */
        fun show(animate: Boolean): StfalconImageViewer<T> {
            // The animate argument is ignored and the dialog appears at once, while the real
            // viewer, given true, opens with an animation from the transition image.
            val pager = ViewPager2(context)
            pager.setBackgroundColor(Color.BLACK)
            pager.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = images.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    val imageView = ImageView(parent.context)
                    imageView.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    return object : RecyclerView.ViewHolder(imageView) {}
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    imageLoader.loadImage(holder.itemView as ImageView, images[position])
                }
            }
            pager.setCurrentItem(startPosition, false)
            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.setContentView(pager)
            dialog.setOnDismissListener { dismissListener?.invoke() }
            dialog.show()
            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    imageChangeListener?.invoke(position)
                }
            })
            return StfalconImageViewer(transitionImage)
        }
    }
}
