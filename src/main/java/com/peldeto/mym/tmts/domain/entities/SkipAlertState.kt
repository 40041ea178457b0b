package com.peldeto.mym.tmts.domain.entities

/**
 * Outcome of skipping an alert.
 */
enum class SkipAlertState {
    SUCCESS,
    ERROR
}
