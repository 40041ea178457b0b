package com.obreno.mmx.tripndrive.utils.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.obreno.mmx.tripndrive.data.entities.TDPosition
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.models.TripFile
import com.obreno.mmx.tripndrive.utils.extensions.toStringFormatted
import java.util.Date

/**
 * Gson TypeAdapter for TripFile. Trips are parsed by hand, so a key added to TDTrip must also be
 * added to the when block in readTripWithAlerts.
 */
class TripFileAdapter : TypeAdapter<TripFile>() {
    /*
     * Reads one trip object from the JSON reader, field by field, and builds
     * a TripWithAlerts from the values.
     */
    private fun readTripWithAlerts(reader: JsonReader): TripWithAlerts {
        // A key that is absent keeps its null, while mergedTrips and alerts default to empty
        // lists. Float fields are read as Double and then narrowed, so 0.1 becomes the nearest
        // Float.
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

        // The reader must sit at the start of a trip object, or beginObject throws.
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key repeats, the last value wins. tripNumber is read and discarded, and any
            // other unknown key is skipped whole, nested values included.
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
                "tripNumber" -> reader.nextValueOrNull<Long>()
                else -> reader.skipValue()
            }
        }
        // This consumes the closing brace, so the reader is left at the next element of any
        // enclosing array.
        reader.endObject()
        // Both dates are stamped with the time of reading, never taken from the file. They come
        // from two Date() calls, so they can differ slightly.
        val createdDate = Date().toStringFormatted() // from now
        val updatedDate = Date().toStringFormatted() // from now

        // vin and serverId are left blank here. A missing or null source becomes
        // TDTripSource.UNKNOWN.
        val trip = TDTrip(
            vin = "",
            serverId = "",
            id = id,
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
            createdDate = createdDate,
            updatedDate = updatedDate,
        )

        return TripWithAlerts(trip, mergedTrips, alerts)
    }

    /*
     * Reads the next value as [T]. A JSON null, a value that cannot be read as [T]
     * or an unsupported [T] consumes the value with nextNull() and yields null.
     */
    private inline fun <reified T : Any> JsonReader.nextValueOrNull(): T? {
        // A JSON null is handled first, so the typed readers below never see a null token.
        if (peek() == JsonToken.NULL) {
            nextNull()
            // Unit is never an instance of T here, so the safe cast gives a typed null.
            return Unit as? T
        }
        // T is reified, so T::class is the real requested type. Any type not listed falls through
        // to else and yields null.
        return when (T::class) {
            Int::class -> try {
                nextInt() as T
            } catch (e: IllegalStateException) {
                nextNull()
                Unit as? T
            } catch (e: NumberFormatException) {
                nextNull()
                Unit as? T
            }
            Boolean::class -> try {
                nextBoolean() as T
            } catch (e: IllegalStateException) {
                nextNull()
                Unit as? T
            }
            Double::class -> try {
                nextDouble() as T
            } catch (e: IllegalStateException) {
                nextNull()
                Unit as? T
            } catch (e: NumberFormatException) {
                nextNull()
                Unit as? T
            }
            // Gson's nextLong also accepts a quoted number such as "12". A fraction such as 1.5
            // raises NumberFormatException instead.
            Long::class -> try {
                nextLong() as T
            } catch (e: IllegalStateException) {
                nextNull()
                Unit as? T
            } catch (e: NumberFormatException) {
                nextNull()
                Unit as? T
            }
            // Gson's nextString also accepts a number token and returns its text, so a numeric
            // category comes back as a String.
            String::class -> try {
                nextString() as T
            } catch (e: IllegalStateException) {
                nextNull()
                Unit as? T
            }
            else -> {
                nextNull()
                Unit as? T
            }
        }
    }

}
