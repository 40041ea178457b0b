/*
 * Carries an optional air-conditioning section, which is read-only and null when absent.
 */
package com.obreno.mmx.bigdataconnector.api.responses

data class PreconditionningResponse(
    val airConditioning: AirConditionningResponse? = null
)
