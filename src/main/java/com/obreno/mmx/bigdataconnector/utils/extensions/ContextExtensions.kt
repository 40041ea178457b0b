package com.obreno.mmx.bigdataconnector.utils.extensions

import android.content.Context
import android.net.ConnectivityManager

/**
 * Returns True if the active network is connected, and False otherwise.
 */
@Suppress("DEPRECATION")
fun Context.isConnected(): Boolean {

    // A missing service or no active network both count as not connected.
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    return cm?.activeNetworkInfo?.isConnected ?: false
}
