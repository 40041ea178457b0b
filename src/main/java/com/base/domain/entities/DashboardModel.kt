/*
 * Groups the dashboard values for one DashboardType in a mutable data class, with two nested
 * holders for extra data. Equality, hashing and copy cover every field, nested holders included.
 */
package com.base.domain.entities

import java.util.Date

data class DashboardModel(
    val type: DashboardType,

    var fuelLevel: Float = 0F,
    var batteryLevel: Double = 0.0,
    var kilometersTotal: Int = 0,
    var isConnected: Boolean = false,
    var isOrderInProgress: Boolean = false,
    var baseForMaintenance: Int = 0,
    var averageConsumption: Double = 0.00,
    var fuelAutonomy: Float = 0F,

    var isCharging: Boolean = false,
    var isPlugged: Boolean = false,
    var mileage: Long = 0,

    var dateInfo: Date? = null,

    var dashboardNoCarProtocolData: DashboardNoCarProtocolData = DashboardNoCarProtocolData(),
    var dashboardLevCarData: DashboardLevCarData = DashboardLevCarData()
)
