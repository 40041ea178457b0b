/*
 * Runs a trip exchange through VehicleConnectionImpl with a head unit on the wrapper protocol. A
 * CEA manager object records the brand it is asked to discover and keeps the callback it is given.
 * The test then hands in a device built from an encrypted authentication-request announce, waits
 * for the signed answer on the transport, feeds in a trip frame, and subscribes to the trip and
 * acknowledges it. The device's connection uses the test's transport, whose sent list collects
 * every outgoing frame; the test waits on that list and counts frames in it. The second test
 * acknowledges a trip for a vehicle that was never reported available and expects NoDeviceError.
 */
package com.obreno.cd2.careasyapps.devices.Altran

import android.content.Context
import android.content.Intent
import android.os.HandlerThread
import com.obreno.cd2.altranwrapper.models.AltranMsg
import com.obreno.cd2.altranwrapper.models.altrandatatypes.AltranMsgType
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.AuthenticationRequestMessage
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.PayloadMessage
import com.obreno.cd2.altranwrapper.models.altranmsgtypes.TripDataMessage
import com.obreno.cd2.careasyapps.CeaBrand
import com.obreno.cd2.careasyapps.CeaConnection
import com.obreno.cd2.careasyapps.CeaEnvironment
import com.obreno.cd2.careasyapps.devices.SmartApps.CeaSmartAppsDevice
import com.obreno.cd2.careasyapps.kernel.FakeTransport
import com.obreno.cd2.careasyapps.kernel.endpoints.CeaEndpoint
import com.obreno.cd2.careasyapps.kernel.session.CeaSessionParams
import com.obreno.cd2.vehicleconnection.VehicleConnectionImpl
import com.obreno.cd2.vehicleconnection.callbacks.VCAckTripCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCDiscoverCallback
import com.obreno.cd2.vehicleconnection.callbacks.VCSubscribeTripsCallback
import com.obreno.cd2.vehicleconnection.callbacks.VehicleConnectionCallback
import com.obreno.cd2.vehicleconnection.callbacks.internal.CeaCallback
import com.obreno.cd2.vehicleconnection.model.VCBrand
import com.obreno.cd2.vehicleconnection.model.VCEnvironment
import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCNavigationLocation
import com.obreno.cd2.vehicleconnection.model.VCNavigationStatus
import com.obreno.cd2.vehicleconnection.model.VCPrivacy
import com.obreno.cd2.vehicleconnection.model.VCPosition
import com.obreno.cd2.vehicleconnection.model.VCProtocol
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.VCTripType
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.cd2.vehicleconnection.protocols.altran.AltranManager
import com.obreno.cd2.vehicleconnection.protocols.cea.ICeaManager
import com.obreno.cd2.vehicleconnection.provider.InitContextProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URI
import java.nio.ByteBuffer
import java.util.UUID

/**
 * The vehicle connection over the Altran protocol: the head unit found by discovery is authenticated,
 * its trip reaches the subscriber of that vehicle and is acknowledged.
 */
@RunWith(RobolectricTestRunner::class)
class AltranVehicleConnectionTest {

    private val vin = "VF3ABCDEFGH123456"
    private val transport = FakeTransport()
    /**
     * ceaCallback keeps whatever callback the implementation registers, so the test can deliver
     * the device through it; discovered keeps the brand discovery was asked for.
     */
    private var ceaCallback: CeaCallback? = null
    private var discovered: CeaBrand? = null

    /** Discovery as the CEA manager reports it; nothing else is asked of it here. */
    private val cea = object : ICeaManager {
        override fun setCallback(callback: CeaCallback) { ceaCallback = callback }
        // success runs synchronously inside discover, so the discover call has returned through
        // its success path before the device is delivered.
        override fun discover(brand: CeaBrand, environment: CeaEnvironment, success: () -> Unit, failure: (VCError) -> Unit) { discovered = brand; success() }
        override fun restartDiscover(success: () -> Unit, failure: (VCError) -> Unit) = Unit
        override fun stopDiscover(success: () -> Unit, failure: (VCError) -> Unit) = Unit
        override fun disconnectAltran(device: AltranDevice, success: () -> Unit, failure: (VCError) -> Unit) = Unit
        override fun getSuggestedDestination(result: (VCNavigationLocation?) -> Unit) = Unit
        override fun getCoordinatesFromIntent(intent: Intent, success: (VCNavigationLocation) -> Unit, failure: (VCError) -> Unit) = Unit
        override fun getCoordinatesFromText(text: String, success: (VCNavigationLocation) -> Unit, failure: (VCError) -> Unit) = Unit
        override fun fixTripsStuck(device: CeaSmartAppsDevice, lastTripNumber: Int, onUpdate: () -> Unit, onFinish: () -> Unit, onFailure: () -> Unit) = Unit
        override fun getPrivacy(device: CeaSmartAppsDevice, success: (VCPrivacy) -> Unit, failure: (VCError) -> Unit) = Unit
        override fun subscribeTrips(device: CeaSmartAppsDevice, success: () -> Unit, result: (VCTrip) -> Unit, failure: (VCError) -> Unit) = Unit
        override fun getStoredTrip(device: CeaSmartAppsDevice, result: (VCTrip) -> Unit, failure: (VCError) -> Unit) = Unit
        override fun ackTrip(device: CeaSmartAppsDevice, tripNumber: Int, success: (Boolean) -> Unit, failure: (VCError) -> Unit) = Unit
        override fun sendDestination(device: CeaSmartAppsDevice, location: VCNavigationLocation, success: (VCNavigationStatus) -> Unit, failure: (VCError) -> Unit) = Unit
        override fun sendDestinationFromIntent(device: CeaSmartAppsDevice, intent: Intent, preserve: Boolean, success: (VCNavigationLocation, VCNavigationStatus) -> Unit, failure: (VCError) -> Unit) = Unit
        override fun sendDestinationFromText(device: CeaSmartAppsDevice, text: String, preserve: Boolean, success: (VCNavigationLocation, VCNavigationStatus) -> Unit, failure: (VCError) -> Unit) = Unit
        override fun getCarData(device: CeaSmartAppsDevice, success: (Map<String, String>) -> Unit, failure: (VCError) -> Unit) = Unit
        override fun configureSmartapps(device: CeaSmartAppsDevice, activate: Boolean, positionRecording: Boolean, clearTrips: Boolean, success: () -> Unit, failure: (VCError) -> Unit) = Unit
        override fun disconnectCea(device: CeaSmartAppsDevice, success: () -> Unit, failure: (VCError) -> Unit) = Unit
    }

    /**
     * Every frame the test builds has version 1 and sequence 3 and is encrypted for the test's
     * VIN, the same VIN passed to discover.
     */
    private fun frame(type: AltranMsgType, payload: PayloadMessage): ByteArray =
        AltranMsg(vin, type, payload).apply { version = 1; sequence = 3 }.asEncryptedData()

    /** Trip 42 from Paris (48.8566, 2.3522) to Lyon, 10 km driven. */
    private fun trip(): ByteArray = ByteBuffer.allocate(75).apply {
        // Each end is written as int, int, byte, int, int, short, 19 bytes; the 2-byte trip number
        // plus two ends fill 40 of the 75 bytes, and the rest stays zero.
        putShort(42)
        putInt(1_700_000_000); putInt(123_456); put(3); putInt(235_220); putInt(4_885_660); putShort(35)
        putInt(1_700_003_600); putInt(123_556); put(3); putInt(483_570); putInt(4_576_400); putShort(170)
    }.array()

    @Test
    fun aTripOfTheAltranHeadUnitReachesItsSubscriberAndIsAcknowledged() {
        // Setting up the provider creates it and runs its onCreate under this authority before any
        // vehicle connection object is built.
        Robolectric.setupContentProvider(InitContextProvider::class.java, "com.peldeto.mym.vc.initcontext")
        val app = RuntimeEnvironment.getApplication()
        // The same VCconfig preferences go to the implementation and are read at the end for the
        // stored data control.
        val preferences = app.getSharedPreferences("VCconfig", Context.MODE_PRIVATE)
        // The connection is built on the test's transport, so frames the device sends land in
        // transport.sent.
        val connection = CeaConnection(null, transport, "app", CeaEndpoint(URI.create("cea://car"), UUID.randomUUID(), "CEA"),
            CeaSessionParams().apply { setContext(app) })
        // The announce payload is 36 zero bytes except byte 33, 0x20, which ends up as the NAC
        // name in the Vehicle reported available.
        val announce = frame(AltranMsgType.AUTH_REQUEST, AuthenticationRequestMessage(ByteArray(36).also { it[33] = 0x20 }))
        val manager = AltranManager()
        // the wrapper reads the announce on the thread it starts when built, before init assigns it to the manager: wait for that
        val device = object : AltranDevice(connection, announce) {
            override fun getAnnounceData(): ByteArray {
                // The wait applies only on a HandlerThread, so any call on another thread passes
                // straight through; it polls every 5 ms until init has set the manager's wrapper.
                while (Thread.currentThread() is HandlerThread && manager.altranWrapper == null) Thread.sleep(5)
                return super.getAnnounceData()
            }
        }
        val impl = VehicleConnectionImpl(manager, cea, preferences)
        val available = mutableListOf<Vehicle>()
        // The listener collects every vehicle reported available; the later single() calls need
        // exactly one.
        val listener = object : VehicleConnectionCallback {
            override fun onVehicleAvailable(vehicle: Vehicle) { available += vehicle }
            override fun onVehicleLost(vehicle: Vehicle) = Unit
            override fun onError(error: VCError) = Unit
        }
        // The callback is added before discover and before the device arrives, so any availability
        // report reaches it.
        impl.addCallback(listener)

        impl.discover(arrayOf(vin), VCBrand.PEUGEOT, VCEnvironment.PROD, object : VCDiscoverCallback {
            override fun onSuccess() = Unit
            override fun onError(error: VCError) = Unit
        })
        // The device is delivered through the callback the implementation registered; !! fails the
        // test at once if none was registered.
        ceaCallback!!.onAltranDevice(device)
        // the announce is read on the wrapper's thread and answered with the signed challenge
        for (i in 0 until 1500) { if (transport.sent.isNotEmpty()) break; Thread.sleep(20) }
        // Exactly one frame, the authentication answer, has gone out before the trip is fed in.
        assertEquals(1, transport.sent.size)
        // The trip frame is handed straight to the wrapper's onData for this device, as incoming
        // data.
        manager.altranWrapper!!.onData(device, frame(AltranMsgType.TRIP, TripDataMessage(trip())))

        val trips = mutableListOf<VCTrip>()
        // Subscribing after the trip arrived still delivers it, and does so before subscribeTrips
        // returns, because trips.single() is read right after.
        impl.subscribeTrips(available.single(), object : VCSubscribeTripsCallback {
            override fun onSuccess() = Unit
            override fun onError(error: VCError) = Unit
            override fun onTripReceived(vcTrip: VCTrip) { trips += vcTrip }
        })
        var acknowledged = false
        // The trip acknowledged is the one just received; onSuccess sets the flag checked below,
        // and the acknowledgement becomes the second sent frame.
        impl.ackTrip(available.single(), trips.single(), object : VCAckTripCallback {
            override fun onSuccess() { acknowledged = true }
            override fun onError(error: VCError) = Unit
        })

        // discover was called with the connection brand and is expected to have passed the
        // matching CEA brand on to the CEA manager.
        assertEquals(CeaBrand.PEUGEOT, discovered)
        assertEquals(Vehicle(VCProtocol.ALTRAN, vin, "NAC"), available.single())
        assertEquals(42, trips.single().number)
        // The start's fifth written value, 4_885_660, comes back as the latitude unscaled, within
        // a tolerance of 1.
        assertEquals(4_885_660.0, trips.single().start.latitude!!.toDouble(), 1.0)
        assertEquals(10f, trips.single().end.mileage!! - trips.single().start.mileage!!, 0.01f)
        // the data control of that VIN is kept as JSON
        assertTrue(preferences.getString(vin, null)!!.contains("\"lastTripNumber\":42"))
        assertTrue(acknowledged)
        // Two frames in total: the authentication answer counted earlier and the acknowledgement.
        assertEquals(2, transport.sent.size)
        // the acknowledgement sent reads back, by the app's own parser, as a trip acknowledgement
        assertEquals(AltranMsgType.TRIP_ACK, AltranMsg(vin, transport.sent.last()).type)
    }

    @Test
    fun aVehicleThatIsNotConnectedGetsNoDevice() {
        // The provider is set up again because Robolectric gives each test a fresh application.
        Robolectric.setupContentProvider(InitContextProvider::class.java, "com.peldeto.mym.vc.initcontext")
        val impl = VehicleConnectionImpl(AltranManager(), cea,
            RuntimeEnvironment.getApplication().getSharedPreferences("VCconfig", Context.MODE_PRIVATE))
        val errors = mutableListOf<VCError>()

        // No discover is run and no device is delivered, so nothing is known for this VIN, and
        // ackTrip answers through onError.
        impl.ackTrip(Vehicle(VCProtocol.CEA, vin, "NAC"), VCTrip(address = VCPosition(), start = VCPosition(),
            end = VCPosition(), type = VCTripType.CURRENT), object : VCAckTripCallback {
            override fun onSuccess() = Unit
            override fun onError(error: VCError) { errors += error }
        })

        // The list must hold exactly one error, NoDeviceError.
        assertEquals(listOf<VCError>(VCError.NoDeviceError), errors)
    }
}
