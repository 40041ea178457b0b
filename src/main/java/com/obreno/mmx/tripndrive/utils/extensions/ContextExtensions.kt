/*
 * Extension checks on Context: whether a legacy database file is present, and whether this process
 * holds the Bluetooth connect or scan permission.
 */
package com.obreno.mmx.tripndrive.utils.extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process

fun Context.isOldDBExist(): Boolean {
    val file = this.getDatabasePath("SmartAppsV2.db")
    val version1File = this.getDatabasePath("SmartAppsV1.db")
    val protocolStrategyFile = this.getDatabasePath("CarProtocolStrategy.db")

    // True when at least one of the three files exists in the app's database directory.
    return file.exists() || version1File.exists() || protocolStrategyFile.exists()
}

fun Context.isBleConnectPermissionGranted(): Boolean {
    // Checks this process by its own pid and uid; any result other than granted yields false.
    return checkPermission(Manifest.permission.BLUETOOTH_CONNECT, Process.myPid(), Process.myUid()) ==
        PackageManager.PERMISSION_GRANTED
}

fun Context.isBleScanPermissionGranted(): Boolean {
    return checkPermission(Manifest.permission.BLUETOOTH_SCAN, Process.myPid(), Process.myUid()) ==
        PackageManager.PERMISSION_GRANTED
}
