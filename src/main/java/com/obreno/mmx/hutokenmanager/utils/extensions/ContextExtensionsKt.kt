/*
 * Context helpers for a connectivity check that is false when the service or active network is
 * missing, the app label, and a storage alias.
 */
package com.obreno.mmx.hutokenmanager.utils.extensions

import android.content.Context
import android.net.ConnectivityManager

val Context.isConnected
    get() = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo?.isConnected == true

val Context.applicationName: String
    get()  = when(val stringId = applicationInfo.labelRes) {
        // A labelRes of 0 means no string resource, so the raw label is used.
        0 -> applicationInfo.nonLocalizedLabel.toString()
        else -> getString(
            stringId
        )
    }

/**
 * For example, package "com.app" gives "alias_com.app".
 */
val Context.aliasStorage: String
    get() = listOf("alias", packageName.replace(' ', '_')).joinToString("_")
