/*
 * Reads adapter state: whether the adapter is enabled, and whether the headset profile reports a
 * connected device.
 */
package com.obreno.mmx.carKey.utils.extensions

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile

internal fun BluetoothAdapter.isBleEnabled(): Boolean = isEnabled

internal fun BluetoothAdapter.isDeviceConnected(): Boolean = getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
