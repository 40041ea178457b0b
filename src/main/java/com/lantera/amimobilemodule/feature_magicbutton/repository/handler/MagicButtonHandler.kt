/*
 * Wraps the Flic2 button library behind IMagicButtonEventHandler. It exposes a state flow of
 * pairing and connection status and a flow of click actions. Construction sets up the manager and
 * reads the current paired button. startScan and connect wait for permissions and Bluetooth, then
 * pair or reconnect a button and attach one shared listener. That listener turns library callbacks
 * into state and action emissions. The flic2Button field is the single source for the button name
 * and for forgetButton and clean, so every path that finds a button also writes it.
 */
package com.lantera.amimobilemodule.feature_magicbutton.repository.handler

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.lantera.amimobilemodule.basics_common.commons.common.PublisherFlow
import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.basics_common.commons.extensions.getCurrentTimeLogString
import com.lantera.amimobilemodule.basics_common.commons.extensions.sec
import com.lantera.amimobilemodule.basics_common.commons.extensions.ifNull
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.conditionalAwait
import com.lantera.amimobilemodule.basics_common.commons.extensions.coroutine.retry
import com.lantera.amimobilemodule.basics_common.commons.utils.logs.TimberShared
import com.lantera.amimobilemodule.feature_magicbutton.MagicButtonFacade
import com.lantera.amimobilemodule.feature_magicbutton.repository.BluetoothStateRepository
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.interfaces.IMagicButtonEventHandler
import com.lantera.amimobilemodule.tool_widgetcomponents.view.permission.PermissionHandler

import io.flic.flic2libandroid.Flic2Button
import io.flic.flic2libandroid.Flic2ButtonListener
import io.flic.flic2libandroid.Flic2Manager
import io.flic.flic2libandroid.Flic2ScanCallback

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.joda.time.DateTime
import org.koin.java.KoinJavaComponent

import timber.log.Timber

class MagicButtonHandler(context: Context): IMagicButtonEventHandler {

    // Koin
    private val permissionHandler: PermissionHandler by KoinJavaComponent.inject(PermissionHandler::class.java)
    /**
     * Both are Koin lazy delegates, resolved on first use inside waitForRequestedConditions rather
     * than at construction.
     */
    private val bluetoothStateRepository: BluetoothStateRepository by KoinJavaComponent.inject(BluetoothStateRepository::class.java)

    // Core
    private val flic2ButtonListener: Flic2ButtonListener = createFlic2ButtonListener()
    /**
     * Click actions go to a PublisherFlow; state changes go to a StateFlow, so late collectors get
     * the latest state but not earlier actions.
     */
    private val mutableMagicButtonActionFlow: MutableSharedFlow<MagicButtonAction> = PublisherFlow()
    private val mutableMagicButtonStateFlow: MutableStateFlow<MagicButtonState>
    internal var flic2Button: Flic2Button? = null

    init {
        // The manager must be initialised before getCurrentFlic2Button runs, because that method
        // calls Flic2Manager.getInstance(); library callbacks are delivered through a main-looper
        // Handler.
        Flic2Manager.initAndGetInstance(context.applicationContext, Handler(Looper.getMainLooper()))
        flic2Button = this.getCurrentFlic2Button()
        // The initial state comes from the stored button, so a handler created with an already
        // paired button starts as PAIRED or CONNECTED instead of UNPAIRED.
        mutableMagicButtonStateFlow = MutableStateFlow(this.getPairingState(flic2Button = flic2Button))
    }

    // <editor-fold desc="Contract">
    override fun getMagicButtonStateFlow(): StateFlow<MagicButtonState> = mutableMagicButtonStateFlow.asStateFlow()
    override fun getMagicButtonActionFlow(): Flow<MagicButtonAction> = mutableMagicButtonActionFlow
    override fun getMagicButtonName(): String? = flic2Button?.name
    // </editor-fold desc="Contract">

    // <editor-fold desc="Public Part">
    suspend fun startScan(retry: Boolean = true) {
        withContext(Dispatchers.Default) {

            // The block suspends until the scan completes. A failing attempt is retried with a
            // fixed 5 second delay, and it is the resumeWithException path below that raises the
            // ordinary exception.
            retry(initialDelay = 5.sec, maxDelay = 5.sec) {
                // Permissions and Bluetooth are awaited on every attempt
                waitForRequestedConditions()

                // retry passes the attempt index as it, so the suffix is logged only from the
                // second attempt on.
                Timber.d("MB :: Permissions and bluetooth properly managed by user${if (it > 0) " [retry=$it]" else ""}")
                suspendCancellableCoroutine { continuation ->
                    Flic2Manager.getInstance().startScan(object : Flic2ScanCallback {
                        override fun onDiscoveredAlreadyPairedButton(button: Flic2Button) {
                            Timber.i("MB :: SCAN :: Discover already paired button")
                            mutableMagicButtonStateFlow.tryEmit(MagicButtonState.PAIRED)
                        }

                        override fun onDiscovered(bdAddr: String) { Timber.i("MB :: SCAN :: Discover button :: $bdAddr") }

                        override fun onConnected() { Timber.i("MB :: SCAN :: Connected") }

                        override fun onComplete(result: Int, subCode: Int, button: Flic2Button?) {
                            when {
                                // On success the field is reloaded from the manager's list, while
                                // the listener goes on the button the scan returned.
                                result == 0 && button != null -> {
                                    Timber.i("MB :: SCAN :: Completed")
                                    this@MagicButtonHandler.flic2Button = getCurrentFlic2Button()
                                    setButtonListener(button)
                                    continuation.resume(value = Unit)
                                }
                                // Result 1 cancels the coroutine instead of throwing, so this case
                                // ends the call as a cancellation.
                                result == 1 -> {
                                    TimberShared.e("MB :: SCAN :: Error [$result - $subCode] -> ALREADY RUNNING!")
                                    continuation.cancel(RuntimeException("Magic Button scan ERROR occurred :: $result - $subCode -> ALREADY RUNNING"))
                                }
                                else -> {
                                    TimberShared.e("MB :: SCAN :: Error [$result - $subCode]")
                                    // Any other result re-reads the stored button and republishes
                                    // its state, so observers are not left on a stale value.
                                    this@MagicButtonHandler.flic2Button = getCurrentFlic2Button()
                                    mutableMagicButtonStateFlow.tryEmit(getPairingState(flic2Button = flic2Button))
                                    // With retry=false the error cancels instead of throwing.
                                    if (retry) {
                                        continuation.resumeWithException(RuntimeException("Magic Button scan ERROR occurred :: $result - $subCode"))
                                    } else {
                                        continuation.cancel(RuntimeException("Magic Button scan ERROR occurred :: $result - $subCode"))
                                    }
                                }
                            }
                        }
                    })
                    // Every cancellation, including the continuation.cancel calls above, stops the
                    // library scan.
                    continuation.invokeOnCancellation { stopScan() }
                }
            }
        }
    }

    /**
     * Tries to reuse a paired button first. It scans only if none was found, or throws when
     * fallbackScan is false.
     */
    suspend fun connect(fallbackScan: Boolean = true) {
        reconnectIfPaired()
        if (this.flic2Button != null) return
        if (fallbackScan) startScan()
        else throw RuntimeException("No Magic Button retrieved to perform connection action!")
    }

    /**
     * Nothing happens when the manager lists no button that isn't unpaired. Otherwise the refresh
     * runs only if forced or if the name differs from the stored one. A stored null against any
     * fetched name counts as different, which is how the first call adopts the button.
     */
    suspend fun reconnectIfPaired(force: Boolean = false) {
        getCurrentFlic2Button()?.let { currentButtonFetched ->
            if (force || flic2Button?.name != currentButtonFetched.name) {
                this.flic2Button = currentButtonFetched
                Timber.i("MB :: refresh state to ${getPairingState(currentButtonFetched)}")
                mutableMagicButtonStateFlow.emit(getPairingState(currentButtonFetched))
                setButtonListener(currentButtonFetched)
                // connect() is requested only when connectionState is 0.
                if (currentButtonFetched.connectionState == 0) currentButtonFetched.connect()
            }
        }
    }

    /**
     * Forgets the pairing through the manager and clears the field. The listener stays attached to
     * the old button object.
     */
    fun forgetButton() {
        flic2Button
            ?.run { Flic2Manager.getInstance().forgetButton(this)}
            ?: Timber.i("No Magic Button saved, disconnect action not performed")
        flic2Button = null
    }

    /**
     * Unlike forgetButton, this keeps the pairing. It detaches the listener and drops or aborts
     * the connection.
     */
    fun clean() {
        stopScan()
        flic2Button?.removeListener(flic2ButtonListener)
        flic2Button?.disconnectOrAbortPendingConnection()
        flic2Button = null
    }
    // </editor-fold desc="Public Part">

    // <editor-fold desc="Internal Part">
    internal suspend fun waitForRequestedConditions() {
        // Permissions are awaited before Bluetooth, so a user with Bluetooth off is prompted for
        // permissions first.
        permissionHandler.waitUntilPermissionEnabled(MagicButtonFacade.getPermissionRequiredList())
        bluetoothStateRepository.isBluetoothEnabledStateFlow().conditionalAwait { it }
    }

    /**
     * Errors from the library call are swallowed, so this can run from the cancellation handler
     * without throwing.
     */
    internal fun stopScan() {
        kotlin.runCatching {
            Flic2Manager.getInstance().stopScan()
        }
    }

    /**
     * Removing before adding keeps the shared listener registered at most once, even when scan and
     * reconnect both attach it.
     */
    internal fun setButtonListener(button: Flic2Button) {
        button.run {
            removeListener(flic2ButtonListener)
            addListener(flic2ButtonListener)
        }
    }
    private fun createFlic2ButtonListener() = object : Flic2ButtonListener {
        override fun onReady(button: Flic2Button, timestamp: Long) {
            val now = DateTime.now()
            Timber.i("MB :: BTN LISTENER :: Ready :: ${now.getCurrentTimeLogString()}")
            // onReady and onConnect both map to CONNECTED, so either callback alone is enough to
            // show the button as connected.
            mutableMagicButtonStateFlow.tryEmit(MagicButtonState.CONNECTED)
        }
        override fun onConnect(button: Flic2Button) {
            Timber.i("MB :: BTN LISTENER :: Connect")
            mutableMagicButtonStateFlow.tryEmit(MagicButtonState.CONNECTED)
        }
        override fun onDisconnect(button: Flic2Button) {
            Timber.i("MB :: BTN LISTENER :: Disconnect")
            // State on disconnect is recomputed from the button instead of being hard-set, so it
            // can still read PAIRED or UNPAIRED.
            mutableMagicButtonStateFlow.tryEmit(getPairingState(button))
        }
        override fun onUnpaired(button: Flic2Button) {
            Timber.i("MB :: BTN LISTENER :: Unpaired")
            mutableMagicButtonStateFlow.tryEmit(MagicButtonState.UNPAIRED)
        }
        override fun onButtonSingleOrDoubleClickOrHold(button: Flic2Button, wasQueued: Boolean, lastQueued: Boolean, timestamp: Long, isSingleClick: Boolean, isDoubleClick: Boolean, isHold: Boolean) {
            Timber.i("MB :: BTN LISTENER :: timestamp:: ${timestamp} - isSingleClick :: ${isSingleClick} - isDoubleClick :: $isDoubleClick - isHold :: $isHold")
            // Queued presses, the ones flagged wasQueued, are dropped. Only live presses become
            // actions.
            if (!wasQueued) {
                // The flags are checked in order, so single click wins over double click, which
                // wins over hold. No flag set yields null and is logged as an error.
                val magicButtonActionIdentified = when {
                    isSingleClick -> MagicButtonAction.CLICK
                    isDoubleClick -> MagicButtonAction.DOUBLE_CLICK
                    isHold -> MagicButtonAction.HOLD
                    else -> null
                }
                magicButtonActionIdentified?.let {
                    Timber.i("MB :: BTN LISTENER :: >>${it.name}<<")
                    mutableMagicButtonActionFlow.tryEmit(it)
                }.ifNull { TimberShared.e("MB :: BTN LISTENER :: Error [no user action identified]") }
            }
        }
    }

    /**
     * Picks the first button in the manager's list that is not unpaired. It returns null when the
     * list is empty or every button is unpaired.
     */
    internal fun getCurrentFlic2Button(): Flic2Button? = Flic2Manager.getInstance().buttons
        .firstOrNull { !it.isUnpaired }
        .also { Timber.i("MB :: Current retrieved button :: $it") }

    internal fun getPairingState(
        flic2Button: Flic2Button?
    ): MagicButtonState = when {
        // For a null button, isUnpaired is null and the outcome rests on safe(true). The next test
        // also fails for null, since null is not 3.
        flic2Button?.isUnpaired.safe(true) -> MagicButtonState.UNPAIRED
        // Only connectionState 3 maps to CONNECTED. Every other state of a button that isn't
        // unpaired is PAIRED.
        flic2Button?.connectionState == 3 -> MagicButtonState.CONNECTED
        else -> MagicButtonState.PAIRED
    }
    // </editor-fold desc="Internal Part">

    enum class MagicButtonState {
        UNPAIRED,
        PAIRED,
        CONNECTED
    }

    enum class MagicButtonAction {
        CLICK,
        HOLD,
        DOUBLE_CLICK
    }
}
