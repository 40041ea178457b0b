/*
 * Charging snapshot; chargingState and nextDeferredChargingTime are mutable and nullable, so they
 * may be updated or absent.
 */
package com.base.features.remote.model

data class RemoteChargingInformation(
    val isPlugged: Boolean,
    var chargingState: RemoteChargingState?,
    val chargingRate: Double,
    val remainingTime: String,
    var nextDeferredChargingTime: String?,
    val chargingMode: RemoteChargingMode?
)
