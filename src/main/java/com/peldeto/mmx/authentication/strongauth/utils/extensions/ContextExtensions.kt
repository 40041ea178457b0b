/*
 * Reports whether the device has a connected active network, and gives false when the service or
 * active network is absent.
 */
package com.peldeto.mmx.authentication.strongauth.utils.extensions

import android.content.Context
import android.net.ConnectivityManager

val Context.isConnected: Boolean
    get() {
        val connectivityManager =
            getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return connectivityManager?.activeNetworkInfo?.isConnected ?: false
    }
