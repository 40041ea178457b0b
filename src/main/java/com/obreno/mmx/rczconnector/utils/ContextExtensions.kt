/*
 * Reports whether the device's active network is connected, giving false when the connectivity
 * service or active network is missing.
 */
package com.obreno.mmx.rczconnector.utils

import android.content.Context
import android.net.ConnectivityManager

fun Context.isConnected(): Boolean {
    val connectivityManager: ConnectivityManager? =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val networkInfo = connectivityManager?.activeNetworkInfo
    return networkInfo != null && networkInfo.isConnected
}
