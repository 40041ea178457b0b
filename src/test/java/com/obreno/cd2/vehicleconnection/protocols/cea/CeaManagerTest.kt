package com.obreno.cd2.vehicleconnection.protocols.cea

import com.obreno.cd2.careasyapps.CeaConnection
import com.obreno.cd2.careasyapps.devices.CeaDeviceBuilder
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice
import com.obreno.cd2.careasyapps.kernel.FakeTransport
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams
import com.obreno.mmx.hutokenmanager.manager.HUTokenManager
import com.obreno.mmx.internethandler.InternetAvailabilityChecker
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The CEA manager's exchanges with a NAC head unit. */
@RunWith(RobolectricTestRunner::class)
class CeaManagerTest {

    /**
     * The stuck-trip fix acknowledging trips of a head unit that is no longer connected (its connection has
     * no session, so every acknowledgement fails): the chain ends at the first failure.
     */
    @Test
    fun theStuckTripAcknowledgementsEndWhenTheHeadUnitFailsThem() {
        val app = RuntimeEnvironment.getApplication()
        InternetAvailabilityChecker.init(app)
        val manager = CeaManager(app, HUTokenManager(app))
        val connection = CeaConnection(null, FakeTransport(), "app", null, CeaSessionParams().apply { setContext(app) })
        connection.setSupportedVersion("1.0.5")
        val device = CeaDeviceBuilder(null, app, connection).buildDevice(null) as CeaSmartAppsDevice
        var finished = 0

        manager.fixTripsStuckAck(device, 41) { finished++ }

        assertEquals(1, finished)
    }
}
