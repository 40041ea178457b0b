package com.obreno.mmx.tripndrive.utils.gson

import com.google.gson.stream.JsonWriter
import com.obreno.mmx.tripndrive.data.entities.TDPosition
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.models.TripFile
import com.obreno.mmx.tripndrive.utils.extensions.toStringFormatted

/**
 * Writes one object per VIN, holding all of that VIN's trips. Trips without a trip are grouped
 * under a null VIN.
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
 * Trip fields go into the same object as mergedTrips and alerts, not a nested one. The trip must
 * be non-null or !! throws.
 */
private fun JsonWriter.trips(value: TripWithAlerts) = beginObject()
    .mergedTrips(value.mergedTrips)
    .trip(value.trip!!)
    .alerts(value.alerts)
    .endObject()

private fun JsonWriter.trip(value: TDTrip) = apply {
    // The id is left out entirely when tripNumber is null.
    value.tripNumber?.let { name("id").value(value.tripNumber) }
    // All three positions are always written, even when null.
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
            mergedTrips.forEach {
                // Each merged trip is an object with the same fields as the parent trip.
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
 * A null position still yields an object: text fields become "", while numbers and the date are
 * written as null.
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
