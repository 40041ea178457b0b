/*
 * Runs the remote vehicle features through PIMSCore's string API names and through PIMSFacade,
 * collecting answers from callbacks. answer turns a callback-style call into a returned map by
 * idling the Robolectric main looper between short polls of a blocking queue, so it works whether
 * the answer is posted to the main looper or comes from another thread. Tests that rebuild shared
 * manager singletons register them with KeptSingletons first, and putBack restores them after
 * every test so later tests see the originals. pims() builds a PIMSCore initialized with
 * preproduction settings and fails the test unless initialization succeeds.
 */
package com.obreno.pims.core

import android.os.Looper
import com.obreno.cd2.vehicleconnection.provider.InitContextProvider
import com.obreno.KeptSingletons
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand
import com.google.gson.Gson
import com.obreno.mmx.bigdataconnector.BDFacade
import com.obreno.mmx.bigdataconnector.api.models.BDVehicleInformation
import com.obreno.mmx.rczconnector.manager.RCZManager
import com.obreno.pims.core.callbacks.LongRangeRemoteCallback
import com.obreno.pims.core.managers.PIMSCore
import com.obreno.pims.facade.PIMSFacade
import com.obreno.mmx.longrangeremote.LongRangeRemote
import com.obreno.mmx.longrangeremote.callbacks.LRRLogoutCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.model.config.PIMSBrand
import com.obreno.pims.core.tools.extensions.asVehicle
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The remote vehicle through the PIMS api names, as the app's remote data source calls them: the
 * information of a vehicle needs a signed-in user and its token, a command the remote does not
 * know is refused before anything is sent, the remote's logout answers once, and the send-to-nav
 * service answers its stop.
 */
@RunWith(RobolectricTestRunner::class)
class PIMSCoreRemoteTest {

    /**
     * Holds the singletons a test registers with keep, so that restore can put them back.
     */
    private val singletons = KeptSingletons()

    @After
    fun putBack() = singletons.restore()

    /**
     * Returns the first answer only; any later answers stay in the queue and are discarded with
     * it.
     */
    private fun answer(call: ((Map<String, Any?>) -> Unit) -> Unit): Map<String, Any?> {
        val answers = LinkedBlockingQueue<Map<String, Any?>>()
        call { answers.add(it) }
        // Up to 3000 rounds of idling the main looper and waiting 10 ms, so about 30 seconds of
        // polling before the test fails with no answer.
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            answers.poll(10, TimeUnit.MILLISECONDS)?.let { return it }
        }
        throw AssertionError("no answer")
    }

    private val settings = mapOf(
        "environment" to "Preproduction", "mode" to "B2C", "profile" to mapOf("brand" to "Citroen"), "versionFacade" to "1.0",
        "monitoring" to mapOf("logLevel" to "low", "newLogFile" to "appLaunch"),
        "credential" to mapOf("clientId" to "id", "clientSecret" to "secret", "loginRedirectURI" to "app:/redirect", "webviewsRedirectURI" to "appsdk:/redirect")
    )

    /** PIMS initialized as the app does, on fresh managers. */
    private fun pims(): PIMSCore {
        // RCZManager's current instance is registered before the core builds its managers, so
        // putBack can restore it.
        singletons.keep(RCZManager.getInstance())
        val pims = PIMSCore(RuntimeEnvironment.getApplication())
        assertEquals("SUCCEEDED", answer { pims.initialize(settings, it) }["status"])
        return pims
    }

    /**
     * Reads the code of an error answer; the cast fails if the answer holds no error map.
     */
    private fun code(answer: Map<String, Any?>) = (answer["error"] as Map<*, *>)["code"]

    @Test
    fun remoteInformationNeedsAUserAndItsTokenAndUnknownCommandsAreRefused() {
        val pims = pims()
        val get = mapOf("actionType" to "remote", "action" to "get")
        // Before any login the vehicle managers are not built.
        assertEquals(2001, code(answer { pims.get("pims.vehicle.informations", get, it) }))

        // After this sign-in the same request no longer fails with 2001 but with 2301.
        AuthentManager.getInstance().authenticateUser("driver@mail.example", "secret", null)
        // The answer is not checked; the call only selects the VIN the information request then
        // applies to.
        answer { pims.set("pims.vehicle.vin", mapOf("actionType" to "remote", "vin" to "VR7AAAAAAAAAAAAAA"), it) }
        val information = answer { pims.get("pims.vehicle.informations", get, it) }
        assertEquals("FAILED", information["status"])
        // No token yet: the remote asks for the basic authentication.
        assertEquals(2301, code(information))

        // A door command with an unknown doorState is refused with a label naming the parameter.
        val doors = answer { pims.set("pims.vehicle.command", mapOf("action" to "doors", "doorState" to "open"), it) }
        assertEquals("FAILED", doors["status"])
        assertEquals("Invalid doorState parameter", (doors["error"] as Map<*, *>)["label"])
        // release leaves the same instance able to be initialized again below.
        pims.release()

        // Initialized again after its release, it still answers its commands.
        assertEquals("SUCCEEDED", answer { pims.initialize(settings, it) }["status"])
        assertEquals("FAILED", answer { pims.get("pims.vehicle.informations", get, it) }["status"])
        pims.release()
    }

    @Test
    fun facadeRemoteCallsBeforeConfigureLRRAreNotConfigured() {
        // A facade whose long range remote was never configured answers each call through
        // onFailure, once per call.
        val facade = PIMSFacade(RuntimeEnvironment.getApplication())
        val errors = mutableListOf<LRRError>()
        val callback = object : LongRangeRemoteCallback<Unit>() {
            override fun onSuccess(result: Unit) {}
            override fun onFailure(error: LRRError) { errors += error }
            override fun onNeedOTP(listener: LRRNeedOTPCallback) {}
        }
        facade.configureLRRVin("VR7AAAAAAAAAAAAAA", callback)
        facade.subscribeToLRRNotifications(0x01, callback)
        assertEquals(listOf(LRRError.NotConfigured, LRRError.NotConfigured), errors)
    }

    @Test
    fun lrrLogoutAnswersOnce() {
        // The three shared instances are registered so putBack can restore them after this test
        // configures the facade.
        singletons.keep(RCZManager.getInstance())
        singletons.keep(BDFacade.getInstance())
        singletons.keep(LongRangeRemote.getInstance())
        val facade = PIMSFacade(RuntimeEnvironment.getApplication())
        facade.configureAuthentManager(AuthentEnv.PREPROD, "http://localhost:9/", Brand.CITROEN, "client", "secret")
        facade.configureLRR()
        var successes = 0
        facade.logoutLRR(object : LRRLogoutCallback {
            override fun onSuccess() { successes++ }
            override fun onError(error: LRRError) {}
        })
        // The count is read right after logoutLRR returns, so onSuccess must have run exactly once
        // and before the call returned.
        assertEquals(1, successes)
    }

    @Test
    fun remoteInformationTakesTheFormOfThePimsVehicle() {
        // Vehicle information in the big data connector's model, read from JSON with Gson.
        val kept = Gson().fromJson(
            """{"vin": "VR7AAAAAAAAAAAAAA", "autonomy": 120.0, "vehicleService": {"type": "ELECTRIC"},
            "electricEnergy": {"type": "ELECTRIC", "chargingLevel": 80.0, "chargingInfo": {"isPlugged": true, "chargingRate": 7.0,
                "chargingState": "IN_PROGRESS", "remainingTime": 5400, "chargingMode": "SLOW"}},
            "vehicleDoorsState": {"lockedStates": ["SUPER_LOCKED"], "isDriverTrunkOpen": true}}""",
            BDVehicleInformation::class.java
        )
        // asVehicle maps the remote's information onto the PIMS vehicle model for the given brand,
        // and asMap gives the nested map callers receive.
        val vehicle = LRRVehicleInformation(kept).asVehicle(PIMSBrand.Citroen).asMap()
        // The ELECTRIC service type gives engine bev, and the brand is written in lowercase.
        assertEquals(mapOf("vin" to "VR7AAAAAAAAAAAAAA", "brand" to "citroen", "engine" to "bev"), vehicle["attributes"])
        val status = (vehicle["resources"] as Map<*, *>)["status"] as Map<*, *>
        val charging = (status["electricInformation"] as Map<*, *>)["chargingInformation"] as Map<*, *>
        // Enum names become lowercase words, and remainingTime 5400 seconds becomes the ISO-8601
        // duration PT1H30M, one hour and thirty minutes.
        assertEquals(listOf("inprogress", "slow", "PT1H30M"), listOf(charging["chargingState"], charging["chargingMode"], charging["remainingTime"]))
        val doors = status["doorStateInformation"] as Map<*, *>
        // SUPER_LOCKED becomes superLocked, and isDriverTrunkOpen is exposed as isTrunkDoorOpened.
        assertEquals(listOf("superLocked"), doors["state"])
        assertEquals(true, doors["isTrunkDoorOpened"])
    }

    @Test
    fun sendToNavServiceIsStoppedOnce() {
        // The vehicle connection library gets its context from this provider before the core
        // creates its managers.
        Robolectric.setupContentProvider(InitContextProvider::class.java, "com.peldeto.mym.vc.initcontext")
        val pims = pims()
        AuthentManager.getInstance().authenticateUser("driver@mail.example", "secret", null)
        // The service is allowed until the user stops it; stopping it again is refused.
        val stop = mapOf("actionType" to "sendToNav", "action" to "stop")
        // Both stops send the same name and parameters; only the service's state differs, and the
        // refusal comes back as an answer with a label, not as an exception.
        assertEquals("SUCCEEDED", answer { pims.set("pims.vehicle.service", stop, it) }["status"])
        assertEquals("Service not started", (answer { pims.set("pims.vehicle.service", stop, it) }["error"] as Map<*, *>)["label"])
        pims.release()
    }
}
