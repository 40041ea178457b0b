package com.obreno.mmx.tripndrive.utils.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.obreno.mmx.tripndrive.data.entities.TDPosition
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.mmx.tripndrive.models.TripFile
import com.obreno.mmx.tripndrive.utils.extensions.toStringFormatted
import java.util.Date

/**
 * Gson adapter for TripFile. The part here rebuilds each merged trip as a TDTrip, reading field by
 * field rather than by reflection.
 */
class TripFileAdapter : TypeAdapter<TripFile>() {

    /**
     * Reads one trip object. Keys may come in any order, and unknown keys are skipped. A field
     * that is absent or an explicit JSON null stays null in the result.
     */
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

        // The current token must be an object. A null or scalar entry in the array makes
        // beginObject throw instead of yielding an empty trip.
        reader.beginObject()
        while (reader.hasNext()) {
            val keyName = reader.nextName()
            when (keyName) {
                "destination" -> destination = readPosition(reader)
                "priceFuel" -> priceFuel = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextDouble()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }?.toFloat()
                "daysUntilNextMaintenance" -> daysUntilNextMaintenance = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextLong()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }
                "maintenancePassed" -> maintenancePassed = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextBoolean()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    }
                }
                "alerts" -> reader.skipValue()
                "otherEnergyLevel" -> otherEnergyLevel = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextInt()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }
                "fuelConsumption" -> fuelConsumption = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextDouble()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }?.toFloat()
                "source" -> source = readSource(reader)
                "priceElectric" -> priceElectric = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextDouble()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }?.toFloat()
                "id" -> tripId = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextLong()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }
                "end" -> end = readPosition(reader)
                "category" -> category = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextString()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    }
                }
                "tripNumber" -> tripId = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextLong()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }
                "start" -> start = readPosition(reader)
                "distance" -> distance = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextDouble()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }?.toFloat()
                "mergedTrips" -> reader.skipValue()
                "travelTime" -> travelTime = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextLong()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }
                "fuelLevel" -> fuelLevel = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextDouble()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }?.toFloat()
                "otherEnergyDistance" -> otherEnergyDistance = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextLong()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }
                "distanceToNextMaintenance" -> distanceToNextMaintenance = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextLong()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }
                "otherEnergyConsumption" -> otherEnergyConsumption = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextLong()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }
                "otherEnergyType" -> otherEnergyType = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextInt()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }
                "fuelAutonomy" -> fuelAutonomy = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextDouble()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }?.toFloat()
                "otherEnergyAutonomy" -> otherEnergyAutonomy = if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull()
                    null
                } else {
                    try {
                        reader.nextLong()
                    } catch (err: IllegalStateException) {
                        reader.nextNull()
                        null
                    } catch (err: NumberFormatException) {
                        reader.nextNull()
                        null
                    }
                }
                else -> reader.skipValue()
            }
        }
        // Closes the trip object. This leaves the reader at the next array element or at the end
        // of the array, as readMergedTrips expects.
        reader.endObject()
        // Timestamps come from the time of parsing, not from the JSON. The two Date() calls are
        // separate, so createdAt and updatedAt can differ if the clock ticks between them.
        val createdAt = Date().toStringFormatted()
        val updatedAt = Date().toStringFormatted()
        // id is always 0L here. vin and userId are not read from the JSON, so every merged trip
        // leaves this method with the same placeholders for them.
        return TDTrip(
                id = 0L,
                vin = "",
                userId = "",
                tripNumber = tripId,
                start = start,
                end = end,
                destination = destination,
                travelTime = travelTime,
                distance = distance,
                distanceToNextMaintenance = distanceToNextMaintenance,
                daysUntilNextMaintenance = daysUntilNextMaintenance,
                isMaintenanceStopNeeded = maintenancePassed,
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

    /**
     * Reads a JSON array of trip objects and keeps their order. An empty array gives an empty
     * list. A null in place of the array makes beginArray throw.
     */
    private fun readMergedTrips(reader: JsonReader): List<TDTrip> {
        val result = mutableListOf<TDTrip>()

        reader.beginArray()
        while (reader.hasNext()) {
            // Each call consumes exactly one complete object, and hasNext relies on that to find
            // the next element or the end of the array.
            result.add(readMergedTrip(reader))
        }
        reader.endArray()

        return result
    }
}
