/*
 * Tests the TDDatabase DAOs on an in-memory Room database, built for each test instance and closed
 * after it. Trips are created through tripsDao, whose create returns ids; alerts and merged trips
 * are linked to a trip by that id. Other tests cover the safe removal of trips, including merged
 * ones, and the move of prices and known VINs from one user key to another.
 */
package com.obreno.mmx.tripndrive

import androidx.room.Room
import com.obreno.mmx.tripndrive.data.TDDatabase
import com.obreno.mmx.tripndrive.data.entities.TDConfiguration
import com.obreno.mmx.tripndrive.data.entities.TDKnownVins
import com.obreno.mmx.tripndrive.data.entities.TDPosition
import com.obreno.mmx.tripndrive.data.entities.TDTrip
import com.obreno.mmx.tripndrive.data.entities.TDTripAlerts
import com.obreno.mmx.tripndrive.data.entities.TDTripSource
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/** Trips, alerts, prices and known vins stored in the Room database of Trip'n'Drive. */
@RunWith(RobolectricTestRunner::class)
class TDDatabaseTest {

    private val db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), TDDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    /**
     * All trips share VIN1 and user u1; mergedId, when given, points a trip at the id of the trip
     * it is merged into.
     */
    private fun trip(number: Long, mergedId: Long? = null) = TDTrip(
        vin = "VIN1", user = "u1", tripNumber = number, mergedId = mergedId, source = TDTripSource.CEA,
        start = TDPosition(date = Date(1_000), mileage = 10f, city = "Paris"),
        end = TDPosition(date = Date(2_000), mileage = 25f), destination = null, distance = 15f
    )

    @Test
    fun tripIsStoredAndReadBackWithItsAlertsAndMergedTrips() = runBlocking {
        // create returns a list of ids, and first() takes the id of the single row inserted.
        val id = db.tripsDao.create(trip(7)).first()
        db.tripsDao.create(trip(8, mergedId = id))
        db.tripAlertsDao.create(TDTripAlerts(tripId = id, code = 3))

        val read = db.tripsDao.getTripById("u1", id, "VIN1")!!
        assertEquals(7L, read.trip!!.tripNumber)
        assertEquals("Paris", read.trip!!.start!!.city)
        assertEquals(Date(2_000), read.trip!!.end!!.date)
        assertEquals(listOf(3), read.alerts.map { it.code })
        assertEquals(listOf(8L), read.mergedTrips.map { it.tripNumber })
        // another login does not see the trip
        assertNull(db.tripsDao.getTripById("u2", id, "VIN1"))
    }

    @Test
    fun removingTripsStopsAtTheFirstChunkWithoutMatch() = runBlocking {
        val ids = (1L..3L).map { db.tripsDao.create(trip(it)).first() }
        // No id matches, so nothing is removed and the result is 0; the next call removes the
        // first two of the three trips, leaving trip 3.
        assertEquals(0, db.tripsDao.removeTripsSafely("u1", listOf(999L), "VIN1"))
        assertEquals(2, db.tripsDao.removeTripsSafely("u1", ids.take(2), "VIN1"))
        assertEquals(1, db.tripsDao.countTrips("u1", "VIN1", 3))
    }

    @Test
    fun removingAMergedTripTakesOnlyItsFlaggedTripsWithIt() = runBlocking {
        val merged = db.tripsDao.create(trip(9)).first()
        val flagged = db.tripsDao.create(trip(1, mergedId = merged)).first()
        db.tripsDao.create(trip(2, mergedId = merged))
        // Only trip 1 is flagged; trip 2 keeps its mergedId but gets no flag.
        db.tripsDao.updateMergedSource("u1", listOf(flagged), "VIN1")

        // Returns 1, yet trip 1 is gone afterwards too, while unflagged trip 2 stays.
        assertEquals(1, db.tripsDao.removeTripsSafely("u1", listOf(merged), "VIN1"))
        assertEquals(0, db.tripsDao.countTrips("u1", "VIN1", 1))
        assertEquals(1, db.tripsDao.countTrips("u1", "VIN1", 2))
    }

    @Test
    fun pricesAndKnownVinsMoveToTheNewLogin() = runBlocking {
        db.configurationDao.create(TDConfiguration("VIN1", "customer", priceFuel = 1.8f))
        db.knownVinsDao.create(TDKnownVins("VIN1", "customer"))

        // Each migrate call returns 1 for the single row whose user "customer" becomes "login";
        // reads under "login" then find both the price and the VIN.
        assertEquals(1, db.configurationDao.migrateToCustomerId("customer", "login"))
        assertEquals(1, db.knownVinsDao.migrateToCustomerId("customer", "login"))
        assertEquals(1.8f, db.configurationDao.getPricesByVinAndUser("VIN1", "login")!!.priceFuel)
        assertEquals(1, db.knownVinsDao.countVin("login", "VIN1"))
    }
}
