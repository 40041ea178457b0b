/*
 * Drives ReceiveTripProcessor.onTripReceived against an in-memory Room database, with the vehicle
 * connection and data manager built as dynamic proxies. processor() wires a DatabaseProvider from
 * a fake user provider, a TripAndDrive built without its constructor, and the database. Emitted
 * trip events are gathered in events, and acknowledgements are counted in acks. The tests check
 * that a new trip is stored, reported and acked, that a resent trip is acked again without a new
 * event, and that nothing happens without a customer id.
 */
package com.obreno.mmx.tripndrive

import androidx.room.Room
import com.obreno.cd2.vehicleconnection.IVehicleConnection
import com.obreno.cd2.vehicleconnection.callbacks.VCAckTripCallback
import com.obreno.cd2.vehicleconnection.model.VCPosition
import com.obreno.cd2.vehicleconnection.model.VCProtocol
import com.obreno.cd2.vehicleconnection.model.VCTrip
import com.obreno.cd2.vehicleconnection.model.VCTripType
import com.obreno.cd2.vehicleconnection.model.Vehicle
import com.obreno.mmx.foundation.data.IDataManager
import com.obreno.mmx.foundation.tools.Brand
import com.obreno.mmx.foundation.tools.DefaultDispatcherProvider
import com.obreno.mmx.foundation.tools.Environment
import com.obreno.mmx.tripndrive.data.TDDatabase
import com.obreno.mmx.tripndrive.data.smartapps.DBMigrationHelper
import com.obreno.mmx.tripndrive.manager.TripAndDrive
import com.obreno.mmx.tripndrive.providers.DatabaseProvider
import com.obreno.mmx.tripndrive.providers.events.TripEvent
import com.obreno.mmx.tripndrive.providers.processors.AddressResolverProcessor
import com.obreno.mmx.tripndrive.providers.processors.ReceiveTripProcessor
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.Date

/** A trip sent by the vehicle connection is stored through Trip'n'Drive's processor and acked. */
@RunWith(RobolectricTestRunner::class)
class ReceiveTripProcessorTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * allowMainThreadQueries lets the DAO calls run on the test thread, and the database is closed
     * after each test.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, TDDatabase::class.java).allowMainThreadQueries().build()
    /**
     * Incremented by the connection proxy on each ackTrip call.
     */
    private var acks = 0
    private val events = mutableListOf<TripEvent>()

    // the vehicle answers every ack at once
    private val connection = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IVehicleConnection::class.java)) { _, m, args ->
        if (m.name == "ackTrip") { acks++; (args[2] as VCAckTripCallback).onSuccess() }
        // Every call returns null, which fits only methods returning void or an object; a method
        // with a primitive return type would throw if it were called.
        null
    } as IVehicleConnection

    private fun processor(customer: String?): ReceiveTripProcessor {
        // customerId is the only value that can be set; passing null stands for a user who is not
        // signed in.
        val users = object : IUserProvider {
            override val userLogin: String? = null
            override val customerId: String? = customer
            override val environment: Environment? = null
            override val brand: Brand? = null
        }
        // TripAndDrive's constructor opens the Android key store, which Robolectric lacks; the path
        // tested here never reaches the component or its data manager
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        // allocateInstance creates the object without running any constructor, so all of its
        // fields keep their default values.
        val tnd = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, TripAndDrive::class.java) as TripAndDrive
        // The data manager proxy answers every call with null.
        val store = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IDataManager::class.java)) { _, _, _ -> null } as IDataManager
        val resolver = AddressResolverProcessor(app)
        val provider = DatabaseProvider(tnd, users, store, resolver, db, DBMigrationHelper(app), DefaultDispatcherProvider())
        return ReceiveTripProcessor(provider, GlobalScope, resolver, connection) { events += it }
            .apply { vinSubscribed = listOf("VIN1" to true) }
    }

    private val vehicle = Vehicle(VCProtocol.CEA, "VIN1", null)
    /**
     * The STORED type is what leads to the "Stored" event type that the first test expects.
     */
    private val trip = VCTrip(number = 4, otherEnergyType = 0, address = VCPosition(),
        start = VCPosition(mileage = 100f, time = Date(1_000)), end = VCPosition(mileage = 130f, time = Date(2_000)),
        type = VCTripType.STORED)

    @After
    fun close() = db.close()

    @Test
    fun newTripIsStoredSentAndAckedOnceAndAgainAckedWhenResent() = runBlocking {
        val p = processor("u1")
        p.onTripReceived(vehicle, trip, "u1")
        assertEquals(1, events.size)
        val stored = (events[0] as TripEvent.NewTrip)
        assertEquals("Stored", stored.type)
        assertEquals(4L, stored.trip.trip!!.tripNumber)
        assertEquals(1, acks)

        // The second delivery of the same trip adds no event but is still acked, so the vehicle is
        // told again that the trip was received.
        p.onTripReceived(vehicle, trip, "u1")
        assertEquals(1, events.size)
        assertEquals(2, acks)
    }

    @Test
    fun tripWithoutSignedInUserIsNeitherStoredNorAcked() = runBlocking {
        processor(null).onTripReceived(vehicle, trip, "u1")
        assertEquals(0, events.size)
        assertEquals(0, acks)
        // Queries the database directly to show that nothing was written for login u1.
        assertEquals(0, db.tripsDao.getTripByTripNumber(login = "u1", vin = "VIN1", number = listOf(4L)).size)
    }
}
