/*
 * Exercises the O2C dongle manager together with the PIMS vehicle providers under Robolectric,
 * with the Bluetooth adapter turned on or off through its shadow. The first test sets the scan
 * timeout through TimeoutProvider, starts the service and moves the main looper clock forward so
 * the timeout is reported through the manager callback, which collects errors. The second builds
 * the manager on O2CStreamProvider's own callback, so errors reach the subscription's flow, and
 * then checks how clearData treats the saved dongle.
 */
package com.obreno.pims.core

import android.bluetooth.BluetoothAdapter
import android.os.Looper
import com.obreno.mmx.o2c.callbacks.O2CManagerCallback
import com.obreno.mmx.o2c.manager.O2CManager
import com.obreno.mmx.o2c.manager.O2CManagerFactory
import com.obreno.mmx.o2c.model.O2CError
import com.obreno.mmx.o2c.model.O2CVehicleInformation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.providers.vehicle.O2CStreamProvider
import com.obreno.pims.core.providers.vehicle.TimeoutProvider
import java.time.Duration
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class O2CServiceTest {

    /**
     * Errors reported through the callback built by manager(), in the order they arrive.
     */
    private val errors = mutableListOf<O2CError>()

    /**
     * A manager whose callback ignores every event except errors, which it records.
     */
    private fun manager(): O2CManager = O2CManagerFactory.create(RuntimeEnvironment.getApplication(), object : O2CManagerCallback {
        override fun onChangeO2CVehicleStatus(vehicle: O2CVehicleInformation?) {}
        override fun onLooseO2CDongleConnection() {}
        override fun onO2CVehicleCannotCharge() {}
        override fun onReceiveError(error: O2CError) { errors += error }
        override fun onUpdateO2CVehicleInformation(vehicle: O2CVehicleInformation?) {}
    })

    @Test
    fun scanStopsWithTimeoutSetByTheTimeoutCommand() = runBlocking {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        val manager = manager()
        // TimeoutProvider reaches the manager through a lambda; scan 1000 is read as milliseconds,
        // since idling the main looper for 1000 ms below is enough for the timeout to fire.
        val set = TimeoutProvider { manager }.set(Command(CommandName.Vehicle.Timeout, CommandType.Set, mapOf("scan" to 1000)))
        assertEquals(CommandStatus.Succeeded, set.status)

        manager.startService("VIN1")
        assertTrue(manager.isServiceStarted)
        assertEquals("VIN1", manager.savedVIN)

        // Robolectric's paused main looper only runs the scan timeout once its clock is moved;
        // advancing 1000 ms fires it, which reports TimeOutError and stops the service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals(listOf<O2CError>(O2CError.TimeOutError), errors)
        assertFalse(manager.isServiceStarted)
    }

    @Test
    fun informationsSubscriptionEndsWithTheServiceError() = runBlocking {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        // Created on O2CStreamProvider's shared callback, so the errors the manager reports reach
        // the provider's stream.
        val manager = O2CManagerFactory.create(RuntimeEnvironment.getApplication(), O2CStreamProvider.callback)
        val stream = O2CStreamProvider { manager }
        val parameters = mapOf("actionType" to "O2X", "reception" to "status", "firstTime" to true, "vin" to "VIN1")

        // Bluetooth is off: the subscriber gets the error, then its stream ends as the service did not start.
        val results = stream.subscribe(Command(CommandName.Vehicle.Informations, CommandType.Subscribe, parameters)).toList()
        // The stream emits one Result carrying the error code and then completes, which is what
        // lets toList return.
        assertEquals(CommandStatus.Result, results.single().status)
        assertEquals(O2CError.BluetoothPoweredOffError.code, results.single().error["code"])
        // The dongle stays known even though the service never started.
        assertTrue(manager.hasDongle())

        // Clearing another VIN's data keeps the dongle; clearing its own forgets it.
        manager.clearData("VIN2")
        assertTrue(manager.hasDongle())
        manager.clearData("VIN1")
        assertFalse(manager.hasDongle())
    }
}
