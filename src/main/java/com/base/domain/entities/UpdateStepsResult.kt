package com.base.domain.entities

/**
 * Steps default to null and errorCode to 0 when omitted.
 */
data class UpdateStepsResult(
        var steps: StepsMYM? = null,
        var errorCode: Int = 0,
        var errorMessage: String = ""
)
