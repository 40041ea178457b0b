/*
 * Charging speed modes held by RemoteChargingInformation, with NO and UNKNOWN besides SLOW and
 * QUICK.
 */
package com.base.features.remote.model

enum class RemoteChargingMode {
    NO,
    SLOW,
    QUICK,
    UNKNOWN
}
