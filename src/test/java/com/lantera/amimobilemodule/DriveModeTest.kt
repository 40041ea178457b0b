/*
 * Checks the first value emitted by the location drive-mode engine against the state of the GPS
 * provider. Each test switches the GPS provider on the shadow location manager. It then restarts
 * Koin with only a location detection handler and a GPS status handler. Finally it reads the first
 * value of isDriveModeFlow on a blocking coroutine.
 */
package com.lantera.amimobilemodule

import android.content.Context
import android.location.LocationManager
import com.lantera.amimobilemodule.tool_drive.repository.engine.LocationDriveModeEngine
import com.lantera.amimobilemodule.tool_drive.repository.handler.LocationDetectionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.GpsStatusHandler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Drive mode from location: GPS switched off counts as driving; a still phone with GPS on does not. */
@RunWith(RobolectricTestRunner::class)
class DriveModeTest {

    @After
    fun tearDown() {
        // Stopping Koin after each test leaves no global container behind, so the next test's
        // startKoin does not meet one already running.
        stopKoin()
    }

    private fun driveModeWithGps(enabled: Boolean): Boolean {
        val context = RuntimeEnvironment.getApplication()
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The provider state is set before any handler is created, so the handlers are built
        // against it.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled)
        stopKoin() // the Koin that MyMarqueApplication started gives way to this test's modules
        startKoin {
            modules(module {
                // Both are singles, so every lookup in this container shares one instance of each.
                single { LocationDetectionHandler() }
                single { GpsStatusHandler(context) }
            })
        }
        // first() takes the first emitted value and cancels the collection, so runBlocking returns
        // as soon as the flow emits once.
        return runBlocking { LocationDriveModeEngine().isDriveModeFlow().first() }
    }

    @Test
    fun gpsOffMeansDriveMode() {
        assertTrue(driveModeWithGps(false))
    }

    @Test
    fun stillPhoneWithGpsIsNotDriving() {
        assertFalse(driveModeWithGps(true))
    }
}
