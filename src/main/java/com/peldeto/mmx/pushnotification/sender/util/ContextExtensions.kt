package com.peldeto.mmx.pushnotification.sender.util

import android.content.Context
import android.net.ConnectivityManager

/** True when there is an active, connected network. */
fun Context.isConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    return connectivityManager?.activeNetworkInfo?.isConnected ?: false
}
