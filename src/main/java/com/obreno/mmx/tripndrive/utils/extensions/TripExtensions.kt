/*
 * Extension helpers that turn source trip records (TripBO with its CarInfoBO snapshots, or
 * OldTrip) into TDTrip entities, combine several TDTrips into one merged trip, and flatten
 * TripWithAlerts into plain maps. Both prepare functions first check coordinates with the
 * latitude/longitude validators and null out out-of-range pairs, then derive travel time and
 * distance from the start and end positions. The toMap functions serialize the entity to JSON with
 * Gson and parse it back into generic maps. They then reshape the result: alerts become a list of
 * codes, merge fields are dropped, and merged trips gain a mergedIds list.
 */
package com.obreno.mmx.tripndrive.utils.extensions

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.obreno.mmx.tripndrive.data.entities.TDPosition
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.data.smartapps.bo.CarInfoBO
import com.obreno.mmx.tripndrive.data.smartapps.bo.TripBO
import com.obreno.mmx.tripndrive.models.OldTrip
import com.obreno.mmx.tripndrive.utils.gson.CustomDeserializer
import java.util.Date

/**
 * Falls back to value only when the receiver is null or blank and value parses as a Long:
 * "".orInt("42") gives "42", but "".orInt("abc") returns the blank receiver.
 */
fun String?.orInt(value: String?) = if (this.isNullOrBlank() && value.isNumber()) value else this

/**
 * Validates by attempting toLong, so "1.5", " 12" and numbers beyond the Long range all give
 * false, as do null and blank strings.
 */
fun String?.isNumber() = try {
    if (this.isNullOrBlank()) {
        false
    } else {
        this.toLong()
        true
    }
} catch (e: NumberFormatException) {
    false
}

// A trip already exists when trip number, start mileage and end mileage all match
fun List<TDTrip>.isExist(newTrip: TripBO) =
    this
        .filter { it.tripNumber == newTrip.idTrip }
        .filter { it.start?.mileage == newTrip.carInfoStart?.mileage }
        .any { it.end?.mileage == newTrip.carInfoEnd?.mileage }

/**
 * Unlike orInt, the fallback is returned unchecked, even when it is itself null or blank.
 */
fun String?.or(value: String?) = if (this.isNullOrBlank()) value else this

/**
 * Bounds are inclusive, so -90 and 90 are accepted; null is rejected.
 */
fun Double?.haveValidLatitude() = when {
    this == null -> false
    this < -90 -> false
    this > 90 -> false
    else -> true
}

fun Double?.haveValidLongitude() = when {
    this == null -> false
    this < -180 -> false
    this > 180 -> false
    else -> true
}

/**
 * A null position makes both coordinates null, so it counts as invalid.
 */
fun TDPosition?.haveValidLatLng() = this?.longitude.haveValidLongitude() && this?.latitude.haveValidLatitude()

/**
 * Also true for a null position, since both safe calls then yield null.
 */
fun TDPosition?.isNeedAddress() = this?.street.isNullOrBlank() || this?.city.isNullOrBlank()

/**
 * Requires a non-empty list, because first() and last() throw on an empty one. Start comes from
 * the first trip; end, destination and the vehicle snapshot fields come from the last. Travel
 * time, distance and fuel consumption are summed with nulls counted as 0. Category survives only
 * if every trip shares it.
 */
fun List<TDTrip>.createMerged() = TDTrip(
    tripNumber = null,
    start = first().start?.copy(),
    end = last().end?.copy(),
    destination = last().destination?.copy(),
    travelTime = sumOf { it.travelTime ?: 0 },
    distance = sumOf { it.distance?.toDouble() ?: 0f.toDouble() }.toFloat(),
    distanceToNextMaintenance = last().distanceToNextMaintenance,
    daysUntilNextMaintenance = last().daysUntilNextMaintenance,
    maintenancePassed = last().maintenancePassed,
    fuelConsumption = sumOf { it.fuelConsumption?.toDouble() ?: 0f.toDouble() }.toFloat(),
    fuelLevel = last().fuelLevel,
    fuelAutonomy = last().fuelAutonomy,
    otherEnergyType = last().otherEnergyType,
    otherEnergyLevel = last().otherEnergyLevel,
    otherEnergyAutonomy = last().otherEnergyAutonomy,
    otherEnergyConsumption = last().otherEnergyConsumption,
    otherEnergyDistance = last().otherEnergyDistance,
    vin = last().vin,
    user = last().user,
    category = if (this.all { it.category == first().category }) first().category else null,
    priceFuel = if (this.all { it.priceFuel != null && it.distance != null }) {
        // Distance-weighted mean: distances 10 and 30 with prices 1.5 and 2.0 give (15 + 60) / 40
        // = 1.875. Each price is computed only when every trip has both values, so the !! cannot
        // fail here.
        getPriceFuelMean(this.map { it.distance!! to it.priceFuel!! })
    } else null,
    priceElectric = if (this.all { it.priceElectric != null && it.distance != null }) {
        getPriceFuelMean(this.map { it.distance!! to it.priceElectric!! })
    } else null,
    source = TDTripSource.MERGED
)

// Mean price weighted by distance (first = distance, second = price)
private fun getPriceFuelMean(data: List<Pair<Float, Float>>) =
    (data.sumOf { (it.first * it.second).toDouble() } / data.sumOf { it.first.toDouble() }).toFloat()

/**
 * The JSON round trip turns each entity into nested maps. Gson parses JSON numbers as Double,
 * which is why alert codes are cast to Double and then converted to Int below. Only each element's
 * nested "trip" map is returned, enriched with its alerts and merge ids.
 */
fun List<TripWithAlerts>.toMap(): List<Map<String, Any?>> {
    val type = object : TypeToken<List<Map<String, Any?>>>() {}.type
    val gson = GsonBuilder().serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create()
    @Suppress("UNCHECKED_CAST")
    val tripList = gson.fromJson<Any>(gson.toJson(this), type) as List<Map<String, Any>>
    return tripList.map { trip ->
        @Suppress("UNCHECKED_CAST")
        val tripMap = trip["trip"] as MutableMap<String, Any?>
        @Suppress("UNCHECKED_CAST")
        val alertsList = trip["alerts"] as List<Map<String, Any?>>? ?: listOf()
        @Suppress("UNCHECKED_CAST")
        val mergedTrips = trip["mergedTrips"] as List<Map<String, Any?>>? ?: listOf()
        tripMap["alerts"] = alertsList.map { (it["code"] as Double).toInt() }
        tripMap.remove("mergedId")
        tripMap.remove("mergedTrips")
        // Compares against the serialized string form of the source, not the enum.
        if (tripMap["source"] == "Merged") tripMap["mergedIds"] = mergedTrips.map { it["id"] }
        tripMap
    }
}

/**
 * Unlike the list version, the trip's fields are hoisted to the top level beside the wrapper's
 * other keys, and a trip key overwrites a wrapper key with the same name.
 */
fun TripWithAlerts.toMap(): Map<String, Any?> {
    val type = object : TypeToken<Map<String, Any?>>() {}.type
    val gson = GsonBuilder().registerTypeAdapter(type, CustomDeserializer()).serializeNulls().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        .create()
    @Suppress("UNCHECKED_CAST")
    val tripMap = gson.fromJson<Any>(gson.toJson(this), type) as MutableMap<String, Any?>
    @Suppress("UNCHECKED_CAST")
    val trip = tripMap["trip"] as? Map<String, Any?> ?: mapOf()
    // "trip" is removed before merging so the nested map does not remain alongside its own copied
    // fields.
    tripMap.remove("trip")
    tripMap.putAll(trip)
    tripMap.remove("alerts")
    // Codes are read from the entity rather than the parsed JSON, so they keep their declared type
    // instead of becoming Double.
    tripMap["alerts"] = alerts.map { it.code }
    tripMap.remove("mergedId")
    tripMap.remove("mergedTrips")
    if (this.trip?.source == TDTripSource.MERGED) tripMap["mergedIds"] = mergedTrips.map { it.id }
    return tripMap
}

/**
 * A missing or non-numeric GPS quality becomes 0, and missing address parts become empty strings.
 */
fun CarInfoBO.toTDPosition() = TDPosition(
    date = dateInfo,
    mileage = mileage,
    quality = gpsQuality?.toIntOrNull() ?: 0,
    latitude = latitude.toDouble(),
    longitude = longitude.toDouble(),
    altitude = altitude?.toDouble(),
    country = country.orEmpty(),
    postalCode = postalCode.orEmpty(),
    city = city.orEmpty(),
    street = street.orEmpty(),
    streetNumber = streetNumber.orEmpty(),
    intersection = intersection.orEmpty()
)

/**
 * Out-of-range coordinates are cleared while the rest of the position (date, mileage, address) is
 * kept; a missing CarInfoBO leaves its position null.
 */
fun TripBO.prepare(login: String, source: TDTripSource): TDTrip {
    var startPosition = carInfoStart?.toTDPosition()
    var endPosition = carInfoEnd?.toTDPosition()
    if (!startPosition.haveValidLatLng()) {
        warning("TripBO::prepare", "reset invalid start position: ${startPosition?.latitude}/${startPosition?.longitude}")
        startPosition = startPosition?.copy(latitude = null, longitude = null)
    }
    if (!endPosition.haveValidLatLng()) {
        warning("TripBO::prepare", "reset invalid end position: ${endPosition?.latitude}/${endPosition?.longitude}")
        endPosition = endPosition?.copy(latitude = null, longitude = null)
    }
    return TDTrip(
        start = startPosition,
        end = endPosition,
        destination = null,
        travelTime = if (length != 0.toLong() && length != (-1).toLong()) {
            length
        } else if (startPosition?.date != null && endPosition?.date != null) {
            (endPosition.date!!.time - startPosition.date!!.time) / 1000
        } else {
            0
        },
        priceFuel = pricePerLiter.takeIf { it > 0 },
        distance = if (startPosition?.mileage != null && endPosition?.mileage != null) {
            endPosition.mileage!! - startPosition.mileage!!
        } else {
            0f
        }.also { this.distance = it },
        vin = carID.orEmpty(),
        distanceToNextMaintenance = carInfoEnd?.nextMaintenanceDistance,
        daysUntilNextMaintenance = carInfoEnd?.nextMaintenanceDays?.toLong() ?: 0,
        maintenancePassed = carInfoEnd?.isMaintenancePassed,
        user = login,
        fuelConsumption = consumption * 1000000,
        fuelLevel = carInfoEnd?.fuelLevel,
        fuelAutonomy = carInfoEnd?.fuelAutonomy,
        otherEnergyLevel = null,
        otherEnergyAutonomy = null,
        otherEnergyConsumption = null,
        otherEnergyDistance = null,
        tripNumber = idTrip,
        category = if (categoryId != -1L) categoryId.toString() else null,
        source = source,
    )
}

/**
 * The coordinate reset is written into the OldTrip's own fields, so it persists on the receiver.
 * An invalid latitude or longitude clears both values of that pair.
 */
fun OldTrip.prepare(login: String, vin: String): TDTrip {
    if (!startPosLatitude.haveValidLatitude() || !startPosLongitude.haveValidLongitude()) {
        warning("oldTrip::prepare", "reset invalid start position: ${startPosLatitude}/${startPosLongitude}")
        startPosLatitude = null
        startPosLongitude = null
    }
    if (!endPosLatitude.haveValidLatitude() || !endPosLongitude.haveValidLongitude()) {
        warning("oldTrip::prepare", "reset invalid end position: ${endPosLatitude}/${endPosLongitude}")
        endPosLatitude = null
        endPosLongitude = null
    }
    // Stored times are in seconds; multiplying by 1000 gives the milliseconds Date expects, while
    // travelTime below stays a raw difference in seconds.
    val start = TDPosition(
        date = startDateTime?.let { Date(it * 1000) },
        mileage = startMileage,
        quality = startPosQuality,
        latitude = startPosLatitude,
        longitude = startPosLongitude,
        altitude = startPosAltitude?.toDouble(),
        street = startPosAddress,
    )
    val end = TDPosition(
        date = endDateTime?.let { Date(it * 1000) },
        mileage = endMileage,
        quality = endPosQuality,
        latitude = endPosLatitude,
        longitude = endPosLongitude,
        altitude = endPosAltitude?.toDouble(),
        street = endPosAddress
    )
    // The destination is not validated and carries no date or mileage.
    val destination = TDPosition(
        quality = destPosQuality,
        latitude = destPosLatitude,
        longitude = destPosLongitude,
        street = destPosAddress,
    )
    return TDTrip(
        start = start,
        end = end,
        destination = destination,
        travelTime = if (startDateTime != null && endDateTime != null) endDateTime!! - startDateTime!! else null,
        distance = if (start.mileage != null && end.mileage != null) {
            end.mileage!! - start.mileage!!
        } else distance,
        distanceToNextMaintenance = maintenanceDistance,
        daysUntilNextMaintenance = maintenanceDays,
        maintenancePassed = maintenancePassed,
        fuelConsumption = consumption?.times(1000000),
        fuelLevel = fuelLevel?.toFloat(),
        fuelAutonomy = fuelAutonomy?.toFloat(),
        otherEnergyType = 0,
        otherEnergyLevel = 0,
        otherEnergyAutonomy = 0L,
        otherEnergyConsumption = 0L,
        otherEnergyDistance = 0L,
        vin = vin,
        user = login,
        tripNumber = id,
        source = TDTripSource.UNKNOWN
    )
}
