/*
 * Immutable vehicle status snapshot; every parameter has a default, autonomy zero and the rest
 * null, so it builds without arguments.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class VehicleStatusResponse(
    val createdAt: String? = null,
    val preconditionning: PreconditionningResponse? = null,
    val energy: List<EnergyResponse>? = null,
    val autonomy: Int = 0,
    val ignition: IgnitionResponse? = null,
    val doorsState: DoorsStateResponse? = null,
    val service: ServiceResponse? = null
) : BdBaseResponse()
