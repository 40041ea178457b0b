/*
 * Wires up the magic-button feature and keeps a foreground service in step with the button's
 * pairing state. init registers the feature's singletons with Koin and flips a StateFlow flag once
 * registration returns. startRoutines must be called after init, because it resolves
 * MagicButtonRepository from Koin's global context. It then starts or stops
 * MagicButtonForegroundService as the pairing state changes. The remaining methods report the
 * runtime permissions the feature needs and reset a repository flag when a session closes.
 */
package com.lantera.amimobilemodule.feature_magicbutton

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import com.lantera.amimobilemodule.arch_sub_module_structure.interfaces.ISubModuleFacade
import com.lantera.amimobilemodule.feature_magicbutton.persistence.MagicButtonPreferences
import com.lantera.amimobilemodule.feature_magicbutton.repository.BluetoothStateRepository
import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.BluetoothStateHandler
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler
import com.lantera.amimobilemodule.feature_magicbutton.service.MagicButtonForegroundService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module

object MagicButtonFacade : ISubModuleFacade {

    /**
     * Stays false until init has finished registering modules, so observers can wait before
     * resolving any of the feature's dependencies.
     */
    private val mutableInitializationStateFlow = MutableStateFlow(false)
    val initializationStateFlow: StateFlow<Boolean>
        get() = mutableInitializationStateFlow.asStateFlow()

    override suspend fun init(context: Context) {
        // Reset first so that a repeated init is seen as not ready until the new modules are
        // loaded.
        mutableInitializationStateFlow.value = false
        val appContext = context.applicationContext
        loadKoinModules(module {

            // getSystemService can return null, so the definition is nullable and consumers must
            // handle a missing Bluetooth manager.
            single<BluetoothManager?>() { ContextCompat.getSystemService(appContext, BluetoothManager::class.java) }
            single<MagicButtonPreferences> { MagicButtonPreferences(appContext) }

            single<BluetoothStateHandler> { BluetoothStateHandler() }
            single<MagicButtonHandler> { MagicButtonHandler(appContext) }
            single<MagicButtonRepository> { MagicButtonRepository() }
            single<BluetoothStateRepository> { BluetoothStateRepository() }

        })
        // Set only after loadKoinModules returns, so a true value means every definition above is
        // resolvable.
        mutableInitializationStateFlow.value = true
    }

    override suspend fun startRoutines(context: Context, coroutineScope: CoroutineScope) {

        GlobalScope.async {
            // Any state other than UNPAIRED counts as in session. distinctUntilChanged means two
            // successive non-UNPAIRED states both map to true and start the service only once.
            GlobalContext.get().get<MagicButtonRepository>().handler.getMagicButtonStateFlow()
                .map { state -> state != MagicButtonHandler.MagicButtonState.UNPAIRED }
                .distinctUntilChanged()
                .collect { inSession ->
                    withContext(Dispatchers.Main) {
                        when (inSession) {
                            true -> {
                                MagicButtonForegroundService.start(context)
                            }

                            false -> {
                                MagicButtonForegroundService.stop(context)
                            }
                        }
                    }
                }

        }
    }

    override fun getPermissionRequiredList(): List<String> {
        // Above R (API 31 and later) Bluetooth scanning and connecting need their own runtime
        // permissions. Older versions ask for fine location instead.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        } else if (Build.VERSION_CODES.O <= Build.VERSION.SDK_INT) {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            listOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    override fun closeCurrentSession() {
        // Closing a session clears the skipped-onboarding flag back to false.
        GlobalContext.get().get<MagicButtonRepository>().hasUserSkippedMagicButtonOnboarding = false
    }

}
