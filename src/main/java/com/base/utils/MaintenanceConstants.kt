package com.base.utils

/**
 * Constants that are needed for the Maintenance feature
 */
object MaintenanceConstants {
    const val ERROR_MILEAGE_CODE = 202
    const val COMPLEMENTARY_OPERATIONS = 5
    /**
     * Same value as toMilliseconds below.
     */
    const val ONE_SECOND_IN_MILLIS = 1000L // 1 second (or 1000 milliseconds.)

    /**MyM cache Maintenance constants*/
    const val REQUEST_GET_OPERATIONS = "getOperations"
    val REQUEST_GET_MAINTENANCE = "getUserCarMaintenanceInfo"

    const val PREFERENCES_BOUSER_CACHE = "PREFERENCES_BOUSER_CACHE"
    /**
     * Ends with "_" so a suffix can be appended to form the full preference key.
     */
    const val PREF_LAST_UPDATE = "PREF_LAST_UPDATE_"
    val toMilliseconds: Long = 1000

    /**
     * These are mutable process-wide flags. They reset to false whenever the process restarts.
     */
    var MAINTENANCE_FORCE_RELOAD = false
    var IS_WARRANTY_DATE = false
}
