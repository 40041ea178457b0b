package com.peldeto.mym.tmts.domain.entities

/**
 * Outcome of loading the alerts.
 */
enum class AlertState {
    SUCCESS,
    ERROR
}
