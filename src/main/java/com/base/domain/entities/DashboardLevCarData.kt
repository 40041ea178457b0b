/*
 * Carries three mutable flags defaulting to false and an optional last-update time, null by
 * default.
 */
package com.base.domain.entities

import java.util.Date

data class DashboardLevCarData(
    var clearDashboard: Boolean = false,
    var isCached: Boolean = false,
    var isFullElectric: Boolean = false,
    var lastUpdate: Date? = null
)
