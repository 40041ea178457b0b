/*
 * Holds a vehicle's VIN and id, both optional and defaulting to null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class VehiclesItem(

	val vin: String? = null,

	val id: String? = null
)
