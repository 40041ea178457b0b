package com.base.domain.entities

/**
 * IncidentResult.kt
 * @description: Model for IncidentResult
 */
data class IncidentResult(

    /**
     * @description : The incident result
     */
    val incident: IncidentMYM?,

    /**
     * @description : The state of the incident result
     */
    val state : EIncidentState

)
