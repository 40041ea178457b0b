/*
 * Immutable value holding one vehicle's maintenance request details; the identifier, mileage, date
 * and site fields may be null.
 */
package com.base.domain.entities

import java.util.Date

data class MaintenanceRequestData(
    val email: String,
    val vin: String,
    val rrdi: String?,
    val mileage: Long?,
    val dateInfo: Date?,
    val maintenanceDays: Int,
    val maintenanceMileage: Long,
    val maintenancePassed: Boolean,
    val dealerSitegeo: String?
)
