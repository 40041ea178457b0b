/*
 * Six states for how maintenance is shown: three named as errors, one as fetching.
 */
package com.peldeto.mym.maintenance.domain.entities

enum class MaintenanceDisplayType {
    MAINTENANCE_PAS,
    MAINTENANCE_INTERVENTIONS,
    MAINTENANCE_ERROR,
    MAINTENANCE_ERROR_NO_VEHICLE,
    MAINTENANCE_ERROR_WARRANTY_DATE,
    MAINTENANCE_FETCHING
}
