package com.obreno.pims.facade

import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO
import com.peldeto.mmx.car.protocol.icarprotocol.service.CarProtocolInterfaceService
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import java.lang.reflect.Proxy
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PIMSFacadeCarProtocolTest {

    private fun trip(id: Long, start: Long, end: Long, distance: Float) = TripBO().apply {
        source = TripBO.SOURCE_BTA
        carID = VIN
        idTrip = id
        length = (end - start) / 1000
        this.distance = distance
        carInfoStart = CarInfoBO().apply { dateInfo = Date(start) }
        carInfoEnd = CarInfoBO().apply { dateInfo = Date(end) }
    }

    /** Two BTA trips merged by the user come back from the strategy as one merged trip, the latest one. */
    @Test
    fun mergedTripsReplaceTheirTripsInTheVehicleTrips() {
        val trips = listOf(trip(1, 1_700_000_000_000, 1_700_000_600_000, 10f), trip(2, 1_700_003_600_000, 1_700_004_200_000, 5f))
        val bta = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CarProtocolInterfaceService::class.java)) { _, method, _ ->
            if (method.name == "listTrips") trips else null
        } as CarProtocolInterfaceService
        val facade = PIMSFacade(RuntimeEnvironment.getApplication())
        facade.initCarProtocolStrategy(hashMapOf(EnumProtocol.BTA2 to bta))
        facade.addCar(VIN, listOf(EnumProtocol.BTA2))

        val merged = facade.mergeTrips(VIN, trips)
        val listed = facade.listTrips(VIN)

        assertEquals(listOf(merged), listed)
        assertTrue(listed[0].isMerge)
        assertEquals(15f, listed[0].distance, 0.001f)
        assertEquals(1200L, listed[0].length)
        assertEquals(Date(1_700_000_000_000), listed[0].carInfoStart.dateInfo)
        assertEquals(Date(1_700_004_200_000), listed[0].carInfoEnd.dateInfo)
        assertEquals(trips, listed[0].mergedTrips)
        assertEquals(merged, facade.getLatestTrip(VIN))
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
