package com.peldeto.mym.remote.view

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.base.domain.repository.UserRepository
import com.base.utils.AppUtils
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.R
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.host.BackOffice
import com.peldeto.mym.host.Enrolment
import com.peldeto.mym.host.Screen.withText
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.host.Wait
import com.peldeto.mym.host.Wait.waitFor
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.remote.R.RemoteIds
import com.peldeto.mym.remote.view.custom.BatteryLevelProgress
import java.util.Date
import makerservers.MakerServers
import makerservers.RemoteCar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The electric car's charging and preconditioning schedules as a user sets them, with no RCZ token and no remote set-up
 * by hand: the phone is enrolled through its step's screen, the home asks for the PIN (which gets the RCZ token), its
 * remote cards open the charging and preconditioning screens, whose commands reach the car, and the screens show its
 * new state.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteSchedulesTest {

    private val email = "jane.doe@example.com"
    private val vin = "VR7ABCDEF00000002"
    private val app = RuntimeEnvironment.getApplication() as MyMarqueApplication
    private lateinit var servers: MakerServers
    private lateinit var car: RemoteCar
    private lateinit var home: ActivityController<MainTabActivity>

    @Before
    fun setUp() {
        servers = BackOffice.servers()
        car = RemoteCar.start(servers)
        SignedIn.pims(app, email)
        servers.store.grant("at-1", email)
        SignedIn.withCulture(email)
        SignedIn.`as`(app, SignedIn.user(email))
        SignedIn.select(app, SignedIn.car(email, vin).apply { lcdv = "2CXXA" })
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        shadowOf(Looper.getMainLooper()).idle()

        // The phone enrolled with the PIN 2580 through its step's screen.
        Enrolment.throughItsScreen(servers, email).pause().stop().destroy()

        // The car key step, done at the back end (the head unit's pairing).
        synchronized(servers.store) {
            servers.store.car(vin).getAsJsonObject("steps").getAsJsonArray("REMOTELEV")
                .forEach { if (it.asJsonObject.get("name").asString == "MEDIUM_CAR_KEY") it.asJsonObject.addProperty("status", "ALREADY_DONE") }
        }
        SignedIn.awaitProfileService()
        KoinJavaComponent.get<UserRepository>(UserRepository::class.java).resetCache()
        KoinJavaComponent.get<AppUtils>(AppUtils::class.java).setCGUValidated(Date())
        home = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup()
        val lights = { home.get().findViewById<View>(RemoteIds.command_light_btn)?.findViewById<ImageButton>(R.id.view_command_btn) }
        // The remote's set-up asks for the PIN, which gets the RCZ token; then the remote cards are ready.
        waitFor({
            typePin(home.get())
            pin(home.get()) == null && lights()?.isShown == true && lights()!!.isEnabled && servers.requests.any { it.startsWith("POST /connectedcar/v2/rcz/token") }
        }) { servers.requests }
    }

    @After
    fun tearDown() {
        car.stop()
        servers.stop()
    }

    @Test
    fun chargingStopsFromItsScreen() {
        synchronized(servers.store) { servers.store.car(vin).getAsJsonObject("remote").addProperty("charging", "InProgress") }
        val charging = openFromHome(RemoteIds.cl_charging_container, Activities.ChargingActivity.className)
        val battery = charging.findViewById<BatteryLevelProgress>(RemoteIds.batteryLevel)
        val switch = charging.findViewById<SwitchCompat>(RemoteIds.chargingSwitch)
        waitFor({ battery.isCharging && switch.isEnabled && !switch.isChecked }) { servers.requests }

        switch.performClick()
        waitFor({ typePin(charging); car.commands.any { RemoteCar.resource(it) == "charging" } }) { "${car.commands} ${servers.requests}" }
        assertEquals("delayed", RemoteCar.action(car.commands.last()))
        waitFor({ !battery.isCharging && switch.isChecked }) { "${car.commands} ${servers.requests}" }
    }

    @Test
    fun deferredChargingTimeReachesTheCar() {
        val charging = openFromHome(RemoteIds.cl_charging_container, Activities.ChargingActivity.className)
        val time = charging.findViewById<TextView>(RemoteIds.deferredChargeScheduleTv)
        waitFor({ time.text.toString() == "22:30" }) { servers.requests }

        time.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val picker = (charging.supportFragmentManager.findFragmentByTag("dialog-timepicker") as DialogFragment).requireDialog()
        picker.findViewById<TimePicker>(R.id.timePicker).apply { hour = 23; minute = 15 }
        picker.findViewById<View>(R.id.btn_validate_time).performClick()
        waitFor({ typePin(charging); car.commands.any { RemoteCar.resource(it) == "charging" } }) { "${car.commands} ${servers.requests}" }
        assertEquals("{\"hour\":23,\"minute\":15}", RemoteCar.payload(car.commands.first()).getAsJsonObject("req_parameters").get("program").toString())
        waitFor({ time.text.toString() == "23:15" }) { "${car.commands} ${servers.requests}" }
    }

    @Test
    fun preconditioningProgrammeReachesTheCar() {
        val precondition = openFromHome(RemoteIds.cl_precondition_container, Activities.PreconditionActivity.className)
        val list = precondition.findViewById<RecyclerView>(RemoteIds.recycler_precondition)
        waitFor({ precondition.findViewById<View>(RemoteIds.tv_add_precondition)?.isShown == true }) { servers.requests }

        // The "add a programme" row below the state opens the programme's form: 07:15 on Monday and Wednesday.
        list.getChildAt(list.childCount - 1).performClick()
        waitFor({ precondition.findViewById<View>(RemoteIds.list_days_container) != null })
        precondition.findViewById<TimePicker>(RemoteIds.tp_schedule_time).apply { hour = 7; minute = 15 }
        precondition.findViewById<ViewGroup>(RemoteIds.list_days_container).apply { getChildAt(0).performClick(); getChildAt(2).performClick() }
        precondition.findViewById<View>(RemoteIds.btn_validate_schedule).performClick()
        waitFor({ typePin(precondition); car.commands.any { RemoteCar.resource(it) == "preconditioning" } }) { "${car.commands} ${servers.requests}" }
        val programme = RemoteCar.payload(car.commands.last()).getAsJsonObject("req_parameters").getAsJsonObject("programs").getAsJsonObject("program1")
        // A new programme is added switched off (the form's blank programme), to be switched on in the list.
        assertEquals("{\"on\":0,\"hour\":7,\"minute\":15,\"day\":[1,0,1,0,0,0,0]}", programme.toString())
        waitFor({ withText(list, "07:15") != null }) { "${car.commands} ${servers.requests}" }
    }

    /** The home's remote card opens the screen, as a tap does; the screen covers the home, which stops as on a device. */
    private fun openFromHome(card: Int, screen: String): FragmentActivity {
        // The home may draw its cards again as the car's state comes: the card is tapped once it stands.
        waitFor({ home.get().findViewById<View>(card)?.isShown == true }) { servers.requests }
        home.get().findViewById<View>(card).performClick()
        val intent = Wait.started(screen) { servers.requests }
        home.pause().stop()
        return Robolectric.buildActivity(Class.forName(screen).asSubclass(FragmentActivity::class.java), intent).setup().get()
    }

    private fun pin(screen: FragmentActivity) =
        screen.supportFragmentManager.findFragmentByTag("pinDialogFragmentTag")?.view?.findViewById<EditText>(R.id.pinCodeEditor)

    /** Types the PIN where a dialog asks for it (each dialog in place of the last). */
    private fun typePin(screen: FragmentActivity) {
        pin(screen)?.takeIf { it.text.isEmpty() }?.setText("2580")
    }
}
