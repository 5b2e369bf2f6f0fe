/*
 * Runs Retrofit calls as Play services Tasks and drives the UI around them. handleCall may show a
 * progress dialog, then enqueues the call; in either callback it hides the dialog, may show an
 * alert, and then completes the task. showProgress is read when handleCall starts and handleError
 * when a callback fires, so changing them in between affects a pending call. All dialogs are built
 * on the constructor's context.
 */
package com.selbevo.hd.wallpaper.data.retrofit

import android.content.Context
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import com.selbevo.hd.wallpaper.R
import com.selbevo.hd.wallpaper.data.entities.ErrorEntity
import com.selbevo.hd.wallpaper.data.exception.ErrorException
import com.selbevo.hd.wallpaper.data.exception.NetworkException
import com.selbevo.hd.wallpaper.utils.DialogFactory
import com.selbevo.hd.wallpaper.utils.DialogHelper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.Gson
import com.google.gson.JsonParseException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResponseManager(
    val context: Context
) {

    /**
     * Set by each showProgress, to null when DialogFactory returns none; hideProgress hides
     * whichever dialog is held when a callback fires.
     */
    private var mProgressDialog: DialogHelper? = null
    /**
     * Receives OK clicks from every error alert; when null, the button only dismisses the alert.
     */
    var onClickListener: DialogInterface.OnClickListener? = null
    var showProgress = true
    /**
     * When false, failures still fail the task but show no alert, leaving reporting to the caller.
     */
    var handleError = true

    /**
     * The call is enqueued, so this returns at once. The task gets a result on a successful
     * response and fails with an ErrorException otherwise: SERVER_ERROR, holding the error body's
     * ErrorEntity, for an unsuccessful response, UNKNOWN_ERROR when the call fails. Retrofit on
     * Android delivers these callbacks on the main thread, where dialogs may be touched.
     */
    fun <T> handleCall(call: Call<T>): Task<T> {

        if (showProgress) {
            showProgress()
        }

        val completionSource = TaskCompletionSource<T>()

        call.enqueue(object : Callback<T> {

            override fun onResponse(
                call: Call<T>,
                response: Response<T>
            ) {
                hideProgress()

                if (response.isSuccessful) {
                    // body() can be null, for example for an empty successful response, and the
                    // task then succeeds with null.
                    completionSource.setResult(response.body())
                } else {
                    val error = ErrorException(NetworkException.SERVER_ERROR)
                    // readError may yield null, and showError then falls back to the generic
                    // message.
                    error.setResult(readError(response))
                    if (handleError) {
                        showError(error.getResult())
                    }
                    completionSource.setException(error)
                }
            }

            override fun onFailure(call: Call<T>, ex: Throwable) {
                hideProgress()
                if (handleError) {
                    showError(null)
                }
                // The Throwable from Retrofit is not kept, so callers see only the category.
                completionSource.setException(ErrorException(NetworkException.UNKNOWN_ERROR))
            }
        })

        return completionSource.task
    }

    /**
     * The ErrorEntity that the error body holds, or null where it holds none.
     */
    private fun readError(response: Response<*>): ErrorEntity? {
        return try {
            Gson().fromJson(response.errorBody()?.charStream(), ErrorEntity::class.java)
        } catch (e: JsonParseException) {
            null
        }
    }

    /**
     * Shows the first entry's message; a null entity or a null or empty errors list falls back to
     * the localized generic string, so some alert is always shown.
     */
    private fun showError(error: ErrorEntity?) {
        if (error != null) {
            val errors = error.errors
            if (!errors.isNullOrEmpty()) {
                showError(errors[0].message)
                return
            }
        }
        showError(context.getString(R.string.error_something_went_wrong))
    }

    private fun showError(message: String) {
        AlertDialog
            .Builder(context)
            .setMessage(message)
            .setPositiveButton("Ok") { di, i ->
                onClickListener?.onClick(di, i)
            }
            .show()
    }

    private fun showProgress() {
        // With a null return from DialogFactory nothing is shown, and hideProgress later does
        // nothing.
        mProgressDialog = DialogFactory.getProgressDialog(context)
            ?.apply {
                show(true)
            }
    }

    private fun hideProgress() {
        mProgressDialog?.apply {
            hide()
        }
    }

}
