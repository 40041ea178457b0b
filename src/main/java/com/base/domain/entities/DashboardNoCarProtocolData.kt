/*
 * Holds two flags and two maintenance counters, defaulting to false and zero.
 */
package com.base.domain.entities

data class DashboardNoCarProtocolData(
    var isDay: Boolean = false,
    var isMileage: Boolean = false,
    var nbNextMaintenanceKm: Long = 0L,
    var nbNextMaintenanceDays: Long = 0L
)
