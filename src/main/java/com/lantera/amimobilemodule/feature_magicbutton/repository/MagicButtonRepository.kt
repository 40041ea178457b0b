/*
 * Exposes the magic button's paired and connected status as flows, and holds connect and reconnect
 * requests behind permission checks. Its collaborators are lazy Koin injections, and creating the
 * repository starts a background reconnect on the application scope. Each status flow combines
 * Bluetooth's enabled state with a Boolean mapped from the handler's button state. Connect and
 * reconnect first wait on the required-permission list, then on the redirection-permission flow,
 * and only then call the handler.
 */
package com.lantera.amimobilemodule.feature_magicbutton.repository

import com.lantera.amimobilemodule.basics_common.commons.common.InternalCoroutine
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.combineConditionsFlow
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.conditionalAwait
import com.lantera.amimobilemodule.feature_magicbutton.MagicButtonFacade
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.MagicButtonHandler
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.interfaces.IMagicButtonEventHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.RoutineServicePermissionHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.koin.java.KoinJavaComponent.inject

class MagicButtonRepository {
    /**
     * Each of these delegates is resolved from Koin on first access, not when the repository is
     * built.
     */
    private val permissionHandler: PermissionHandler by inject(PermissionHandler::class.java)
    private val routineServicePermissionHandler: RoutineServicePermissionHandler by inject(
        RoutineServicePermissionHandler::class.java
    )
    private val bluetoothStateRepository: BluetoothStateRepository by inject(BluetoothStateRepository::class.java)
    private val magicButtonHandler: MagicButtonHandler by inject(MagicButtonHandler::class.java)

    /**
     * Returns the same handler instance, typed as the event-handler interface so callers see only
     * that surface.
     */
    val handler: IMagicButtonEventHandler get() = magicButtonHandler
    /**
     * Starts false for each new instance and lives only in this object's field.
     */
    var hasUserSkippedMagicButtonOnboarding : Boolean = false

    init {
        // Reconnect to an already paired button once permissions allow it
        InternalCoroutine.applicationScope.launch {
            // Runs on the application scope, so the constructor returns at once while this call
            // suspends on the permission waits.
            reconnectToMagicButton()
        }
    }

    fun isMagicButtonPairedFlow(): Flow<Boolean> =
        combineConditionsFlow(
            conditionFlows = arrayOf(
            bluetoothStateRepository.isBluetoothEnabledStateFlow(),
                handler.getMagicButtonStateFlow().map {
                    // Both PAIRED and CONNECTED count as paired, so a connected button also
                    // reports true here.
                    it == MagicButtonHandler.MagicButtonState.PAIRED ||
                            it == MagicButtonHandler.MagicButtonState.CONNECTED
                }
            )
        )

    fun isMagicButtonConnectedFlow(): Flow<Boolean> =
        combineConditionsFlow(
            conditionFlows = arrayOf(
            bluetoothStateRepository.isBluetoothEnabledStateFlow(),
                handler.getMagicButtonStateFlow().map {
                    // Only CONNECTED maps to true; a button that is PAIRED but not connected
                    // yields false.
                    it == MagicButtonHandler.MagicButtonState.CONNECTED
                }
            )
        )

    suspend fun connectToMagicButton() {
        permissionHandler.waitUntilPermissionEnabled(MagicButtonFacade.getPermissionRequiredList())
        // The predicate passes each emitted Boolean through unchanged, so only a true value from
        // this flow satisfies it.
        routineServicePermissionHandler.isRedirectionPermissionGrantedFlow().conditionalAwait { it }
        // Reached only after both suspending waits above have returned.
        magicButtonHandler.connect(true)
    }

    suspend fun reconnectToMagicButton() {
        permissionHandler.waitUntilPermissionEnabled(MagicButtonFacade.getPermissionRequiredList())
        routineServicePermissionHandler.isRedirectionPermissionGrantedFlow().conditionalAwait { it }
        // Differs from connectToMagicButton only in this final call, which goes through the
        // handler's reconnect-if-paired path.
        magicButtonHandler.reconnectIfPaired(true)
    }

    fun forgetButton() {
        magicButtonHandler.forgetButton()
    }

    /**
     * Read again from the handler on every access; null is passed through unchanged.
     */
    val magicButtonName: String?
        get() = magicButtonHandler.getMagicButtonName()
}
