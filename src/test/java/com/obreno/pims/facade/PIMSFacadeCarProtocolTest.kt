/*
 * Checks PIMSFacade's car protocol strategy against the trip and alert stores under Robolectric.
 * Each test builds the strategy with initCarProtocolStrategy from a map of protocol to service,
 * then either registers the car with addCar, relies on a signed-in car whose eligibility lists
 * cea, or goes through a data source built from the Koin graph. Trips are written straight into
 * TripDAO or imported from a JSON backup, and the results are read back through the facade or
 * AlertDAO.
 */
package com.obreno.pims.facade

import com.base.data.datasources.CarHelperDataSource
import com.base.data.datasources.PimsFacadeDataSource
import com.base.domain.entities.ResultEvent
import com.base.domain.entities.TripPositionBOMyM
import com.base.domain.repository.TripCategoryRepository
import com.base.framework.datasources.impl.CarProtocolStrategyServiceDataSourceImpl
import com.peldeto.bouser.mym.impl.service.BOUserService
import com.peldeto.carprotocol.smartapps.dao.Trip
import com.peldeto.carprotocol.smartapps.dao.TripDAO
import com.peldeto.carprotocol.smartapps.service.CarProtocolService
import com.peldeto.mmx.car.protocol.smartapps.cea.dao.AlertDAO
import com.peldeto.mmx.car.protocol.strategy.bo.EnumProtocol
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.utilities.MymService
import de.greenrobot.event.EventBus
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PIMSFacadeCarProtocolTest {

    /**
     * A stored trip of VIN; travelTime is the span from start to end in milliseconds, so both
     * trips below last 600 000 ms.
     */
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
            // Clears earlier trips of the VIN so the list holds exactly the two inserted here.
            deleteAllTrips(VIN)
            insertTrip(trip(1, 1_700_000_000_000, 1_700_000_600_000, 10f))
            insertTrip(trip(2, 1_700_003_600_000, 1_700_004_200_000, 5f))
        }
        val facade = PIMSFacade(app)
        facade.initCarProtocolStrategy(hashMapOf(EnumProtocol.SMARTAPPS_V1 to CarProtocolService(app)))
        // The VIN must be added for listTrips to know it; a VIN never added throws
        // UnknownCarException, as checked at the end.
        facade.addCar(VIN, listOf(EnumProtocol.SMARTAPPS_V1))
        val trips = facade.listTrips(VIN)
        assertEquals(2, trips.size)

        // The merged trip is compared by equality with the listing, so the list must hold it
        // alone, in place of both originals.
        val merged = facade.mergeTrips(VIN, trips)
        val listed = facade.listTrips(VIN)

        assertEquals(listOf(merged), listed)
        assertTrue(listed[0].isMerge)
        // 15 is the 10 and 5 of the two trips added together.
        assertEquals(15f, listed[0].distance, 0.001f)
        // 1200 is the two travel times of 600 000 ms summed and given in seconds, not the 4200 s
        // between the first start and the last end.
        assertEquals(1200L, listed[0].length)
        // The merged trip starts at the first trip's start and ends at the second trip's end.
        assertEquals(Date(1_700_000_000_000), listed[0].carInfoStart.dateInfo)
        assertEquals(Date(1_700_004_200_000), listed[0].carInfoEnd.dateInfo)
        // The originals are kept inside the merged trip, in listing order.
        assertEquals(trips, listed[0].mergedTrips)
        // Listing a VIN that was never added must throw; reaching the next line fails the test.
        try {
            facade.listTrips("VF7UNKNOWN0000000")
            throw AssertionError("unknown car listed")
        } catch (e: UnknownCarException) {
        }
    }

    /**
     * A backup of a CEA car, imported through the facade as the app's import does: its two trips report the
     * same warning still active, which the CEA store then holds once, as raised on the first trip.
     */
    @Test
    fun anAlertActiveOnTwoImportedTripsOfACeaCarIsStoredOnce() {
        val app = RuntimeEnvironment.getApplication()
        // The MymService singleton is built on the user profile and user services before anyone
        // signs in.
        MymService.getInstance(app, UserProfileService.getInstance(app, BOUserService.getInstance(app)))
        SignedIn.`as`(app, SignedIn.user(EMAIL))
        // The selected car lists cea in protocolsEligibility; its imported alerts are then read
        // from the CEA AlertDAO.
        SignedIn.select(app, SignedIn.car(EMAIL, CEA_VIN).apply { protocolsEligibility = listOf("cea") })
        val facade = PIMSFacade(app)
        facade.initCarProtocolStrategy(hashMapOf(EnumProtocol.SMARTAPPS_V1 to CarProtocolService(app)))
        // Times here are epoch seconds, unlike the milliseconds of the merge test; mileage runs on
        // from 12000 to 12015 over the two trips, and both list the same active alert code.
        val backup = """[{"vin": "$CEA_VIN", "trips": [
            {"id": 1, "startDateTime": 1700000000, "endDateTime": 1700000600, "startMileage": 12000, "endMileage": 12010,
             "alertsActive": [{"code": "A12"}]},
            {"id": 2, "startDateTime": 1700003600, "endDateTime": 1700004200, "startMileage": 12010, "endMileage": 12015,
             "alertsActive": [{"code": "A12"}]}]}]"""

        // importTrips answers the number of trips it imported.
        assertEquals(2, facade.importTrips(CEA_VIN, backup, false))

        // A12 is stored once, tied to trip 1, the first trip that reported it.
        val active = AlertDAO(app).getAllActiveAlerts(CEA_VIN)
        assertEquals(listOf("A12"), active.map { it.code })
        assertEquals(1L, active[0].idTrip)
    }

    /**
     * Trip positions asked for a car that the strategy does not know (no protocol stored for its VIN)
     * answer the caller's callback with a failure.
     */
    @Test
    fun tripPositionsOfAnUnknownCarAnswerAFailure() {
        val app = RuntimeEnvironment.getApplication()
        // The facade and the data source's other dependencies come from the app's Koin graph; the
        // strategy is initialized, but no car is added.
        val pims = KoinJavaComponent.get<PimsFacadeDataSource>(PimsFacadeDataSource::class.java)
        pims.initCarProtocolStrategy(hashMapOf(EnumProtocol.SMARTAPPS_V1 to CarProtocolService(app)))
        val dataSource = CarProtocolStrategyServiceDataSourceImpl(pims, KoinJavaComponent.get(CarHelperDataSource::class.java),
            KoinJavaComponent.get(TripCategoryRepository::class.java), EventBus.getDefault())
        val results = mutableListOf<ResultEvent<List<TripPositionBOMyM>>>()

        // For the unknown VIN the callback runs exactly once, with a Failure, and nothing is
        // thrown to the caller.
        dataSource.getTripPositions("VF7UNKNOWN0000000", 1L) { results.add(it) }

        assertEquals(1, results.size)
        assertTrue(results[0] is ResultEvent.Failure)
    }

    /**
     * The merge VIN, the signed-in account and its CEA car; the unknown VIN used in two tests is
     * never added.
     */
    private companion object {
        const val VIN = "VF7MERGE000000001"
        const val EMAIL = "jane.doe@example.com"
        const val CEA_VIN = "VF7CEA00000000001"
    }
}
