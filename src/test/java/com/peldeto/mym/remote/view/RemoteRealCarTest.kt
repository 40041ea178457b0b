package com.peldeto.mym.remote.view

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.base.domain.repository.UserRepository
import com.base.features.remote.model.CommandStatus
import com.base.features.remote.usecases.IGetRemoteCommandStatusObservableUseCase
import com.base.features.remote.usecases.IGetRemoteVehicleInfoObservableUseCase
import com.base.features.remote.usecases.IResendLastCommandUseCase
import com.base.utils.AppUtils
import com.base.utils.CallBackListener
import com.google.gson.GsonBuilder
import com.obreno.mmx.authent.AuthentManager
import com.obreno.mmx.hutokenmanager.models.RCZToken
import com.obreno.mmx.hutokenmanager.storage.CacheManager as TokenCache
import com.obreno.mmx.hutokenmanager.storage.StorageHelperImpl
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService
import com.peldeto.mym.MyMarqueApplication
import com.peldeto.mym.activity.MainTabActivity
import com.peldeto.mym.host.BackOffice
import com.peldeto.mym.host.SignedIn
import com.peldeto.mym.navigation.Activities
import com.peldeto.mym.remote.R
import com.peldeto.mym.remote.domain.usecases.InitRemoteVehicleUseCase
import com.peldeto.mym.remote.domain.usecases.SendLightCommandUseCase
import com.peldeto.mym.remote.domain.usecases.SendUnlockCommandUseCase
import com.peldeto.mym.remote.framework.RemoteInitializer
import com.peldeto.mym.remote.view.activities.ChargingActivity
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.runBlocking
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

/**
 * The remote commands of a car with a real remote contract: each command goes through PIMS and the
 * long-range remote to the RCZ broker (Moquette on 127.0.0.1:8885), the vehicle answers it there,
 * the Big Data service (the maker's servers' replacement) then gives the new state, and the screen shows it:
 * the LEV screens, and the home's remote card (doors, horn, lights) as the main screen shows it.
 */
@RunWith(RobolectricTestRunner::class)
class RemoteRealCarTest {

    private val vin = "VR7ABCDEF00000002"
    private val app = RuntimeEnvironment.getApplication() as MyMarqueApplication
    private lateinit var servers: MakerServers
    private lateinit var car: RemoteCar
    private val requests get() = servers.requests

    @Before
    fun setUp() {
        servers = BackOffice.servers()
        // The vehicle side of the remote: it takes every command and applies it to the store's car; woken up, it
        // reports its battery charged on since.
        car = RemoteCar.start(servers) { resource, _ ->
            if (resource == "wakeup") remote().addProperty("level", 80)
        }

        // A session kept from an earlier sign-in, and its RCZ token, as the token manager stores it.
        SignedIn.pims(app, "jane.doe@example.com")
        servers.store.grant("at-1", "jane.doe@example.com")
        CultureConfigurationService(app).saveCulture("fr", "FR")
        app.initCulture()
        shadowOf(Looper.getMainLooper()).idle()
        TokenCache(app, AuthentManager.getInstance(), GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").create(), StorageHelperImpl(app))
            .saveRCZToken(RCZToken("rcz-1", "rcz-r-1", 3600, Date()))
        SignedIn.`as`(app, SignedIn.user("jane.doe@example.com"))
        // An LCDV whose first character says that the doors' LOCKED state alone means locked.
        SignedIn.select(app, SignedIn.car("jane.doe@example.com", vin).apply { lcdv = "2CXXA" })
        // As the feature loader and the selected car's active remote contract do.
        RemoteInitializer.init()
        KoinJavaComponent.get<InitRemoteVehicleUseCase>(InitRemoteVehicleUseCase::class.java).invoke()
    }

    @After
    fun tearDown() {
        car.stop()
        servers.stop()
    }

    @Test
    fun preconditionStartsAndStopsFromItsScreen() {
        // The screen fetches the vehicle's state when it opens, as the feature's start did: the start command goes
        // once both have landed (the label reads "start" before any state too), so that neither lands with its answer.
        val vehicleInfo = KoinJavaComponent.get<IGetRemoteVehicleInfoObservableUseCase>(IGetRemoteVehicleInfoObservableUseCase::class.java)()
        waitFor("the feature's fetch: $requests") { vehicleInfo.getValue() != null }
        val fetched = AtomicInteger()
        vehicleInfo.observe(CallBackListener { fetched.incrementAndGet() })
        fetched.set(0)
        // The app opens the screen by its class name.
        val screen = Class.forName(Activities.PreconditionActivity.className).asSubclass(Activity::class.java)
        val controller = Robolectric.buildActivity(screen, Intent().setClassName(app, Activities.PreconditionActivity.className)).setup()
        val activity = controller.get()
        val start = app.getString(com.peldeto.mym.R.string.LEV_Clim_StartNow)
        val stop = app.getString(com.peldeto.mym.R.string.LEV_Clim_StopNow)
        val button = { activity.findViewById<Button>(R.RemoteIds.bt_precond) }
        val date = { activity.findViewById<TextView>(R.RemoteIds.tv_last_update)?.text?.toString() }
        waitFor("the vehicle's state: $requests") { fetched.get() > 0 && button()?.text?.toString() == start && date() != "-" }

        button().performClick()
        waitFor("the start on the broker: ${car.commands}") { car.commands.any { RemoteCar.resource(it) == "preconditioning" } }
        assertEquals(car.commands.toString(), "activate", RemoteCar.action(car.commands.last()))
        waitFor("the precondition running on screen") { button().text.toString() == stop && button().isEnabled }

        button().performClick()
        waitFor("the stop on the broker: ${car.commands}") { car.commands.size == 2 }
        assertEquals("deactivate", RemoteCar.action(car.commands.last()))
        waitFor("the precondition stopped on screen") { button().text.toString() == start && button().isEnabled }
        controller.pause().stop().destroy()
    }

    @Test
    fun refreshWakesTheChargingCarUpAndShowsItsNewState() {
        // A charge in progress: the car's data need a wake-up to be fresh.
        synchronized(servers.store) { remote().addProperty("charging", "InProgress") }
        val controller = Robolectric.buildActivity(ChargingActivity::class.java,
            Intent().setClassName(app, Activities.ChargingActivity.className)).setup()
        val activity = controller.get()
        val rate = activity.findViewById<TextView>(R.RemoteIds.chargingStateRateTv)
        waitFor("the vehicle's state: $requests") { "73".contentEquals(rate.text) }

        shadowOf(activity).clickMenuItem(R.RemoteIds.action_refresh)
        waitFor("the wake-up on the broker: ${car.commands}") { car.commands.any { RemoteCar.resource(it) == "wakeup" } }
        waitFor("the woken car's state on screen: $requests") { "80".contentEquals(rate.text) && !activity.isRefreshing }
        controller.pause().stop().destroy()
    }

    @Test
    fun homeCardUnlocksAndLocksTheCar() {
        val home = openHome()
        val label = { home.findViewById<TextView>(R.RemoteIds.lock_info_text)?.text?.toString() }
        val lockedText = app.getString(com.peldeto.mym.R.string.RemoteAccess_Home_Lock_Confirmation)
        val unlockedText = app.getString(com.peldeto.mym.R.string.RemoteAccess_Home_Unlock_Confirmation)
        waitFor("the remote card of a locked car: $requests") { label() == lockedText }

        button(home, R.RemoteIds.command_unlock_btn).performClick()
        waitFor("the unlock on the broker: ${car.commands}") { car.commands.any { RemoteCar.resource(it) == "doors" } }
        assertEquals("unlock", RemoteCar.action(car.commands.last()))
        waitFor("the card saying unlocked") { label() == unlockedText && button(home, R.RemoteIds.command_lock_btn).isEnabled }

        button(home, R.RemoteIds.command_lock_btn).performClick()
        waitFor("the lock on the broker: ${car.commands}") { car.commands.size == 2 }
        assertEquals("lock", RemoteCar.action(car.commands.last()))
        waitFor("the card saying locked") { label() == lockedText }
    }

    @Test
    fun homeCardSoundsTheHornOnceConfirmed() {
        val home = openHome()
        waitFor("the remote card: $requests") { button(home, R.RemoteIds.command_horn_btn).isEnabled }

        button(home, R.RemoteIds.command_horn_btn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The host screen asks first.
        val confirmation = (home.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment).dialog as AlertDialog
        confirmation.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the horn on the broker: ${car.commands}") { car.commands.any { RemoteCar.resource(it) == "horn" } }
        waitFor("the horn sounding on the card") { halo(home, R.RemoteIds.command_horn_btn).visibility == View.VISIBLE }
    }

    @Test
    fun homeCardFlashesTheLights() {
        val home = openHome()
        waitFor("the remote card: $requests") { button(home, R.RemoteIds.command_light_btn).isEnabled }

        button(home, R.RemoteIds.command_light_btn).performClick()
        waitFor("the lights on the broker: ${car.commands}") { car.commands.any { RemoteCar.resource(it) == "lights" } }
        waitFor("the lights flashing on the card") { halo(home, R.RemoteIds.command_light_btn).visibility == View.VISIBLE }
    }

    @Test
    fun homeShowsTheCarsRangeWhenOpenedAgain() {
        val range = remote().get("autonomy").asString
        val shown = { home: Activity -> home.findViewById<TextView>(com.peldeto.mym.R.id.txt_lev_electric_range)?.takeIf { it.isShown }?.text?.toString() }
        val first = openHome()
        waitFor("the range on the home: $requests") { shown(first) == range }

        // Opened again from the launcher: the car's state comes before the new home's dashboard stands.
        val home = openHome()
        waitFor("the range on the home opened again: ${shown(home)} $requests") { shown(home) == range }
    }

    @Test
    fun commandsSentAgainAreTheOnesNotDone() {
        val vehicleInfo = KoinJavaComponent.get<IGetRemoteVehicleInfoObservableUseCase>(IGetRemoteVehicleInfoObservableUseCase::class.java)()
        waitFor("the feature's fetch: $requests") { vehicleInfo.getValue() != null }
        val done = AtomicInteger()
        KoinJavaComponent.get<IGetRemoteCommandStatusObservableUseCase>(IGetRemoteCommandStatusObservableUseCase::class.java)()
            .observe(CallBackListener { if (it.commandStatus == CommandStatus.SUCCESS || it.commandStatus == CommandStatus.ONGOING) done.incrementAndGet() })

        runBlocking { KoinJavaComponent.get<SendUnlockCommandUseCase>(SendUnlockCommandUseCase::class.java)() }
        waitFor("the unlock on the broker: ${car.commands}") { car.commands.size == 1 }
        // The lights while the car carries the unlock out: the remote refuses them, they are left to send again.
        runBlocking { KoinJavaComponent.get<SendLightCommandUseCase>(SendLightCommandUseCase::class.java)() }
        waitFor("the unlock done: $requests") { done.get() > 0 }

        runBlocking { KoinJavaComponent.get<IResendLastCommandUseCase>(IResendLastCommandUseCase::class.java)() }
        waitFor("the command sent again: ${car.commands}") { car.commands.size == 2 }
        assertEquals("lights", RemoteCar.resource(car.commands.last()))
    }

    /**
     * The home as the app opens it for the store's car, whose remote contracts (RACCESS, REMOTELEV) the home's set-up
     * of the selected car stores: the car key of its remote LEV contract is given, so no activation step is left.
     */
    private fun openHome(): MainTabActivity {
        SignedIn.awaitProfileService()
        synchronized(servers.store) {
            servers.store.car(vin).getAsJsonObject("steps").getAsJsonArray("REMOTELEV")
                .forEach { it.asJsonObject.addProperty("status", "ALREADY_DONE") }
        }
        KoinJavaComponent.get<UserRepository>(UserRepository::class.java).resetCache()
        KoinJavaComponent.get<AppUtils>(AppUtils::class.java).setCGUValidated(Date())
        // The home sets the car's remote up again: its state is reset (the car's answers to a command sent meanwhile
        // are lost with it), then fetched anew. The card is used once that fetch has come, as a user sees it.
        val setUp = AtomicInteger()
        KoinJavaComponent.get<IGetRemoteVehicleInfoObservableUseCase>(IGetRemoteVehicleInfoObservableUseCase::class.java)()
            .observe(CallBackListener { setUp.set(if (it == null) 1 else if (setUp.get() > 0) 2 else 0) })
        val home = Robolectric.buildActivity(MainTabActivity::class.java, Intent(app, MainTabActivity::class.java)).setup().get()
        waitFor("the home's set-up of the remote: $requests") { setUp.get() == 2 }
        return home
    }

    /** The remote state of the store's car. */
    private fun remote() = servers.store.car(vin).getAsJsonObject("remote")

    private fun button(home: Activity, id: Int) =
        home.findViewById<View>(id).findViewById<ImageButton>(com.peldeto.mym.R.id.view_command_btn)

    private fun halo(home: Activity, id: Int) =
        home.findViewById<View>(id).findViewById<View>(com.peldeto.mym.R.id.view_command_loader_halo)

    private fun waitFor(what: String, done: () -> Boolean) {
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (runCatching(done).getOrDefault(false)) return
            Thread.sleep(100)
        }
        throw AssertionError("nothing came: $what")
    }
}
