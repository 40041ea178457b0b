/*
 * Turns a Picasso request into a suspending call. The request is loaded into a one-off Target, and
 * its callbacks end the suspension with the bitmap or with an error.
 */
@file:JvmName("ImageLoaderKt")

package com.lantera.amimobilemodule.basics_common.commons.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Get Bitmap as Coroutine
 */
suspend fun RequestCreator.getAsCoroutine(): Bitmap {
    return suspendCancellableCoroutine {
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                it.resume(bitmap)
            }

            override fun onBitmapFailed(error: Exception?, errorDrawable: Drawable?) {
                if (error == null) {
                    // Picasso may report a failure without an exception. Cancelling with this
                    // message still ends the suspension, so the caller does not wait forever.
                    it.cancel(RuntimeException("loadBitmap aborted without proper exception"))
                } else {
                    it.resumeWithException(error)
                }
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            }
        }
        // Picasso holds the target only weakly, so the continuation keeps it reachable until it completes.
        it.invokeOnCancellation { target.hashCode() }
        // Starting the load comes last, after the cancellation handler is registered.
        into(target)
    }
}
