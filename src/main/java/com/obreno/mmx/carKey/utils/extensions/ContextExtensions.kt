/*
 * Context checks for network connectivity, based on the active network info, and for whether this
 * process holds the Bluetooth connect and scan permissions.
 */
package com.obreno.mmx.carKey.utils.extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Process

internal fun Context.isConnected(): Boolean {
    val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    val activeNetwork = manager?.activeNetworkInfo

    // A missing connectivity service or no active network both yield false instead of throwing.
    return activeNetwork?.isConnected == true
}

internal fun Context.isBleConnectPermissionGranted(): Boolean {
    // Checks against this process's own pid and uid, so the result reflects what this app was
    // granted.
    return checkPermission(
        Manifest.permission.BLUETOOTH_CONNECT,
        Process.myPid(),
        Process.myUid()
    ) == PackageManager.PERMISSION_GRANTED
}

internal fun Context.isBleScanPermissionGranted(): Boolean {
    return checkPermission(
        Manifest.permission.BLUETOOTH_SCAN,
        Process.myPid(),
        Process.myUid()
    ) == PackageManager.PERMISSION_GRANTED
}
