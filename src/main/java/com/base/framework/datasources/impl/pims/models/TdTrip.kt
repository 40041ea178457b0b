/*
 * Converts one nullable trip record, with its start, end and destination positions, into the
 * domain objects TripBOMyM, CarInfoMyM and TripPositionBOMyM, putting zero, false or empty strings
 * in place of missing values. toTripBOMyM is the entry point: it builds the start and end
 * CarInfoMyM through the two position builders, then adds the alerts from getAlerts and the trip
 * type from getTripType. Date strings from the positions are parsed in UTC by getDate, and
 * getAddress joins the address parts of a position into one line. The converters only read the
 * fields, so they can be called in any order.
 */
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
import java.util.TimeZone

/**
 * Every field is nullable and defaults to null, except mergedIds, which starts as an empty list;
 * the conversion sets mergedTrips to an empty list no matter what mergedIds holds.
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

    @JvmOverloads
    fun toTripBOMyM(
        categories: SparseArray<TripCategoryMyM>,
        tripTypes: String? = null
    ): TripBOMyM {
        // Unknown trip type names map to UNKNOWN
        val type = tripTypes?.let {
            try {
                // Locale.ROOT makes the uppercasing independent of the device locale, so letters
                // such as "i" always map to the ASCII constant names.
                TripType.valueOf(it.uppercase(Locale.ROOT))
            } catch (e: IllegalArgumentException) {
                TripType.UNKNOWN
            }
        }
        // A missing or non-numeric category falls back to key 0
        var categoryKey = 0
        // For example, "3" gives key 3, but "abc" throws NumberFormatException, which is swallowed
        // and leaves key 0; a SparseArray lookup returns null for a key with no entry, so the
        // category can still be null.
        try {
            category?.let { categoryKey = it.toInt() }
        } catch (e: Exception) {
        }
        // consumption is the raw fuelConsumption divided by 1,000,000, so 2500000 becomes 2.5;
        // source.toString() gives the text "null" rather than an empty string when source is
        // missing.
        return TripBOMyM(
            idTrip = id ?: 0,
            carID = vin ?: "",
            length = travelTime ?: 0,
            distance = distance ?: 0f,
            consumption = ((fuelConsumption
                ?: 0f) / 1000000),
            carInfoStart = this.toCarInfoMyMStartPosition(),
            carInfoEnd = this.toCarInfoMyMEndPosition(),
            category = categories[categoryKey],
            pricePerLiter = priceFuel ?: 0f,
            privacy = "",
            btelType = 0,
            concat_al = "",
            source = source.toString(),
            mergedTrips = emptyList(),
            uin = "",
            alerts = getAlerts(alerts, id, vin),
            tripType = getTripType(type)
        )
    }

    /**
     * Location, address and GPS fields come from start, the destination fields come from
     * destination, and the fuel and maintenance values are trip-wide, so the start and end
     * builders share them; gpsQuality and otherEnergyType become the text "null" when missing.
     */
    fun toCarInfoMyMStartPosition() = CarInfoMyM(
        carID = vin ?: "",
        tripNumber = id ?: 0,
        dateInfo = start?.date?.let { getDate(it) },
        mileage = start?.mileage ?: 0f,
        positionPQI = 0,
        nextMaintenanceDays = (daysUntilNextMaintenance
            ?: 0).toInt(),
        nextMaintenanceDistance = (distanceToNextMaintenance
            ?: 0L),
        maintenancePassed = maintenancePassed ?: false,
        longitude = start?.longitude?.toFloat() ?: 0f,
        latitude = start?.latitude?.toFloat() ?: 0f,
        address = getAddress(start),
        fuelLevel = fuelLevel ?: 0f,
        fuelAutonomy = fuelAutonomy ?: 0f,
        destinationLongitude = destination?.longitude?.toFloat() ?: 0f,
        destinationLatitude = destination?.latitude?.toFloat() ?: 0f,
        destinationAddress = getAddress(destination),
        destinationAltitude = destination?.altitude?.toFloat() ?: 0f,
        destinationCountry = destination?.country ?: "",
        destinationPostalCode = destination?.postalCode ?: "",
        destinationCity = destination?.city ?: "",
        destinationStreet = destination?.street ?: "",
        destinationStreetNumber = destination?.streetNumber ?: "",
        destinationIntersection = destination?.intersection ?: "",
        destinationPositionPQI = 0,
        gpsQuality = start?.quality.toString(),
        gpsInfos = "",
        altitude = start?.altitude?.toFloat() ?: 0f,
        addressPosition = "",
        country = start?.country ?: "",
        postalCode = start?.postalCode ?: "",
        city = start?.city ?: "",
        street = start?.street ?: "",
        streetNumber = start?.streetNumber ?: "",
        intersection = start?.intersection ?: "",
        otherEnergyType = otherEnergyType.toString(),
        otherEnergyLevel = otherEnergyLevel?.toFloat() ?: 0f,
        otherEnergyAutonomy = otherEnergyAutonomy?.toFloat() ?: 0f
    )

    /**
     * date is epoch milliseconds and is 0 only when the start date is missing; a malformed string
     * makes parse throw ParseException, which is not caught here.
     */
    fun toTripPositionBOMyMStartPosition() = TripPositionBOMyM(
        idTrip = id ?: 0,
        vin = vin ?: "",
        latitude = start?.latitude?.toFloat() ?: 0f,
        longitude = start?.longitude?.toFloat() ?: 0f,
        date = start?.date?.let { getDate(it)?.time } ?: 0
    )

    /**
     * A new SimpleDateFormat is built on each call, so no formatter instance is shared between
     * threads.
     */
    private fun getDate(date: String): Date? {
        val dateformatEn = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        // The 'Z' in the pattern is matched as a literal character and carries no zone
        // information, so without the UTC zone the time would be read in the device's default
        // zone.
        dateformatEn.timeZone = TimeZone.getTimeZone("UTC")
        return dateformatEn.parse(date)
    }

    /**
     * Same layout as the start builder, with every position field read from end and the
     * destination and trip-wide values unchanged.
     */
    fun toCarInfoMyMEndPosition() = CarInfoMyM(
        carID = vin ?: "",
        tripNumber = id ?: 0,
        dateInfo = end?.date?.let { getDate(it) },
        mileage = end?.mileage ?: 0f,
        positionPQI = 0,
        nextMaintenanceDays = (daysUntilNextMaintenance
            ?: 0).toInt(),
        nextMaintenanceDistance = (distanceToNextMaintenance
            ?: 0L),
        maintenancePassed = maintenancePassed ?: false,
        longitude = end?.longitude?.toFloat() ?: 0f,
        latitude = end?.latitude?.toFloat() ?: 0f,
        address = getAddress(end),
        fuelLevel = fuelLevel ?: 0f,
        fuelAutonomy = fuelAutonomy ?: 0f,
        destinationLongitude = destination?.longitude?.toFloat() ?: 0f,
        destinationLatitude = destination?.latitude?.toFloat() ?: 0f,
        destinationAddress = getAddress(destination),
        destinationAltitude = destination?.altitude?.toFloat() ?: 0f,
        destinationCountry = destination?.country ?: "",
        destinationPostalCode = destination?.postalCode ?: "",
        destinationCity = destination?.city ?: "",
        destinationStreet = destination?.street ?: "",
        destinationStreetNumber = destination?.streetNumber ?: "",
        destinationIntersection = destination?.intersection ?: "",
        destinationPositionPQI = 0,
        gpsQuality = end?.quality.toString(),
        gpsInfos = "",
        altitude = end?.altitude?.toFloat() ?: 0f,
        addressPosition = "",
        country = end?.country ?: "",
        postalCode = end?.postalCode ?: "",
        city = end?.city ?: "",
        street = end?.street ?: "",
        streetNumber = end?.streetNumber ?: "",
        intersection = end?.intersection ?: "",
        otherEnergyType = otherEnergyType.toString(),
        otherEnergyLevel = otherEnergyLevel?.toFloat() ?: 0f,
        otherEnergyAutonomy = otherEnergyAutonomy?.toFloat() ?: 0f
    )

    fun toTripPositionBOMyMEndPosition() = TripPositionBOMyM(
        idTrip = id ?: 0,
        vin = vin ?: "",
        latitude = end?.latitude?.toFloat() ?: 0f,
        longitude = end?.longitude?.toFloat() ?: 0f,
        date = end?.date?.let { getDate(it)?.time } ?: 0
    )

    /**
     * The six parts are always joined with single spaces and only the ends are trimmed. For
     * example, streetNumber "12" and street "Main St" with the rest null give "12 Main St". Number
     * "12" and city "Paris" alone give "12    Paris", keeping the inner spaces. A null position,
     * or one with all parts empty, returns null.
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
     * Only CURRENT is kept; every other value, including null, collapses to UNKNOWN.
     */
    fun getTripType(tripType: TripType?): TripType {
        return if (tripType == TripType.CURRENT)
            TripType.CURRENT
        else
            TripType.UNKNOWN
    }

    /**
     * Builds one alert per code, in input order and keeping duplicates, with the code used both as
     * the numeric id and as its string code; a null or empty list yields an empty list.
     */
    private fun getAlerts(alerts: List<Int>?, tripId: Long?, carID: String?): List<AlertBOMYM> {
        return ArrayList<AlertBOMYM>().apply {
            // isNullOrEmpty's contract lets the compiler treat alerts as non-null inside this
            // block.
            if (!alerts.isNullOrEmpty()) {
                alerts.forEach { alertCode ->
                    val alert = AlertBOMYM(
                        id = alertCode.toLong(),
                        idTrip = tripId ?: 0L,
                        carID = carID ?: "",
                        null,
                        null,
                        code = alertCode.toString(),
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
