/*
 * Checks LongRangeRemote's vehicle information path with no signed-in user. The test configures
 * authentication and the remote, then calls getLEVInformation twice through information, which
 * idles the main looper until one callback answers. The first call fails with NeedBasicAuth. After
 * a stored JSON answer is written to shared preferences, the second call returns that answer
 * through onSuccess.
 */
package com.obreno.mmx.longrangeremote

import android.os.Looper
import com.obreno.KeptSingletons
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.authent.enums.AuthentEnv
import com.obreno.mmx.authent.enums.Brand
import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.enums.Environment
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.mmx.rczconnector.manager.RCZManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The vehicle information as the PIMS command manager asks for it (configure, VIN, get): with no
 * signed-in user the token is refused, and the last answer the big data connector kept is given instead,
 * with its last trip even when that has no positions.
 */
@RunWith(RobolectricTestRunner::class)
class LongRangeRemoteTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The test passes RCZManager's instance to keep, and restore runs after each test.
     */
    private val singletons = KeptSingletons()

    @After
    fun putBack() = singletons.restore()

    /**
     * Waits up to 3000 rounds of 10 ms, idling the main looper each time. onCachedData is ignored,
     * needOTP records "otp", and if no answer arrives the method throws.
     */
    private fun information(remote: LongRangeRemote): Any {
        var answer: Any? = null
        remote.getLEVInformation(object : LRRGetVehicleInformationCallback {
            override fun onSuccess(vehicleInformation: LRRVehicleInformation) { answer = vehicleInformation }
            override fun onCachedData(vehicleInformation: LRRVehicleInformation) {}
            override fun onFailure(error: LRRError) { answer = error }
            override fun needOTP(callback: LRRNeedOTPCallback) { answer = "otp" }
        })
        repeat(3000) {
            shadowOf(Looper.getMainLooper()).idle()
            answer?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun vehicleInformationWithoutSignedInUserFallsBackOnTheKeptAnswer() {
        singletons.keep(RCZManager.getInstance())

        // Authentication is configured against a local URL, but no user is ever signed in here.
        AuthentManager.getInstance().configureAuthentManager(app, AuthentEnv.PREPROD, "http://localhost:9/", Brand.CITROEN, "client", "secret")
        val remote = LongRangeRemote.getInstance()
        remote.configure(app, Environment.PREPROD)
        // The VIN is passed with spaces around it and a null second argument.
        remote.configureVin(" VR7AAAAAAAAAAAAAA ", null)

        assertEquals(LRRError.NeedBasicAuth, information(remote))

        // commit writes synchronously, so the stored answer is in place before the second call
        // reads it.
        app.getSharedPreferences("LRR_vehicle_information", 0).edit()
            .putString("LRR_vehicle_information", """{"vin": "VR7AAAAAAAAAAAAAA", "autonomy": 120.0, "lastTrip": {"distance": 12.5}}""").commit()
        // The stored answer comes back through onSuccess, because information ignores
        // onCachedData.
        val kept = information(remote) as LRRVehicleInformation
        assertEquals("VR7AAAAAAAAAAAAAA", kept.vin)
        assertEquals(120.0, kept.autonomy, 0.0)
        // Its last trip has no start or stop position.
        assertEquals(12.5, kept.lastTrip.distance, 0.0)
        // The last trip holds only a distance, and its missing start position is read back as
        // null.
        assertEquals(null, kept.lastTrip.startPosition)
    }
}
