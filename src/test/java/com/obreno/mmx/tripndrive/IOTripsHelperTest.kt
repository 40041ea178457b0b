/*
 * Round-trips trips through IOTripsHelper: export turns trips, with their merged trips and alerts,
 * into text, and import parses that text back into grouped trips. A second test feeds a
 * hand-written JSON array of VIN entries to check what import drops and what it defaults.
 */
package com.obreno.mmx.tripndrive

import com.obreno.mmx.tripndrive.data.entities.TDPosition
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import com.obreno.mmx.tripndrive.data.entities.TripWithAlerts
import com.obreno.mmx.tripndrive.utils.IOTripsHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.Date

/** The trip file of Trip'n'Drive: export, then import of the same text. */
class IOTripsHelperTest {

    /**
     * Every trip gets the same VIN and user, so within a test the trips differ only by the number
     * passed in.
     */
    private fun trip(number: Long) = TDTrip(
        vin = "VIN1", user = "u1", tripNumber = number, source = TDTripSource.BTA, category = "work",
        start = TDPosition(date = Date(1_000), mileage = 10f, city = "Lyon", latitude = 45.7),
        end = TDPosition(mileage = 22.5f), destination = null, distance = 12.5f, travelTime = 600
    )

    @Test
    fun exportedTripsAreImportedBackUnderTheirVin() {
        // Exports trip 4 with merged trip 5 and one alert of code 9; the alert's tripId of 1 is
        // not checked after import.
        val file = IOTripsHelper.export(
            listOf(TripWithAlerts(trip(4), listOf(trip(5)), listOf(TDTripAlerts(tripId = 1, code = 9))))
        )

        val read = IOTripsHelper.import(file).trips.single()
        val imported = read.trip!!
        assertEquals("VIN1", imported.vin)
        // the trip number travels as the file's "id" and comes back as the trip number
        assertEquals(4L, imported.tripNumber)
        assertEquals(TDTripSource.BTA, imported.source)
        assertEquals("work", imported.category)
        assertEquals(Date(1_000), imported.start!!.date)
        assertEquals("Lyon", imported.start!!.city)
        assertEquals(22.5f, imported.end!!.mileage)
        assertEquals(600L, imported.travelTime)
        assertEquals(listOf(9), read.alerts.map { it.code })
        assertEquals(listOf(5L), read.mergedTrips.map { it.tripNumber })
        assertEquals("VIN1", read.mergedTrips.single().vin)
    }

    @Test
    fun entriesWithoutVinAreDroppedAndUnknownSourcesKept() {
        // The first entry has a null VIN, and the second lists its VIN after its trips, so import
        // does not need the VIN first; "Bike" is not a known source name.
        val file = """[{"vin": null, "trips": [{"id": 1}]}, {"trips": [{"id": 2, "source": "Bike"}], "vin": "V2"}]"""

        val trips = IOTripsHelper.import(file).trips
        assertEquals(listOf("V2"), trips.map { it.trip!!.vin })
        // An unknown source name becomes TDTripSource.UNKNOWN instead of failing the import.
        assertEquals(TDTripSource.UNKNOWN, trips.single().trip!!.source)
        assertTrue(trips.single().alerts.isEmpty())
    }
}
