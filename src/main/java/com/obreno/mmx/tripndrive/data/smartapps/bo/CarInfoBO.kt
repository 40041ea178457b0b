/*
 * Holds a snapshot of a car's state at one moment: mileage, fuel or other energy levels,
 * maintenance countdown, and current and destination positions with addresses. Every field is
 * mutable with a zero or null default, and one derived property turns the maintenance day
 * countdown into a calendar date counted from dateInfo.
 */
package com.obreno.mmx.tripndrive.data.smartapps.bo

import java.util.Calendar
import java.util.Date

class CarInfoBO(
    var carID: String? = null,
    var tripNumber: Long = 0,
    var dateInfo: Date? = null,
    var mileage: Float = 0f,
    var positionPQI: Int = 0,
    var nextMaintenanceDays: Int = 0,
    var nextMaintenanceDistance: Long = 0,
    var isMaintenancePassed: Boolean = false,
    var longitude: Float = 0f,
    var latitude: Float = 0f,
    var address: String? = null,
    var fuelLevel: Float = 0f,
    var fuelAutonomy: Float = 0f,
    var destinationLongitude: Float = 0f,
    var destinationLatitude: Float = 0f,
    var destinationAddress: String? = null,
    var destinationAltitude: Float = 0f,
    var destinationCountry: String? = null,
    var destinationPostalCode: String? = null,
    var destinationCity: String? = null,
    var destinationStreet: String? = null,
    var destinationStreetNumber: String? = null,
    var destinationIntersection: String? = null,
    var destinationPositionPQI: Int = 0,
    var gpsQuality: String? = null,
    var gpsInfos: String? = null,
    var altitude: Float? = null,
    var addressPosition: String? = null,
    var country: String? = null,
    var postalCode: String? = null,
    var city: String? = null,
    var street: String? = null,
    var streetNumber: String? = null,
    var intersection: String? = null,

    var otherEnergyType: String? = null,
    var otherEnergyLevel: Float? = null,
    var otherEnergyAutonomy: Float? = null,
) {

    /**
     * Recomputed on each read, so it follows later changes to dateInfo or nextMaintenanceDays; it
     * yields null when dateInfo is null or the day count is negative.
     */
    val nextMaintenanceAsDate: Date?
        get() {
            val startDate = this.dateInfo
            val maintenanceDays = this.nextMaintenanceDays
            if (startDate != null && maintenanceDays >= 0) {
                val calendar = Calendar.getInstance()
                calendar.time = startDate
                // Calendar rolls over month and year ends, so dateInfo of 30 January plus 3 days
                // gives 2 February, while a count of 0 returns the same instant.
                calendar.add(Calendar.DATE, maintenanceDays)
                return calendar.time
            }
            return null
        }
}
