/*
 * Calls three PIMS providers directly with Command objects and checks their answers: SDKProvider
 * for version and settings, PinCodeProvider for a PIN change, and NavigationProvider for the
 * send-to-nav event stream. The navigation test collects the provider's flow in a coroutine
 * sharing the runBlocking thread, so it yields to let the flow start, then reads the navigation
 * manager's static instance by reflection to fire its stored-destination callback, and finally
 * counts what the subscriber received.
 */
package com.obreno.pims.core

import com.obreno.cd2.vehicleconnection.provider.InitContextProvider
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.mmxceanavigation.MMXCEANavigationManager
import com.obreno.mmx.mmxceanavigation.callbacks.MMXCEAOnStoredDestinationSentCallback
import com.obreno.mmx.mmxceanavigation.enums.MMXCEANavigationEnvironment
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationLocation
import com.obreno.mmx.mmxceanavigation.model.MMXCEANavigationStoredLocation
import com.obreno.pims.core.model.command.Command
import com.obreno.pims.core.model.command.CommandName
import com.obreno.pims.core.model.command.CommandStatus
import com.obreno.pims.core.model.command.CommandType
import com.obreno.pims.core.model.config.PIMSConfig
import com.obreno.pims.core.providers.authentication.PinCodeProvider
import com.obreno.pims.core.providers.sdk.SDKProvider
import com.obreno.pims.core.providers.vehicle.NavigationProvider
import com.obreno.pims.core.tools.extensions.asMap
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PIMSCoreProvidersTest {

    @Test
    fun sdkVersionAndSettingsCommands() = runBlocking {
        // The config callback given to SDKProvider does nothing in this test.
        val sdk = SDKProvider { _: PIMSConfig -> }
        // The version answered is the versionFacade of the environment summary attached to the
        // command.
        val version = sdk.get(Command(CommandName.SDK.Version, CommandType.Get, environmentSummary = mapOf("versionFacade" to "2.0")))
        assertEquals(CommandStatus.Succeeded, version.status)
        assertEquals("2.0", version.result["versionFacade"])

        // Registering a push token without the token fails the command; the caller gets it as a map.
        val settings = sdk.set(Command(CommandName.SDK.Settings, CommandType.Set, mapOf("action" to "registerPushToken")))
        // asMap gives the shape callers receive: the status as the string FAILED and the error as
        // a nested map holding its code.
        val answer = settings.asMap()
        assertEquals("FAILED", answer["status"])
        assertEquals(2101, (answer["error"] as Map<*, *>)["code"])
    }

    @Test
    fun pinCodeChangeNeedsStrongAuthentication() = runBlocking {
        // The shared AuthentManager, on which no strong authentication has been set up.
        val provider = PinCodeProvider(AuthentManager.getInstance())
        val command = Command(CommandName.Authentication.PinCode, CommandType.Set, mapOf("action" to "update", "oldPIN" to "1234", "newPIN" to "5678"))

        val result = provider.set(command)

        assertEquals(CommandStatus.Failure, result.status)
        // 2344: the authentication manager answers that strong authentication is not configured.
        assertEquals(2344, result.error["code"])
    }

    @Test
    fun storedDestinationSentReachesTheSendToNavEventSubscriber() = runBlocking {
        // As the app's manifest does, the vehicle connection library gets its context first.
        Robolectric.setupContentProvider(InitContextProvider::class.java, "com.peldeto.mym.vc.initcontext")
        // The manager handed to NavigationProvider; the callback fired below is read from the
        // class's static instance field.
        val manager = MMXCEANavigationManager(RuntimeEnvironment.getApplication(), MMXCEANavigationEnvironment.PREPROD)
        val subscription = Command(CommandName.Vehicle.Event, CommandType.Subscribe, mapOf("actionType" to "sendToNav"))
        val results = mutableListOf<Map<String, Any?>>()
        // The collector runs on the runBlocking thread, so it only makes progress when this
        // coroutine yields.
        val collector = launch { NavigationProvider(manager).subscribe(subscription).collect { results += it.result } }
        // Waits for the subscription's first result so that the subscription is running before the
        // callback is fired.
        while (results.isEmpty()) yield()

        // The navigation manager tells the callback it holds when a stored destination reached the car.
        val shared = MMXCEANavigationManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null)
        val sent = shared.javaClass.getDeclaredField("onStoredDestinationSentCallback").apply { isAccessible = true }.get(shared)
        (sent as MMXCEAOnStoredDestinationSentCallback?)?.onStoredDestinationSent(
            MMXCEANavigationStoredLocation("driver@mail.example", "VF7AAAAAAAAAAAAAA", MMXCEANavigationLocation(48.85, 2.35, "Paris"))
        )
        // A hundred yields give the flow turns to deliver the event before the collector is
        // cancelled.
        repeat(100) { yield() }
        collector.cancel()

        // One result from subscribing plus the event, which carries the stored location's VIN.
        assertEquals(2, results.size)
        assertEquals("VF7AAAAAAAAAAAAAA", (results[1]["event"] as Map<*, *>)["vin"])
    }
}
