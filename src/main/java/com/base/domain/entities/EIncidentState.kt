package com.base.domain.entities

/**
 * Outcome of creating a support incident.
 */
enum class EIncidentState {
    SUCCESS,
    FAILURE
}
