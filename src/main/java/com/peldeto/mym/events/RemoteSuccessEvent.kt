package com.peldeto.mym.events

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation

/**
 * Posted on the bus when the vehicle's remote (LEV) information has been read or a remote command
 * has succeeded: the information, the message to show (null for none), and whether the information
 * came from the cache rather than from the vehicle.
 */
class RemoteSuccessEvent @JvmOverloads constructor(
    val lrrVehiculeInformation: LRRVehicleInformation,
    val message: String? = null,
    val isCachedData: Boolean = false
)
