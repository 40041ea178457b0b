/*
 * Reports connectivity from the ConnectivityManager's active network info. It returns false when
 * the service or the active network is missing.
 */
package com.obreno.pims.authentUI.utils.extensions

import android.content.Context
import android.net.ConnectivityManager

fun Context.isConnected(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    /* Get the activeNetworkInfo */
    val activeNetworkInfo = connectivityManager?.activeNetworkInfo

    return activeNetworkInfo != null && activeNetworkInfo.isConnected
}
