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
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.domain.usecases.InitRemoteVehicleUseCase
import com.peldeto.mym.remote.framework.RemoteInitializer
import com.peldeto.mym.remote.view.custom.BatteryLevelProgress
import java.util.Date
import makerservers.MakerServers
import makerservers.RemoteCar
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
 * with the state the Big Data service (the maker's servers' replacement) then gives.
 */
@RunWith(RobolectricTestRunner::class)
class ChargingRemoteTest {

    private val vin = "VR7ABCDEF00000002"
    private val app = RuntimeEnvironment.getApplication() as MyMarqueApplication
    private lateinit var servers: MakerServers
    private lateinit var car: RemoteCar
    private val requests get() = servers.requests

    @Before
    fun setUp() {
        servers = BackOffice.servers()
        // The vehicle side of the remote: it takes the charging command, applies it to the store's car and answers it.
        car = RemoteCar.start(servers)

        // A session kept from an earlier sign-in, and its RCZ token, as the token manager stores it.
        SignedIn.pims(app, "jane.doe@example.com")
        servers.store.grant("at-1", "jane.doe@example.com")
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
        servers.stop()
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
        // The last state's date and hour: those of the status answer (2026-12-16 10:00 UTC).
        val lastState = activity.findViewById<TextView>(R.RemoteIds.lastStateDateTv).text.toString()
        assertTrue(lastState, lastState.contains("2026"))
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
