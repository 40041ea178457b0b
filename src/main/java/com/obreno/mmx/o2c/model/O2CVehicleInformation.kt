package com.obreno.mmx.o2c.model

import java.util.Date

/**
 * Last known state of the vehicle behind the dongle, as stored under O2C_VEHICLE_INFORMATION.
 * data holds the measures (rnd, totalOdometer, batterySoc, ...), the alerts hold one flag a name.
 */
data class O2CVehicleInformation(
    val vin: String? = null,
    val status: String? = null,
    val receivedAt: Date? = null,
    val data: Map<String, Any?>? = null,
    val currentAlert: Map<String, Boolean>? = null,
    val previousAlert: Map<String, Boolean>? = null
)
