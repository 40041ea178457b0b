/*
 * Names the PIMS vehicle commands as CommandName values, each built from a dotted string under the
 * pims.vehicle prefix and visible only within this module.
 */
package com.obreno.mmx.tripndrive.utils

import com.obreno.mmx.foundation.tools.CommandName

/**
 * Available and implemented PIMS commands
 */
@Suppress("unused")
object API {
    internal val VINS = CommandName("pims.vehicle.vins")
    internal val CONNECTION = CommandName("pims.vehicle.connection")
    internal val TRIP = CommandName("pims.vehicle.trip")
    internal val TRIPS = CommandName("pims.vehicle.trips")
    internal val EVENT = CommandName("pims.vehicle.event")
    internal val PRICE = CommandName("pims.vehicle.price")
}
