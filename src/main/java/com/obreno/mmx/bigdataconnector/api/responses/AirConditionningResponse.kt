package com.obreno.mmx.bigdataconnector.api.responses

/**
 * Contains all air conditionning information.
 */
data class AirConditionningResponse(
        val updatedAt: String? = null,
        val status: AirConditionningStatus? = null,
        val failureCause: AirConditioningFailureCause? = null,
        val programs: List<ProgramResponse>? = null
)
