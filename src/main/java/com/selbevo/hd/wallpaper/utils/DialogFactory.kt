/*
 * Wraps a new ProgressDialog for the given context in DialogHelper, so callers use only its show
 * and hide.
 */
package com.selbevo.hd.wallpaper.utils

import android.app.ProgressDialog
import android.content.Context

object DialogFactory {

    /**
     * A spinning progress dialog, not yet shown.
     */
    @Suppress("DEPRECATION")
    fun getProgressDialog(context: Context): DialogHelper? {
        return DialogHelper(ProgressDialog(context))
    }
}
