package com.base.framework.datasources.impl.pims.models

import android.util.SparseArray
import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.entities.TripPositionBOMyM
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every field is nullable; the mapping methods below substitute 0, "" or false for a null, except
 * where noted.
 */
data class TdTrip(
    var fuelConsumption: Float? = null,
    var source: String? = null,
    var alerts: List<Int>? = null,
    var daysUntilNextMaintenance: Long? = null,
    var otherEnergyType: Int? = null,
    var vin: String? = null,
    var createdAt: String? = null,
    var fuelAutonomy: Float? = null,
    var fuelLevel: Float? = null,
    var updatedAt: String? = null,
    var destination: TnDPosition? = null,
    var id: Long? = null,
    var user: String? = null,
    var maintenancePassed: Boolean? = null,
    var travelTime: Long? = null,
    var end: TnDPosition? = null,
    var distance: Float? = null,
    var distanceToNextMaintenance: Long? = null,
    var otherEnergyLevel: Int? = null,
    var start: TnDPosition? = null,
    var otherEnergyAutonomy: Long? = null,
    var otherEnergyConsumption: Float? = null,
    var otherEnergyDistance: Float? = null,
    var category: String? = null,
    var mergedIds: List<Int>? = ArrayList(),
    var priceFuel: Float? = null,
    var priceElectric: Float? = null,
    var tripNumber: Int? = null
) {

    /**
     * This generates a Java overload that omits tripTypes, which then defaults to null.
     */
    @JvmOverloads
    fun toTripBOMyM(
        categories: SparseArray<TripCategoryMyM>,
        tripTypes: String? = null
    ): TripBOMyM {
        // Unknown trip type names map to UNKNOWN
        val type = tripTypes?.let {
            try {
                // Locale.ROOT keeps locale case rules, such as the Turkish dotted i, from changing
                // the enum name; "current" becomes CURRENT.
                TripType.valueOf(it.uppercase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                TripType.UNKNOWN
            }
        }
        // A missing or non-numeric category falls back to key 0
        var categoryKey = 0
        try {
            // A non-numeric value throws NumberFormatException here, which is swallowed and leaves
            // the key at 0.
            category?.let { categoryKey = it.toInt() }
        } catch (e: Exception) {
        }
        // The consumption is divided by 1,000,000, so 7,500,000 becomes 7.5. The category is null
        // when the key has no entry in the array. A null source becomes the text "null".
        return TripBOMyM(
            id = id ?: 0,
            carId = vin ?: "",
            durationInMilliseconds = travelTime ?: 0,
            distanceInKm = distance ?: 0f,
            averageConsumptionInLiters = ((fuelConsumption
                ?: 0f) / 1000000),
            startCarInfo = this.toCarInfoMyMStartPosition(),
            endCarInfo = this.toCarInfoMyMEndPosition(),
            category = categories[categoryKey],
            priceFuel ?: 0f,
            startDate = "",
            iTag = 0,
            address = "",
            dataSource = source.toString(),
            rgbHistogramLeDcHex = emptyList(),
            startNoise = "",
            alerts = getAlerts(alerts, id, vin),
            tripType = getTripType(type)
        )
    }

    /**
     * The maintenance, fuel and destination values are trip-level, so the start and end snapshots
     * carry the same numbers. A null quality or energy type becomes the text "null".
     */
    fun toCarInfoMyMStartPosition() = CarInfoMyM(
        vinNumber = vin ?: "",
        idTrip = id ?: 0,
        date = start?.date?.let { getDate(it) },
        odometerInKm = start?.mileage ?: 0f,
        0,
        maintenanceDaysUntilNextMaintenanceSchedule = (daysUntilNextMaintenance
            ?: 0).toInt(),
        maintenanceDistanceUntilNextMaintenanceScheduleInKm = (distanceToNextMaintenance
            ?: 0L),
        maintenanceWarningIsDue = maintenancePassed ?: false,
        longitudeInDegree = start?.longitude?.toFloat() ?: 0f,
        latitudeInDegree = start?.latitude?.toFloat() ?: 0f,
        locationAddress = getAddress(start),
        fuelRangeInKm = fuelLevel ?: 0f,
        fuelRangeSecondaryInKm = fuelAutonomy ?: 0f,
        destinationLongitudeInDegree = destination?.longitude?.toFloat() ?: 0f,
        destinationLatitudeInDegree = destination?.latitude?.toFloat() ?: 0f,
        destinationLocationAddress = getAddress(destination),
        destinationAltitudeInMeter = destination?.altitude?.toFloat() ?: 0f,
        destinationCountry = destination?.country ?: "",
        destinationPostalCode = destination?.postalCode ?: "",
        destinationCity = destination?.city ?: "",
        destinationStreet = destination?.street ?: "",
        destinationStreetNumber = destination?.streetNumber ?: "",
        destinationIntersection = destination?.intersection ?: "",
        0,
        gpsQuality = start?.quality.toString(),
        antennaeCommand = "",
        altitude = start?.altitude?.toFloat() ?: 0f,
        studioGpsLocation = "",
        country = start?.country ?: "",
        postalCode = start?.postalCode ?: "",
        city = start?.city ?: "",
        street = start?.street ?: "",
        streetNumber = start?.streetNumber ?: "",
        intersection = start?.intersection ?: "",
        otherEnergyType = otherEnergyType.toString(),
        otherEnergyAutonomyAbsolute = otherEnergyLevel?.toFloat() ?: 0f,
        otherEnergyAutonomyInKm = otherEnergyAutonomy?.toFloat() ?: 0f
    )

    /**
     * The date is epoch milliseconds, or 0 when the start position has no date.
     */
    fun toTripPositionBOMyMStartPosition() = TripPositionBOMyM(
        id = id ?: 0,
        vin = vin ?: "",
        latitude = start?.longitude?.toFloat() ?: 0f,
        longitude = start?.latitude?.toFloat() ?: 0f,
        date = start?.date?.let { getDate(it)?.time } ?: 0
    )

    private fun getDate(date: String): Date? {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe and must
        // not be shared.
        val dateformatEn = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // Text that does not match the pattern throws ParseException, which is not caught in this
        // class.
        return dateformatEn.parse(date)
    }

    /**
     * This mirrors the start mapping but reads the end position.
     */
    fun toCarInfoMyMEndPosition() = CarInfoMyM(
        vinNumber = vin ?: "",
        idTrip = id ?: 0,
        date = end?.date?.let { getDate(it) },
        odometerInKm = end?.mileage ?: 0f,
        0,
        maintenanceDaysUntilNextMaintenanceSchedule = (daysUntilNextMaintenance
            ?: 0).toInt(),
        maintenanceDistanceUntilNextMaintenanceScheduleInKm = (distanceToNextMaintenance
            ?: 0L),
        maintenanceWarningIsDue = maintenancePassed ?: false,
        longitudeInDegree = end?.longitude?.toFloat() ?: 0f,
        latitudeInDegree = end?.latitude?.toFloat() ?: 0f,
        locationAddress = getAddress(end),
        fuelRangeInKm = fuelLevel ?: 0f,
        fuelRangeSecondaryInKm = fuelAutonomy ?: 0f,
        destinationLongitudeInDegree = destination?.longitude?.toFloat() ?: 0f,
        destinationLatitudeInDegree = destination?.latitude?.toFloat() ?: 0f,
        destinationLocationAddress = getAddress(destination),
        destinationAltitudeInMeter = destination?.altitude?.toFloat() ?: 0f,
        destinationCountry = destination?.country ?: "",
        destinationPostalCode = destination?.postalCode ?: "",
        destinationCity = destination?.city ?: "",
        destinationStreet = destination?.street ?: "",
        destinationStreetNumber = destination?.streetNumber ?: "",
        destinationIntersection = destination?.intersection ?: "",
        0,
        gpsQuality = end?.quality.toString(),
        antennaeCommand = "",
        altitude = end?.altitude?.toFloat() ?: 0f,
        studioGpsLocation = "",
        country = end?.country ?: "",
        postalCode = end?.postalCode ?: "",
        city = end?.city ?: "",
        street = end?.street ?: "",
        streetNumber = end?.streetNumber ?: "",
        intersection = end?.intersection ?: "",
        otherEnergyType = otherEnergyType.toString(),
        otherEnergyAutonomyAbsolute = otherEnergyLevel?.toFloat() ?: 0f,
        otherEnergyAutonomyInKm = otherEnergyAutonomy?.toFloat() ?: 0f
    )

    fun toTripPositionBOMyMEndPosition() = TripPositionBOMyM(
        id = id ?: 0,
        vin = vin ?: "",
        latitude = end?.longitude?.toFloat() ?: 0f,
        longitude = end?.latitude?.toFloat() ?: 0f,
        date = end?.date?.let { getDate(it)?.time } ?: 0
    )

    /**
     * Parts are joined with single spaces, and only the ends are trimmed. A street number "12" and
     * city "Lyon" alone give "12    Lyon". The result is null when every part is absent or empty.
     */
    fun getAddress(tripPosition: TnDPosition?): String? {
        val address = StringBuilder()
        address.append(tripPosition?.streetNumber ?: "").append(" ")
        address.append(tripPosition?.street ?: "").append(" ")
        address.append(tripPosition?.intersection ?: "").append(" ")
        address.append(tripPosition?.postalCode ?: "").append(" ")
        address.append(tripPosition?.city ?: "").append(" ")
        address.append(tripPosition?.country ?: "")
        return address.toString().trim().run {
            if (this.isEmpty())
                null
            else
                this
        }
    }

    /**
     * Every value other than CURRENT, including null, collapses to UNKNOWN.
     */
    fun getTripType(tripType: TripType?): TripType {
        return if (tripType == TripType.CURRENT)
            TripType.CURRENT
        else
            TripType.UNKNOWN
    }

    /**
     * This returns a new list, empty for a null or empty input. It holds one alert per code,
     * duplicates included, and the service id is the code as text.
     */
    private fun getAlerts(alerts: List<Int>?, tripId: Long?, carID: String?): List<AlertBOMYM> {
        return ArrayList<AlertBOMYM>().apply {
            if (!alerts.isNullOrEmpty()) {
                alerts.forEach { alertCode ->
                    val alert = AlertBOMYM(
                        alertCode = alertCode,
                        tripId = tripId ?: 0L,
                        carId = carID ?: "",
                        null,
                        null,
                        serviceId = alertCode.toString(),
                        "",
                        "",
                        ""
                    )
                    this.add(alert)
                }
            }
        }
    }

}
