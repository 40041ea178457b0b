package com.lantera.amimobilemodule

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.os.Looper
import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler
import com.lantera.amimobilemodule.feature_magicbutton.service.MagicButtonForegroundService
import com.lantera.amimobilemodule.feature_magicbutton.viewmodel.bluetooth.steps.MagicButtonOnboardingStepsViewModel
import com.lantera.amimobilemodule.view.MainModuleActivity
import io.flic.flic2libandroid.Flic2Manager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * The magic button (a Flic 2 button): the module set up as the SDK's prefetch does it, the Bluetooth
 * pairing step pairs the button that the user holds in pairing mode; the paired button then runs the
 * module's foreground service, which opens the module's screens on a click.
 */
@RunWith(RobolectricTestRunner::class)
class MagicButtonServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var orchestrator: UseCaseOrchestrator

    @Before
    fun moduleSetUpWithBluetoothOn() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf((app.getSystemService(BluetoothManager::class.java)).adapter).setEnabled(true)
        // as AmiMobile.prefetch: the orchestrator inits every sub-module's Koin definitions
        loadKoinModules(module { single { UseCaseOrchestrator() } })
        orchestrator = GlobalContext.get().get()
        await { orchestrator.init(app) }
    }

    /** Runs a step of the module off the main thread (it hands work to the main thread), as prefetch does. */
    private fun await(step: suspend () -> Unit) {
        val job = GlobalScope.launch { step() }
        waitFor { job.isCompleted }
    }

    /** The pairing step of the module's onboarding, with a button in pairing mode near the phone. */
    private fun pairAButton(): MagicButtonRepository {
        val repository = GlobalContext.get().get<MagicButtonRepository>()
        val state = repository.handler.getMagicButtonStateFlow() // the handler sets the Flic 2 manager up
        Flic2Manager.getInstance().buttonInPairingMode("80:e4:da:70:00:01", "F2-AMI")
        MagicButtonOnboardingStepsViewModel()
        waitFor { state.value == MagicButtonHandler.MagicButtonState.CONNECTED }
        return repository
    }

    private fun startedService(): Intent? {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return null
            if (intent.component?.className == MagicButtonForegroundService::class.java.name) return intent
        }
    }

    @Test
    fun pairedButtonRunsTheServiceWhoseClickOpensTheModuleHome() {
        await { orchestrator.startRoutines(app, GlobalScope) }
        pairAButton()

        var service: Intent? = null
        waitFor { startedService()?.also { service = it } != null }
        Robolectric.buildService(MagicButtonForegroundService::class.java, service).create().startCommand(0, 1)

        var opened: Intent? = null
        waitFor {
            Flic2Manager.getInstance().buttons[0].press(true, false, false)
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(app).nextStartedActivity
            opened != null
        }
        assertEquals("internal_lantera://www.internal.route/open/screen/home", opened!!.dataString)
        assertEquals(MainModuleActivity::class.java.name,
            app.packageManager.resolveActivity(opened!!, 0)!!.activityInfo.name)
    }

    @Test
    fun afterBootTheReceiverStartsTheServiceForThePairedButton() {
        pairAButton()

        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))

        waitFor { startedService() != null }
    }

    private fun waitFor(condition: () -> Boolean) {
        repeat(600) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        throw AssertionError("not reached in 600 rounds")
    }
}
