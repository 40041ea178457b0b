/*
 * Converts a TripFile to and from a JSON array with one object per VIN, each holding that VIN's
 * trips. Writing goes through the JsonWriter extensions: flat groups the trips by VIN, trips
 * writes each trip with its merged trips and alert codes, and position writes each address block.
 * Reading walks the same shape: read loops over the VIN objects, readTripForVin copies the VIN
 * onto what readTrips returns, and readTripWithAlerts, readMergedTrip, readPosition and readAlerts
 * parse the nested values. nextValueOrNull turns nulls and values of the wrong type into null.
 * Values the writer never emits, such as id, user and the timestamps, get fixed values or the
 * current time while reading.
 */
package com.obreno.mmx.tripndrive.utils.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.obreno.mmx.tripndrive.data.entities.TDPosition
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.models.TripFile
import com.obreno.mmx.tripndrive.utils.extensions.toDate
import com.obreno.mmx.tripndrive.utils.extensions.toStringFormatted
import java.util.Date


/**
 * groupBy keeps the order in which each VIN first appears, so the groups come out in that order.
 * Because forEach returns Unit, the trailing let hands back the writer so that write can chain
 * endArray onto it.
 */
fun JsonWriter.flat(value: TripFile) =
    value.trips.groupBy { it.trip?.vin }.forEach { entry ->
        beginObject().name("vin").value(entry.key)
            .name("trips").beginArray()
        entry.value.forEach { trips(it) }
        endArray().endObject()
    }.let {
        this
    }

/**
 * Inside each trip object the keys come in this order: mergedTrips, then the trip's own fields,
 * then alerts. Every TripWithAlerts must hold a trip, or the !! throws NullPointerException.
 */
private fun JsonWriter.trips(value: TripWithAlerts) = beginObject()
    .mergedTrips(value.mergedTrips)
    .trip(value.trip!!)
    .alerts(value.alerts)
    .endObject()

private fun JsonWriter.trip(value: TDTrip) = apply {
    // The key is left out when tripNumber is null. On reading, a missing id leaves tripNumber
    // null, so the two sides agree.
    value.tripNumber?.let { name("id").value(value.tripNumber) }
    // id, user, createdAt and updatedAt are not written, and vin is written once per group instead
    // of per trip. source goes out as the enum constant's name.
    position("start", value.start)
        .position("end", value.end)
        .position("destination", value.destination)
        .name("otherEnergyLevel").value(value.otherEnergyLevel)
        .name("maintenancePassed").value(value.maintenancePassed)
        .name("fuelLevel").value(value.fuelLevel)
        .name("fuelConsumption").value(value.fuelConsumption)
        .name("priceElectric").value(value.priceElectric)
        .name("distanceToNextMaintenance").value(value.distanceToNextMaintenance)
        .name("otherEnergyDistance").value(value.otherEnergyDistance)
        .name("travelTime").value(value.travelTime)
        .name("fuelAutonomy").value(value.fuelAutonomy)
        .name("source").value(value.source.name)
        .name("daysUntilNextMaintenance").value(value.daysUntilNextMaintenance)
        .name("otherEnergyAutonomy").value(value.otherEnergyAutonomy)
        .name("category").value(value.category)
        .name("priceFuel").value(value.priceFuel)
        .name("otherEnergyType").value(value.otherEnergyType)
        .name("distance").value(value.distance)
        .name("otherEnergyConsumption").value(value.otherEnergyConsumption)
}

private fun JsonWriter.mergedTrips(mergedTrips: List<TDTrip>) =
    name("mergedTrips").beginArray()
        .apply {
            // Merged trips reuse trip(), so they carry the same fields but no nested mergedTrips
            // or alerts keys.
            mergedTrips.forEach {
                beginObject()
                trip(it)
                    .endObject()
            }
        }
        .endArray()

private fun JsonWriter.alerts(alerts: List<TDTripAlerts>) =
    alerts.map { it.code }.let {
        name("alerts").beginArray()
            .apply {
                it.forEach { alert ->
                    value(alert.toInt())
                }
            }
            .endArray()
    }

/**
 * A null position still writes a full object: the text fields become empty strings and the other
 * fields carry no value. Reading such an object back therefore gives a TDPosition with blank text,
 * not null.
 */
fun JsonWriter.position(name: String, position: TDPosition?) =
    name(name).beginObject()
        .name("street").value(position?.street ?: "")
        .name("streetNumber").value(position?.streetNumber ?: "")
        .name("intersection").value(position?.intersection ?: "")
        .name("city").value(position?.city ?: "")
        .name("postalCode").value(position?.postalCode ?: "")
        .name("country").value(position?.country ?: "")
        .name("quality").value(position?.quality)
        .name("mileage").value(position?.mileage)
        .name("altitude").value(position?.altitude)
        .name("longitude").value(position?.longitude)
        .name("latitude").value(position?.latitude)
        .name("date").value(position?.date?.toStringFormatted())
        .endObject()

class TripFileAdapter : TypeAdapter<TripFile>() {
    override fun write(out: JsonWriter, value: TripFile) {
        // The result is a JSON array of VIN objects, which is the shape read expects.
        out.beginArray().flat(value).endArray()
    }

    // The input must start with an array, or beginArray throws IllegalStateException. The trips of
    // all VIN objects are joined into one list in file order.
    override fun read(reader: JsonReader): TripFile = TripFile(
            reader.run {
                mutableListOf<TripWithAlerts>().also {
                    beginArray()
                    while (hasNext()) {
                        it.addAll(readTripForVin(reader))
                    }
                    endArray()
                }
            }
    )

    // Reads one VIN entry and stamps its VIN on every trip and merged trip; without a VIN nothing is kept.
    private fun readTripForVin(reader: JsonReader): List<TripWithAlerts> = reader.run {
        var vin: String? = null
        var trips: List<TripWithAlerts> = emptyList()
        beginObject()
        while (hasNext()) {
            when (nextName()) {
                "vin" -> vin = nextValueOrNull<String>()
                "trips" -> trips = readTrips(reader)
                else -> skipValue()
            }
        }
        endObject()
        // The trips array is consumed even when vin is null, so the reader stays in step. copy
        // takes the trip and the merged trips by position and keeps the alerts. For example, a vin
        // of "A" on a trip with two merged trips sets vin on all three TDTrip values.
        vin?.let { vin -> trips.map { it.copy(it.trip?.copy(vin = vin), it.mergedTrips.map { it.copy(vin = vin) }) } }.orEmpty()
    }

    // Each element must be an object, because readTripWithAlerts starts with beginObject, which
    // throws IllegalStateException on anything else, a JSON null included.
    private fun readTrips(reader: JsonReader): List<TripWithAlerts> = reader.run {
        mutableListOf<TripWithAlerts>().also {
            beginArray()
            while (hasNext()) {
                it.add(readTripWithAlerts(reader))
            }
            endArray()
        }
    }

    /*
     * Reads one trip object from the JSON reader, field by field, and builds
     * a TripWithAlerts from the values.
     */
    private fun readTripWithAlerts(reader: JsonReader): TripWithAlerts {
        // Every field starts null or empty, so a key missing from the object leaves the matching
        // TDTrip property null and leaves mergedTrips and alerts empty.
        var id: Long? = null                                       // from json
        var source: TDTripSource? = null                           // from json
        var category: String? = null                               // from json
        var start: TDPosition? = null                              // from json
        var end: TDPosition? = null                                // from json
        var destination: TDPosition? = null                        // from json
        var distance: Float? = null                                // from json
        var fuelAutonomy: Float? = null                            // from json
        var fuelConsumption: Float? = null                         // from json
        var fuelLevel: Float? = null                               // from json
        var otherEnergyType: Int? = null                           // from json
        var otherEnergyLevel: Int? = null                          // from json
        var otherEnergyAutonomy: Long? = null                      // from json
        var otherEnergyDistance: Long? = null                      // from json
        var otherEnergyConsumption: Long? = null                   // from json
        var travelTime: Long? = null                               // from json
        var distanceToNextMaintenance: Long? = null                // from json
        var daysUntilNextMaintenance: Long? = null                 // from json
        var maintenancePassed: Boolean? = null                     // from json
        var priceFuel: Float? = null                               // from json
        var priceElectric: Float? = null                           // from json
        var mergedTrips: List<TDTrip> = listOf()                   // from json
        var alerts: List<TDTripAlerts> = listOf()                  // from json

        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the last value wins. Both id and tripNumber hold the trip number,
            // and any other unknown key is skipped whole, nested values included.
            when (reader.nextName()) {
                "id" -> id = reader.nextValueOrNull<Long>()
                "source" -> source = readSource(reader)
                "category" -> category = reader.nextValueOrNull<String>()
                "start" -> start = readPosition(reader)
                "end" -> end = readPosition(reader)
                "destination" -> destination = readPosition(reader)
                "distance" -> distance = reader.nextValueOrNull<Double>()?.toFloat()
                "fuelAutonomy" -> fuelAutonomy = reader.nextValueOrNull<Double>()?.toFloat()
                "fuelConsumption" -> fuelConsumption = reader.nextValueOrNull<Double>()?.toFloat()
                "fuelLevel" -> fuelLevel = reader.nextValueOrNull<Double>()?.toFloat()
                "otherEnergyType" -> otherEnergyType = reader.nextValueOrNull<Int>()
                "otherEnergyLevel" -> otherEnergyLevel = reader.nextValueOrNull<Int>()
                "otherEnergyAutonomy" -> otherEnergyAutonomy = reader.nextValueOrNull<Long>()
                "otherEnergyDistance" -> otherEnergyDistance = reader.nextValueOrNull<Long>()
                "otherEnergyConsumption" -> otherEnergyConsumption = reader.nextValueOrNull<Long>()
                "travelTime" -> travelTime = reader.nextValueOrNull<Long>()
                "distanceToNextMaintenance" -> distanceToNextMaintenance = reader.nextValueOrNull<Long>()
                "daysUntilNextMaintenance" -> daysUntilNextMaintenance = reader.nextValueOrNull<Long>()
                "maintenancePassed" -> maintenancePassed = reader.nextValueOrNull<Boolean>()
                "priceFuel" -> priceFuel = reader.nextValueOrNull<Double>()?.toFloat()
                "priceElectric" -> priceElectric = reader.nextValueOrNull<Double>()?.toFloat()
                "mergedTrips" -> mergedTrips = readMergedTrips(reader)
                "alerts" -> alerts = readAlerts(reader)
                "tripNumber" -> id = reader.nextValueOrNull<Long>()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // The written JSON has no creation or update time, so both are set to the current time as
        // formatted by toStringFormatted.
        val createdDate = Date().toStringFormatted() // from now
        val updatedDate = Date().toStringFormatted() // from now

        // vin and user are left blank here. A missing or null source becomes
        // TDTripSource.UNKNOWN.
        val trip = TDTrip(
            vin = "",
            user = "",
            id = 0L,
            tripNumber = id,
            source = source ?: TDTripSource.UNKNOWN,
            category = category,
            start = start,
            end = end,
            destination = destination,
            distance = distance,
            fuelAutonomy = fuelAutonomy,
            fuelConsumption = fuelConsumption,
            fuelLevel = fuelLevel,
            otherEnergyType = otherEnergyType,
            otherEnergyLevel = otherEnergyLevel,
            otherEnergyAutonomy = otherEnergyAutonomy,
            otherEnergyDistance = otherEnergyDistance,
            otherEnergyConsumption = otherEnergyConsumption,
            travelTime = travelTime,
            distanceToNextMaintenance = distanceToNextMaintenance,
            daysUntilNextMaintenance = daysUntilNextMaintenance,
            maintenancePassed = maintenancePassed,
            priceFuel = priceFuel,
            priceElectric = priceElectric,
            createdAt = createdDate,
            updatedAt = updatedDate,
        )

        // At this point the trip and its merged trips have no vin; readTripForVin copies it in
        // afterwards.
        return TripWithAlerts(trip, mergedTrips, alerts)
    }

    /*
     * Reads the next value as [T]. A JSON null or an unsupported [T] consumes the value
     * with nextNull(), a value that cannot be read as [T] is skipped, and each yields null.
     */
    private inline fun <reified T : Any> JsonReader.nextValueOrNull(): T? {
        // A JSON null is consumed here whatever T is, so a null never reaches the typed readers
        // below.
        if (peek() == JsonToken.NULL) {
            nextNull()
            // Because T is reified, Unit as? T is a real checked cast. It fails for every T used
            // in this file, so the expression is null.
            return Unit as? T
        }
        return when (T::class) {
            Int::class -> try {
                // nextInt also accepts a quoted number such as "7". A fraction such as 1.5, or a
                // value outside Int range, throws NumberFormatException. An object, an array or a
                // boolean throws IllegalStateException.
                nextInt() as T
            } catch (e: IllegalStateException) {
                // skipValue consumes the value that failed, so the caller's loop moves on to the
                // next name or element instead of meeting the same token again.
                skipValue()
                Unit as? T
            } catch (e: NumberFormatException) {
                skipValue()
                Unit as? T
            }
            Boolean::class -> try {
                // nextBoolean accepts only the literals true and false. A quoted "true" throws
                // IllegalStateException and is skipped.
                nextBoolean() as T
            } catch (e: IllegalStateException) {
                skipValue()
                Unit as? T
            }
            Double::class -> try {
                // nextDouble also parses quoted numbers. Text that is not a number, such as "abc",
                // throws NumberFormatException and the field becomes null.
                nextDouble() as T
            } catch (e: IllegalStateException) {
                skipValue()
                Unit as? T
            } catch (e: NumberFormatException) {
                skipValue()
                Unit as? T
            }
            Long::class -> try {
                // A whole-valued double such as 12.0 gives 12L. A value such as 12.5 has no exact
                // long value, so it throws NumberFormatException and becomes null.
                nextLong() as T
            } catch (e: IllegalStateException) {
                skipValue()
                Unit as? T
            } catch (e: NumberFormatException) {
                skipValue()
                Unit as? T
            }
            String::class -> try {
                // nextString returns numbers as their text, so 123 gives "123". Booleans, objects
                // and arrays throw IllegalStateException.
                nextString() as T
            } catch (e: IllegalStateException) {
                skipValue()
                Unit as? T
            }
            else -> {
                nextNull()
                Unit as? T
            }
        }
    }


    private fun readSource(reader: JsonReader): TDTripSource {
        // A value that cannot be read as a string is skipped and gives null
        val source = reader.nextValueOrNull<String>() ?: ""
        // Matching is by substring and ignores case. The constants are checked in declaration
        // order, the first one whose name contains the text wins, and no match gives
        // TDTripSource.UNKNOWN. So the exact name written by trip() is picked up, unless an
        // earlier constant's name also contains it.
        return TDTripSource.values().firstOrNull { it.name.contains(source, true) } ?: TDTripSource.UNKNOWN
    }

    private fun readAlerts(reader: JsonReader): List<TDTripAlerts> {
        val list = mutableListOf<TDTripAlerts>()
        reader.beginArray()
        while (reader.hasNext()) {
            // A value that cannot be read as an int is skipped and gives null
            val nextValue: Int? = reader.nextValueOrNull<Int>()
            // Entries that come back null are dropped, so the list can be shorter than the array.
            // For example, [1, "x", null, 4] yields alerts with codes 1 and 4.
            nextValue?.let {
                list.add(TDTripAlerts(tripId = -1L, code = it))
            }
        }
        reader.endArray()
        return list
    }


    // Reads one merged trip with the same keys as a trip. Nested alerts and mergedTrips are
    // skipped whole, so merged trips never nest further and carry no alerts.
    private fun readMergedTrip(reader: JsonReader): TDTrip {
        var tripId: Long? = null
        var start: TDPosition? = null
        var end: TDPosition? = null
        var destination: TDPosition? = null
        var travelTime: Long? = null
        var distance: Float? = null
        var distanceToNextMaintenance: Long? = null
        var daysUntilNextMaintenance: Long? = null
        var maintenancePassed: Boolean? = null
        var fuelConsumption: Float? = null
        var fuelLevel: Float? = null
        var fuelAutonomy: Float? = null
        var otherEnergyType: Int? = null
        var otherEnergyLevel: Int? = null
        var otherEnergyAutonomy: Long? = null
        var otherEnergyConsumption: Long? = null
        var otherEnergyDistance: Long? = null
        var category: String? = null
        var priceFuel: Float? = null
        var priceElectric: Float? = null
        var source: TDTripSource? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Both id and tripNumber set tripId; when both appear, the one that comes last wins.
            val keyName = reader.nextName()
            when (keyName) {
                "destination" -> destination = readPosition(reader)
                "priceFuel" -> priceFuel = reader.nextValueOrNull<Double>()?.toFloat()
                "daysUntilNextMaintenance" -> daysUntilNextMaintenance = reader.nextValueOrNull<Long>()
                "maintenancePassed" -> maintenancePassed = reader.nextValueOrNull<Boolean>()
                "alerts" -> reader.skipValue()
                "otherEnergyLevel" -> otherEnergyLevel = reader.nextValueOrNull<Int>()
                "fuelConsumption" -> fuelConsumption = reader.nextValueOrNull<Double>()?.toFloat()
                "source" -> source = readSource(reader)
                "priceElectric" -> priceElectric = reader.nextValueOrNull<Double>()?.toFloat()
                "id" -> tripId = reader.nextValueOrNull<Long>()
                "end" -> end = readPosition(reader)
                "category" -> category = reader.nextValueOrNull<String>()
                "tripNumber" -> tripId = reader.nextValueOrNull<Long>()
                "start" -> start = readPosition(reader)
                "distance" -> distance = reader.nextValueOrNull<Double>()?.toFloat()
                "mergedTrips" -> reader.skipValue()
                "travelTime" -> travelTime = reader.nextValueOrNull<Long>()
                "fuelLevel" -> fuelLevel = reader.nextValueOrNull<Double>()?.toFloat()
                "otherEnergyDistance" -> otherEnergyDistance = reader.nextValueOrNull<Long>()
                "distanceToNextMaintenance" -> distanceToNextMaintenance = reader.nextValueOrNull<Long>()
                "otherEnergyConsumption" -> otherEnergyConsumption = reader.nextValueOrNull<Long>()
                "otherEnergyType" -> otherEnergyType = reader.nextValueOrNull<Int>()
                "fuelAutonomy" -> fuelAutonomy = reader.nextValueOrNull<Double>()?.toFloat()
                "otherEnergyAutonomy" -> otherEnergyAutonomy = reader.nextValueOrNull<Long>()
                else -> reader.skipValue()
            }
        }
        reader.endObject()
        // As in readTripWithAlerts, the timestamps are the time of reading, because the writer
        // never emits them.
        val createdAt = Date().toStringFormatted()
        val updatedAt = Date().toStringFormatted()
        // id is always 0L here. vin and user are not read from the JSON, so every merged trip
        // leaves this method with the same placeholders for them.
        return TDTrip(
                id = 0L,
                vin = "",
                user = "",
                tripNumber = tripId,
                start = start,
                end = end,
                destination = destination,
                travelTime = travelTime,
                distance = distance,
                distanceToNextMaintenance = distanceToNextMaintenance,
                daysUntilNextMaintenance = daysUntilNextMaintenance,
                maintenancePassed = maintenancePassed,
                fuelConsumption = fuelConsumption,
                fuelLevel = fuelLevel,
                fuelAutonomy = fuelAutonomy,
                otherEnergyType = otherEnergyType,
                otherEnergyLevel = otherEnergyLevel,
                otherEnergyAutonomy = otherEnergyAutonomy,
                otherEnergyConsumption = otherEnergyConsumption,
                otherEnergyDistance = otherEnergyDistance,
                category = category,
                priceFuel = priceFuel,
                priceElectric = priceElectric,
                source = source ?: TDTripSource.UNKNOWN,
                createdAt = createdAt,
                updatedAt = updatedAt
        )
    }

    // A JSON null in place of the array makes beginArray throw IllegalStateException, and each
    // element must be an object for readMergedTrip.
    private fun readMergedTrips(reader: JsonReader): List<TDTrip> {
        val result = mutableListOf<TDTrip>()

        reader.beginArray()
        while (reader.hasNext()) {
            result.add(readMergedTrip(reader))
        }
        reader.endArray()

        return result
    }

    /**
     * Reads a position object written by [position]: text fields as strings, numbers as numbers,
     * the date in the trip date format. A JSON null gives a null position.
     */
    private fun readPosition(reader: JsonReader): TDPosition? = reader.run {
        // This check comes first because beginObject would throw IllegalStateException on a JSON
        // null.
        if (peek() == JsonToken.NULL) {
            nextNull()
            return null
        }
        // Each key rebuilds the position with copy, starting from TDPosition's default values, so
        // keys that never appear keep those defaults.
        var position = TDPosition()
        beginObject()
        while (hasNext()) {
            // The date text is parsed with toDate, while position() writes it with
            // toStringFormatted. Unknown keys are skipped whole and leave the position unchanged.
            position = when (nextName()) {
                "street" -> position.copy(street = nextValueOrNull<String>())
                "streetNumber" -> position.copy(streetNumber = nextValueOrNull<String>())
                "intersection" -> position.copy(intersection = nextValueOrNull<String>())
                "city" -> position.copy(city = nextValueOrNull<String>())
                "postalCode" -> position.copy(postalCode = nextValueOrNull<String>())
                "country" -> position.copy(country = nextValueOrNull<String>())
                "quality" -> position.copy(quality = nextValueOrNull<Int>())
                "mileage" -> position.copy(mileage = nextValueOrNull<Double>()?.toFloat())
                "altitude" -> position.copy(altitude = nextValueOrNull<Double>())
                "longitude" -> position.copy(longitude = nextValueOrNull<Double>())
                "latitude" -> position.copy(latitude = nextValueOrNull<Double>())
                "date" -> position.copy(date = nextValueOrNull<String>()?.toDate())
                else -> position.also { skipValue() }
            }
        }
        endObject()
        position
    }
}
