package com.peldeto.mym.remote.view.activities

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.google.gson.GsonBuilder
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.storage.CacheManager as TokenCache
import com.obreno.mmx.hutokenmanager.storage.StorageHelperImpl
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.host.BackOffice
import com.peldeto.mym.host.RemoteCar
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.domain.usecases.InitRemoteVehicleUseCase
import com.peldeto.mym.remote.framework.RemoteInitializer
import com.peldeto.mym.remote.view.custom.BatteryLevelProgress
import com.sun.net.httpserver.HttpServer
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The charging screen of a car with a real remote contract: the charge switch's command goes
 * through PIMS and the long-range remote to the RCZ broker (Moquette on 127.0.0.1:8885, where the
 * connector's settings point), and the vehicle's answer published back there reaches the screen,
 * with the state the Big Data service (the test's back office) then gives.
 */
@RunWith(RobolectricTestRunner::class)
class ChargingRemoteTest {

    private val vin = "VR7ABCDEF00000001"
    private val app = RuntimeEnvironment.getApplication() as MyMarqueApplication
    private val requests = CopyOnWriteArrayList<String>()
    @Volatile private var charging = false
    private lateinit var server: HttpServer
    private lateinit var car: RemoteCar

    @Before
    fun setUp() {
        server = BackOffice.bind()
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            requests += "${exchange.requestMethod} ${exchange.requestURI}"
            when {
                path.endsWith("/user/vehicles") -> BackOffice.answer(exchange, 200,
                    """{"_embedded": {"vehicles": [{"vin": "$vin", "id": "veh-1"}]}}""")
                path.endsWith("/user/vehicles/veh-1/status") -> BackOffice.answer(exchange, 200,
                    """{"createdAt": "2026-12-16T10:00:00Z", "autonomy": 210, "energy": [{"type": "ELECTRIC", "level": 73,
                    "autonomy": 210, "charging": {"plugged": true, "status": "${if (charging) "InProgress" else "Stopped"}",
                    "chargingRate": ${if (charging) 7 else 0}, "chargingMode": "SLOW", "nextDelayedTime": "PT22H30M"}}]}""")
                else -> BackOffice.answer(exchange, 404, "{}")
            }
        }
        server.start()
        // The vehicle side of the remote: it takes the charging command and answers it.
        car = RemoteCar.start { resource, _ -> if (resource == "charging") charging = true }

        // A session kept from an earlier sign-in, and its RCZ token, as the token manager stores it.
        SignedIn.pims(app, "jane.doe@example.com")
        CultureConfigurationService(app).saveCulture("fr", "FR")
        app.initCulture()
        shadowOf(Looper.getMainLooper()).idle()
        TokenCache(app, AuthentManager.getInstance(), GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create(), StorageHelperImpl(app))
            .saveRCZToken(RCZToken("rcz-1", "rcz-r-1", 3600, Date()))
        SignedIn.withCar(app, "jane.doe@example.com", vin)
    }

    @After
    fun tearDown() {
        car.stop()
        server.stop(0)
    }

    @Test
    fun chargeSwitchCommandGoesOverTheBrokerAndItsAnswerReachesTheScreen() {
        // As the feature loader and the selected car's active remote contract do.
        RemoteInitializer.init()
        KoinJavaComponent.get<InitRemoteVehicleUseCase>(InitRemoteVehicleUseCase::class.java).invoke()

        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        val controller = Robolectric.buildActivity(ChargingActivity::class.java, Intent(app, ChargingActivity::class.java)).setup()
        val activity = controller.get()
        val rate = activity.findViewById<TextView>(R.RemoteIds.chargingStateRateTv)
        waitFor("the vehicle's state: $requests") { "73".contentEquals(rate.text) }
        val chargeSwitch = activity.findViewById<SwitchCompat>(R.RemoteIds.chargingSwitch)
        assertTrue("plugged and stopped: deferred side, enabled", chargeSwitch.isChecked && chargeSwitch.isEnabled)

        chargeSwitch.performClick()
        waitFor("the command on the broker: $requests") { car.commands.isNotEmpty() }
        val command = car.commands.single()
        assertTrue(command, command.matches(Regex("remote/from/cid/[^/ ]+/charging .*")))
        assertEquals("immediate", RemoteCar.action(command))
        assertEquals(vin, RemoteCar.payload(command)["vin"].asString)

        val battery = activity.findViewById<BatteryLevelProgress>(R.RemoteIds.batteryLevel)
        waitFor("the charge in progress on screen") { battery.isCharging }
        controller.pause().stop().destroy()
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(100)
        }
        throw AssertionError("nothing came: $what")
    }
}
