/*
 * Wraps an optional list of VehiclesItem values that is null by default.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class Embedded(
    val vehicles: List<VehiclesItem>? = null
)
