package com.base.domain.entities

/**
 * What the country screen does after reading the maintenance messages: the mandatory update
 * screen, the blocking maintenance screen, or the on-boarding.
 */
enum class MaintenanceResponse {
    MANDATORY_UPDATE,
    MAINTENANCE_BLOCKING,
    START_ON_BOARDING
}
