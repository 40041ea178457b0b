/*
 * Pairs a started flag with optional vehicle information, which may be null.
 */
package com.obreno.pims.core.model

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

data class RemoteResult(
    val isStarted: Boolean,
    val vehicleInformation: LRRVehicleInformation?
)
