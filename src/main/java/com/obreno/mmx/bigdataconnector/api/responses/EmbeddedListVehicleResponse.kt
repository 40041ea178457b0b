/*
 * Wraps an optional VehicleInformationResponse list that defaults to null when not given.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class EmbeddedListVehicleResponse(
    val vehicles: List<VehicleInformationResponse>? = null
)
