/*
 * Energy snapshot with a mutable lastUpdate and nested charging details that may be null.
 */
package com.base.features.remote.model

import java.util.Date

data class RemoteEnergyInformation(
    var lastUpdate: Date?,
    val type: RemoteEnergyType?,
    val chargingLevel: Double,
    val consumption: Double,
    val autonomy: Double,
    val chargingInfo: RemoteChargingInformation?
)
