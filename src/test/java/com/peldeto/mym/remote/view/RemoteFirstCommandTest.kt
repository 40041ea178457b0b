/*
 * Both tests share a setUp that starts the back office and a RemoteCar recording the commands it
 * receives. setUp also signs in to PIMS, grants token "at-1" to the user, sets the culture and the
 * user, and selects a car with an lcdv. Each test enrols through the enrolment screen, marks every
 * REMOTELEV step ALREADY_DONE in the store, resets the user cache, validates the CGU, and opens
 * MainTabActivity. One test then reaches the car through the charging screen's switch, and the
 * other through the home's horn after a detour to the PIN reset screen. Both wait on car.commands
 * to see the command arrive.
 */
package com.peldeto.mym.remote.view

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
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
import com.peldeto.mym.smartaccess.pincode.resetcodepin.ResetCodePinActivity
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
    /**
     * The car's VIN, used for the selected car and for the store's entry whose steps the tests
     * edit.
     */
    private val vin = "VR7ABCDEF00000002"
    private val app = RuntimeEnvironment.getApplication() as MyMarqueApplication
    private lateinit var servers: MakerServers
    private lateinit var car: RemoteCar

    @Before
    fun setUp() {
        servers = BackOffice.servers()
        // Started on the servers before sign-in; tearDown stops it before the servers.
        car = RemoteCar.start(servers)
        SignedIn.pims(app, email)
        servers.store.grant("at-1", email)
        SignedIn.withCulture(email)
        SignedIn.`as`(app, SignedIn.user(email))
        // apply sets the lcdv on the car object before it is selected.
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
        // The enrolment activity is driven to destroy, so the home built later is the only screen
        // in front.
        Enrolment.throughItsScreen(servers, email).pause().stop().destroy()
        // The JSON is edited while holding the store's monitor, so the edit does not interleave
        // with other code synchronizing on the same store.
        synchronized(servers.store) {
            servers.store.car(vin).getAsJsonObject("steps").getAsJsonArray("REMOTELEV")
                .forEach { it.asJsonObject.addProperty("status", "ALREADY_DONE") }
        }
        SignedIn.awaitProfileService()
        // Cached user data from before the step change is dropped, so the home built next reads it
        // again.
        KoinJavaComponent.get<UserRepository>(UserRepository::class.java).resetCache()
        // The CGU is marked validated with the current time, so the home opens without asking for
        // it.
        KoinJavaComponent.get<AppUtils>(AppUtils::class.java).setCGUValidated(Date())

        val home = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup()
        // A lambda, so each wait round looks the card up again; it is null until the home has
        // built it.
        val card = { home.get().findViewById<View>(com.peldeto.mym.remote.R.RemoteIds.cl_charging_container) }
        waitFor({ card()?.isShown == true }) { servers.requests }
        card()!!.performClick()
        // Waits for a started activity of this class and returns its intent, which builds the
        // charging screen.
        val intent = started(ChargingActivity::class.java.name) { servers.requests }
        // The home is paused and stopped before the charging screen is set up, as when one
        // activity covers another.
        home.pause().stop()
        val charging = Robolectric.buildActivity(ChargingActivity::class.java, intent).setup().get()
        // The chain yields null until the PIN fragment and its view exist, which is what the wait
        // below polls for.
        val pin = { charging.supportFragmentManager.findFragmentByTag("pinDialogFragmentTag")?.view?.findViewById<EditText>(R.id.pinCodeEditor) }
        charging.findViewById<SwitchCompat>(com.peldeto.mym.remote.R.RemoteIds.chargingSwitch).performClick()
        waitFor({ pin() != null }) { "no PIN asked: ${car.commands} ${servers.requests}" }
        // No button is pressed after typing; the wait that follows relies on the text change alone
        // to send the command.
        pin()!!.setText("2580")
        // RemoteCar.resource names the resource each recorded command targets; the test waits for
        // "charging".
        waitFor({ car.commands.any { RemoteCar.resource(it) == "charging" } }) { "${car.commands} ${servers.requests}" }
    }

    /** The home's set-up PIN left for the reset link, the horn asks for the PIN itself and, once it is typed, sounds. */
    @Test
    fun theHomesHornAsksThePinThenReachesTheCar() {
        Enrolment.throughItsScreen(servers, email).pause().stop().destroy()
        synchronized(servers.store) {
            servers.store.car(vin).getAsJsonObject("steps").getAsJsonArray("REMOTELEV")
                .forEach { it.asJsonObject.addProperty("status", "ALREADY_DONE") }
        }
        SignedIn.awaitProfileService()
        KoinJavaComponent.get<UserRepository>(UserRepository::class.java).resetCache()
        KoinJavaComponent.get<AppUtils>(AppUtils::class.java).setCGUValidated(Date())
        val screen = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup()
        val home = screen.get()
        // Re-read on each call, since the set-up may replace one PIN dialog with another.
        val dialog = { home.supportFragmentManager.findFragmentByTag("pinDialogFragmentTag")?.view }
        val horn = { home.findViewById<View>(com.peldeto.mym.remote.R.RemoteIds.command_horn_btn)?.findViewById<ImageButton>(R.id.view_command_btn) }
        // The home may set the remote up twice, its second PIN dialog replacing the first: the link is taken on the dialog shown.
        var taken: View? = null
        // Ends up holding the ResetCodePinActivity intent that the loop finds.
        var next: Intent? = null
        waitFor({
            val link = dialog()?.findViewById<View>(R.id.forgot_pin)
            // The identity check clicks each dialog's link once, and only when both the link and
            // the horn are shown.
            if (link !== taken && link?.isShown == true && horn()?.isShown == true) { taken = link; link.performClick() }
            // Drains the started activities until one matches; those ahead of it are discarded,
            // and the rest stay queued.
            generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == ResetCodePinActivity::class.java.name }?.let { next = it }
            next != null
        }) { servers.requests }
        val reset = Robolectric.buildActivity(ResetCodePinActivity::class.java, next)
        // The pause, set-up and stop are ordered as the system moves from the home to the reset
        // screen.
        screen.pause()
        reset.setup()
        screen.stop()
        reset.get().onBackPressed()
        reset.pause().stop().destroy()
        // The home is brought back to the front, so the horn is tapped on a resumed screen.
        screen.restart().resume()

        horn()!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ((home.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor({ dialog()?.isShown == true }) { "no PIN asked: ${car.commands} ${servers.requests}" }
        // Enrolment.PIN is typed here, and the wait below again relies on the text change alone to
        // send the horn command.
        dialog()!!.findViewById<EditText>(R.id.pinCodeEditor).setText(Enrolment.PIN)
        waitFor({ car.commands.any { RemoteCar.resource(it) == "horn" } }) { "${car.commands} ${servers.requests}" }
        // The car's answer reaches the card, which shows the horn sounding.
        waitFor({ home.findViewById<View>(com.peldeto.mym.remote.R.RemoteIds.command_horn_btn).findViewById<View>(R.id.view_command_loader_halo).visibility == View.VISIBLE }) { "${car.commands} ${servers.requests}" }
    }
}
