package com.obreno.mmx.mmxceanavigation

import android.os.Looper
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEASendDestinationCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationError
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationStatus
import com.obreno.mmx.mmxceanavigation.enums.MMXCEASaveLocationReason
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.obreno.cd2.vehicleconnection.provider.InitContextProvider
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Sending a destination through the manager to a car the phone cannot reach: kept for later only
 * when the caller asks to preserve it.
 */
@RunWith(RobolectricTestRunner::class)
class MMXCEANavigationManagerTest {

    private val authent = AuthentManager.getInstance()
    private val location = MMXCEANavigationLocation(48.85, 2.35, "Place du Parvis, Paris")

    // The authentication manager is the process's singleton: leave it with no login.
    @After
    fun forgetLogin() = authent.authenticateUser(null, null, null)

    private fun send(manager: MMXCEANavigationManager, preserve: Boolean): List<Any?> {
        var answer: List<Any?>? = null
        manager.sendDestination("VF7AAAAAAAAAAAAAA", location, preserve, object : MMXCEASendDestinationCallback {
            override fun onSuccess(status: MMXCEANavigationStatus, reason: MMXCEASaveLocationReason?) {
                answer = listOf(status, reason)
            }
            override fun onFailure(error: MMXCEANavigationError) {
                answer = listOf(error)
            }
        })
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            answer?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun destinationForACarNotConnectedIsStoredForLater() {
        // As the app's manifest does, the vehicle connection library gets its context first.
        Robolectric.setupContentProvider(InitContextProvider::class.java, "com.peldeto.mym.vc.initcontext")
        val manager = MMXCEANavigationManager(RuntimeEnvironment.getApplication(), MMXCEANavigationEnvironment.PREPROD)
        authent.authenticateUser("driver@mail.example", "secret", null)
        // Service not allowed yet: refused, even when asked to preserve.
        manager.setAllowService(false, null)
        assertEquals(listOf(MMXCEANavigationError.ServiceNotStarted), send(manager, true))

        // Allowed (the flag is stored even though the car cannot be searched for), but the car is
        // out of reach: the destination waits on the phone.
        manager.setAllowService(true, null)
        assertEquals(listOf(MMXCEANavigationStatus.STORED, MMXCEASaveLocationReason.CHECK_CEA_FAILED), send(manager, true))
        var stored: Any? = null
        manager.getStoredDestination(object : com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAGetStoredDestinationCallback {
            override fun onSuccess(destinations: List<com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation>) {
                stored = destinations.map { it.location }
            }
            override fun onFailure(error: MMXCEANavigationError) {
                stored = error
            }
        })
        repeat(3000) { if (stored == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        assertEquals(listOf(location), stored)
        manager.setAllowService(false, null)
    }
}
