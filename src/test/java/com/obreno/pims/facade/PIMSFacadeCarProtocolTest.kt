package com.obreno.pims.facade

import com.peldeto.carprotocol.smartapps.dao.Trip
import com.peldeto.carprotocol.smartapps.dao.TripDAO
import com.peldeto.carprotocol.smartapps.service.CarProtocolService
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PIMSFacadeCarProtocolTest {

    private fun trip(id: Long, start: Long, end: Long, distance: Float) = Trip().apply {
        vin = VIN
        tripNumber = id
        travelTime = end - start
        this.distance = distance
        startDateTime = start
        endDateTime = end
    }

    /**
     * Two trips the car sent, merged by the user, come back from the strategy that the app's start built
     * (SmartApps v1) as one merged trip, the latest one.
     */
    @Test
    fun mergedTripsReplaceTheirTripsInTheVehicleTrips() {
        val app = RuntimeEnvironment.getApplication()
        TripDAO(app).apply {
            deleteAllTrips(VIN)
            insertTrip(trip(1, 1_700_000_000_000, 1_700_000_600_000, 10f))
            insertTrip(trip(2, 1_700_003_600_000, 1_700_004_200_000, 5f))
        }
        val facade = PIMSFacade(app)
        facade.initCarProtocolStrategy(hashMapOf(EnumProtocol.SMARTAPPS_V1 to CarProtocolService(app)))
        facade.addCar(VIN, listOf(EnumProtocol.SMARTAPPS_V1))
        val trips = facade.listTrips(VIN)
        assertEquals(2, trips.size)

        val merged = facade.mergeTrips(VIN, trips)
        val listed = facade.listTrips(VIN)

        assertEquals(listOf(merged), listed)
        assertTrue(listed[0].isMerge)
        assertEquals(15f, listed[0].distance, 0.001f)
        assertEquals(1200L, listed[0].length)
        assertEquals(Date(1_700_000_000_000), listed[0].carInfoStart.dateInfo)
        assertEquals(Date(1_700_004_200_000), listed[0].carInfoEnd.dateInfo)
        assertEquals(trips, listed[0].mergedTrips)
        try {
            facade.listTrips("VF7UNKNOWN0000000")
            throw AssertionError("unknown car listed")
        } catch (e: UnknownCarException) {
        }
    }

    private companion object {
        const val VIN = "VF7MERGE000000001"
    }
}
