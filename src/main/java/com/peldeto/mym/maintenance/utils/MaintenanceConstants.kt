/*
 * Holds shared maintenance keys, request names and numeric codes; most are compile-time constants,
 * but the force-reload flag is a mutable, process-wide var.
 */
package com.peldeto.mym.maintenance.utils

object MaintenanceConstants {
    /**
     * Any code can reset this at runtime, so readers see whatever value was written last.
     */
    var MAINTENANCE_FORCE_RELOAD = false
    const val PREFERENCES_BOUSER_CACHE = "PREFERENCES_BOUSER_CACHE"
    const val PREF_LAST_UPDATE = "PREF_LAST_UPDATE_"
    const val REQUEST_GET_OPERATIONS = "getOperations"
    val REQUEST_GET_MAINTENANCE = "getUserCarMaintenanceInfo"

    const val COMPLEMENTARY_OPERATIONS = 5
    const val ERROR_MILEAGE_CODE = 202

    const val ONE_SECOND_IN_MILLIS = 1000L

    val toMilliseconds = 1000L
}
