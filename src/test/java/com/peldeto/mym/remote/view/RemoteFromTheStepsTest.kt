package com.peldeto.mym.remote.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import com.base.domain.repository.UserRepository
import com.base.utils.AppUtils
import com.base.view.activities.CarKeyStepActivity
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.host.BackOffice
import com.peldeto.mym.host.Enrolment
import com.peldeto.mym.host.HeadUnit
import com.peldeto.mym.host.Screen.withText
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.host.Wait.started
import com.peldeto.mym.host.Wait.waitFor
import java.util.Date
import makerservers.MakerServers
import makerservers.RemoteCar
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The remote commands as a user reaches them: no RCZ token and no remote set-up by hand. The car key step is done at
 * the back end, the phone is enrolled through its step's screen above the home, and back on the home (no new start) the
 * home asks for the PIN, which gets the RCZ token, and shows the remote card, whose tap reaches the car.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteFromTheStepsTest {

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
    fun theStepsBringTheRemoteCardWhoseCommandReachesTheCarOnceThePinIsTyped() {
        // The car key step, done at the back end (the head unit's pairing).
        synchronized(servers.store) {
            servers.store.car(vin).getAsJsonObject("steps").getAsJsonArray("REMOTELEV")
                .forEach { if (it.asJsonObject.get("name").asString == "MEDIUM_CAR_KEY") it.asJsonObject.addProperty("status", "ALREADY_DONE") }
        }
        SignedIn.awaitProfileService()
        KoinJavaComponent.get<UserRepository>(UserRepository::class.java).resetCache()
        KoinJavaComponent.get<AppUtils>(AppUtils::class.java).setCGUValidated(Date())
        // The home, whose enrolment step is still to do, stays under the enrolment's screen.
        val homeScreen = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup()
        val home = homeScreen.get()
        shadowOf(Looper.getMainLooper()).idle()
        homeScreen.pause().stop()
        val enrolment = Enrolment.throughItsScreen(servers, email).get()
        // Back from the enrolment's end to the home, which brings its remote card without a new start.
        enrolment.onBackPressed()
        waitFor({ enrolment.isFinishing }) { servers.requests }
        homeScreen.restart().resume()
        val lights = { home.findViewById<View>(com.peldeto.mym.remote.R.RemoteIds.command_light_btn)?.findViewById<ImageButton>(R.id.view_command_btn) }
        val pin = { home.supportFragmentManager.findFragmentByTag("pinDialogFragmentTag")?.view?.findViewById<EditText>(R.id.pinCodeEditor) }
        // The PIN is asked by the remote's set-up (once or twice, each dialog in place of the last) or by the first
        // command: typed where asked, as a user does.
        val typePin = { pin()?.takeIf { it.text.isEmpty() }?.setText("2580") }
        waitFor({ typePin(); pin() == null && lights()?.isShown == true && lights()!!.isEnabled }) { servers.requests }

        lights()!!.performClick()
        waitFor({ typePin(); car.commands.any { RemoteCar.resource(it) == "lights" } }) { "${car.commands} ${servers.requests}" }
        assertTrue(servers.requests.toString(), servers.requests.any { it.startsWith("POST /connectedcar/v2/rcz/token") })
    }

    /**
     * The car key step right after the enrolment's Continue: its Finish and the tutorial's OK open a new home, which
     * shows the remote cards (the steps fetched at the car key's end have it done).
     */
    @Test
    fun afterTheCarKeysFinishTheNewHomeShowsTheRemoteCards() {
        HeadUnit.paired(vin, "UIN0002")
        SignedIn.awaitProfileService()
        KoinJavaComponent.get<UserRepository>(UserRepository::class.java).resetCache()
        KoinJavaComponent.get<AppUtils>(AppUtils::class.java).setCGUValidated(Date())
        // The home, whose steps are to do, stays under the steps' screens.
        val oldHome = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        oldHome.pause().stop()
        val enrolment = Enrolment.throughItsScreen(servers, email)
        withText(enrolment.get().window.decorView, app.getString(R.string.Common_Continue)).performClick()
        val carKey = Robolectric.buildActivity(CarKeyStepActivity::class.java, started(CarKeyStepActivity::class.java.name) { servers.requests }).setup()
        enrolment.pause().stop().destroy()
        val key = carKey.get()
        withText(key.window.decorView, key.getString(R.string.Common_Start)).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        key.findViewById<View>(R.id.btn_pair).performClick()
        waitFor({ withText(key.window.decorView, key.getString(R.string.Common_Finish)) != null }) { servers.requests }
        withText(key.window.decorView, key.getString(R.string.Common_Finish)).performClick()
        waitFor({ ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.button_understood) != null }) { servers.requests }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.button_understood).performClick()

        val home = Robolectric.buildActivity(MainTabActivity::class.java, started(MainTabActivity::class.java.name) { servers.requests }).setup().get()
        carKey.pause().stop().destroy()
        oldHome.destroy()
        val pin = { home.supportFragmentManager.findFragmentByTag("pinDialogFragmentTag")?.view?.findViewById<EditText>(R.id.pinCodeEditor) }
        waitFor({
            pin()?.takeIf { it.text.isEmpty() }?.setText(Enrolment.PIN)
            home.findViewById<View>(com.peldeto.mym.remote.R.RemoteIds.cl_charging_container)?.isShown == true
        }) { servers.requests }
    }
}
