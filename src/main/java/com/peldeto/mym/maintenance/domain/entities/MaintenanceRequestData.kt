/*
 * Read-only request parameters for maintenance; mileage and dateInfo may be null, while the other
 * seven fields are required.
 */
package com.peldeto.mym.maintenance.domain.entities

import java.util.Date

data class MaintenanceRequestData(
    val email:String,
    val vin: String,
    val rrdi: String,
    val mileage: Long?,
    val dateInfo: Date?,
    val maintenanceDays: Int,
    val maintenanceMileage: Long,
    val maintenancePassed: Boolean,
    val dealerSitegeo: String
)
