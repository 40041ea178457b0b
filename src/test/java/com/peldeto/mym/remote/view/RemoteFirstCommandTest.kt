package com.peldeto.mym.remote.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import com.base.domain.repository.UserRepository
import com.base.utils.AppUtils
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.host.BackOffice
import com.peldeto.mym.host.Enrolment
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.host.Wait.started
import com.peldeto.mym.host.Wait.waitFor
import com.peldeto.mym.remote.view.activities.ChargingActivity
import java.util.Date
import makerservers.MakerServers
import makerservers.RemoteCar
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A charging command as the first remote command, before any RCZ token: the phone enrolled, the home set the remote up
 * (its PIN asked there and left), the charging screen opened from the home's card asks for the PIN itself and, once
 * it is typed, its command reaches the car.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteFirstCommandTest {

    private val email = "jane.doe@example.com"
    private val vin = "VR7ABCDEF00000002"
    private val app = RuntimeEnvironment.getApplication() as MyMarqueApplication
    private lateinit var servers: MakerServers
    private lateinit var car: RemoteCar

    @Before
    fun setUp() {
        servers = BackOffice.servers()
        car = RemoteCar.start(servers)
        SignedIn.pims(app, email)
        servers.store.grant("at-1", email)
        SignedIn.withCulture(email)
        SignedIn.`as`(app, SignedIn.user(email))
        SignedIn.select(app, SignedIn.car(email, vin).apply { lcdv = "2CXXA" })
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        car.stop()
        servers.stop()
    }

    @Test
    fun theChargingScreensFirstCommandAsksThePinThenReachesTheCar() {
        Enrolment.throughItsScreen(servers, email).pause().stop().destroy()
        synchronized(servers.store) {
            servers.store.car(vin).getAsJsonObject("steps").getAsJsonArray("REMOTELEV")
                .forEach { it.asJsonObject.addProperty("status", "ALREADY_DONE") }
        }
        SignedIn.awaitProfileService()
        KoinJavaComponent.get<UserRepository>(UserRepository::class.java).resetCache()
        KoinJavaComponent.get<AppUtils>(AppUtils::class.java).setCGUValidated(Date())

        val home = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup()
        val card = { home.get().findViewById<View>(com.peldeto.mym.remote.R.RemoteIds.cl_charging_container) }
        waitFor({ card()?.isShown == true }) { servers.requests }
        card()!!.performClick()
        val intent = started(ChargingActivity::class.java.name) { servers.requests }
        home.pause().stop()
        val charging = Robolectric.buildActivity(ChargingActivity::class.java, intent).setup().get()
        val pin = { charging.supportFragmentManager.findFragmentByTag("pinDialogFragmentTag")?.view?.findViewById<EditText>(R.id.pinCodeEditor) }
        charging.findViewById<SwitchCompat>(com.peldeto.mym.remote.R.RemoteIds.chargingSwitch).performClick()
        waitFor({ pin() != null }) { "no PIN asked: ${car.commands} ${servers.requests}" }
        pin()!!.setText("2580")
        waitFor({ car.commands.any { RemoteCar.resource(it) == "charging" } }) { "${car.commands} ${servers.requests}" }
    }
}
