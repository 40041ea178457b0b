/*
 * Fixed error singletons, each with a numeric code and text. The class is sealed, so a when over
 * O2CError needs no else branch. O2CManager raises the missing-VIN, powered-off and timeout
 * errors.
 */
package com.obreno.mmx.o2c.model

/**
 * Errors the O2C manager reports through O2CManagerCallback.onReceiveError.
 */
sealed class O2CError(val code: Int, val message: String) {
    object TimeOutError : O2CError(1, "No dongle found before the scan timeout")
    object InvalidParameter : O2CError(2, "Invalid parameter")
    object MissingVinError : O2CError(3, "No dongle VIN saved or given")
    object BluetoothOrGPSDisabledError : O2CError(4, "Bluetooth or location is disabled")
    object BluetoothPoweredOffError : O2CError(5, "Bluetooth is powered off")
}
