/*
 * Builds explicit ACTION_VIEW intents that target an AddressableActivity by class name inside the
 * running app's package. The variants add nothing, one string extra, or a map of typed extras with
 * an optional clear-top flag.
 */
package com.peldeto.mym.navigation

import android.content.Context
import android.content.Intent
import android.os.Parcelable

private const val PACKAGE_NAME = "com.peldeto.mym"

/**
 * The package comes from context.packageName, and className must be fully qualified for
 * setClassName to resolve.
 */
fun intentTo(context: Context, addressableActivity: AddressableActivity): Intent {
    return Intent(Intent.ACTION_VIEW)
        .setClassName(context.packageName, addressableActivity.className)
}

/** Receiver form of intentTo, as the Kotlin callers write it. */
@JvmName("intentToFrom")
fun Context.intentTo(addressableActivity: AddressableActivity): Intent = intentTo(this, addressableActivity)

fun intentToWithExtra(context: Context, addressableActivity: AddressableActivity, extraName: String, extraValue: String): Intent {
    val intent = Intent(Intent.ACTION_VIEW)
            .setClassName(context.packageName, addressableActivity.className)
    intent.putExtra(extraName, extraValue)
    return intent
}

fun intentToWithExtrasMap(context: Context,
                          addressableActivity: AddressableActivity,
                          extrasMap: Map<String, Any>,
                          clearTopFlag : Boolean = false) : Intent {
    val intent = Intent(Intent.ACTION_VIEW)
            .setClassName(context.packageName, addressableActivity.className)

    // Only String, Int, Boolean and Parcelable values are added; any other type, such as a Long,
    // is silently skipped.
    for ((key, value) in extrasMap) {
        when(value) {
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
        }
    }

    // With clear-top, starting a target already in the task finishes the activities above it.
    if(clearTopFlag) {
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    }

    return intent
}
