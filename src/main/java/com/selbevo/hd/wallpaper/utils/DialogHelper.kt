/*
 * Cancelability is set again on every show, so one helper can be shown cancelable one time and not
 * another; hide() dismisses the dialog.
 */
package com.selbevo.hd.wallpaper.utils

import android.app.Dialog

/**
 * Shows and hides one dialog, such as the progress dialog of a running call.
 */
class DialogHelper(private val dialog: Dialog) {

    fun show(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
        dialog.show()
    }

    fun hide() {
        dialog.dismiss()
    }
}
