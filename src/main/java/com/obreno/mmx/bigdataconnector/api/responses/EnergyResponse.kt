/*
 * Holds energy status: level, consumption and autonomy default to zero, while type, charging and
 * updatedAt default to null.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class EnergyResponse(
    val type: EnergyTypeResponse? = null,
    val level: Float = 0f,
    val consumption: Int = 0,
    val autonomy: Int = 0,
    val charging: ChargingResponse? = null,
    val updatedAt: String? = null
)
