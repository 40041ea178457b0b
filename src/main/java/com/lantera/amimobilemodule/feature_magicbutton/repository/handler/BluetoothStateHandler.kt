/*
 * Keeps a StateFlow of whether the Bluetooth adapter is enabled. The flow starts from a
 * synchronous adapter read and is then updated from ACTION_STATE_CHANGED broadcasts.
 * startBluetoothRoutine registers the receiver on the current top activity, then collects the
 * activity lifecycle flow. On resume it re-reads the adapter and re-registers on that activity,
 * and on pause it unregisters. When collection ends, it unregisters from whichever activity is on
 * top.
 */
package com.lantera.amimobilemodule.feature_magicbutton.repository.handler

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.lantera.amimobilemodule.basics_common.commons.extensions.safe
import com.lantera.amimobilemodule.tool_widgetcomponents.repository.handler.AppStateHandler

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onCompletion

import org.koin.java.KoinJavaComponent.inject

import timber.log.Timber

/**
 * Tracks the bluetooth adapter state through a broadcast receiver registered on the resumed activity.
 */
class BluetoothStateHandler {

    private val appStateHandler: AppStateHandler by inject(AppStateHandler::class.java)
    private val bluetoothManager: BluetoothManager by inject(BluetoothManager::class.java)
    /**
     * Property initializers run in declaration order, so this must follow bluetoothManager, and
     * the StateFlow seed below must follow this; the adapter is read once and may be null.
     */
    private var bluetoothAdapter: BluetoothAdapter? = bluetoothManager.adapter

    private val isBluetoothEnabledStateFlowMutable = MutableStateFlow<Boolean>(isBluetoothEnabledSync())

    val isBluetoothEnabledStateFlow: StateFlow<Boolean>
        get() = isBluetoothEnabledStateFlowMutable

    private val bluetoothStateReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED == intent?.action) {
                val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                Timber.i("BLE state retrieved :: $state")
                // Transitional states map to false, so true is reported only once the adapter is
                // fully on; ERROR (the default when the extra is missing) and unknown values give
                // null and emit nothing.
                val isBleEnabledState: Boolean? = when(state) {
                    BluetoothAdapter.STATE_ON -> true
                    BluetoothAdapter.STATE_OFF -> false
                    BluetoothAdapter.STATE_TURNING_ON -> false
                    BluetoothAdapter.STATE_TURNING_OFF -> false
                    else -> null
                }
                isBleEnabledState?.let {
                    // tryEmit on a MutableStateFlow always succeeds, and an equal value does not
                    // reach collectors again.
                    isBluetoothEnabledStateFlowMutable.tryEmit(it)
                }
            }
        }
    }

    /**
     * Suspends until activitiesLifecycleFlow completes or the calling coroutine is cancelled.
     */
    suspend fun startBluetoothRoutine() {
        appStateHandler.topActivity?.let {
            register(it)
        }

        appStateHandler.activitiesLifecycleFlow
            .onCompletion {
                // onCompletion also runs on cancellation or an exception, so the receiver is
                // detached however collection stops.
                appStateHandler.topActivity?.let {
                unregister(it)
            }
        }.collect { bundle ->
            if(bundle.state == "activity_state_resumed") {
                // Broadcasts sent while paused were missed because the receiver was unregistered,
                // so the state is re-read before listening again.
                isBluetoothEnabledStateFlowMutable.tryEmit(isBluetoothEnabledSync())
                register(bundle.activity)
            } else if(bundle.state == "activity_state_paused") {
                unregister(bundle.activity)
            }
        }
    }

    fun register(activity: Activity) {
        // Clearing any earlier registration first lets the initial top-activity register and a
        // later resume event for that same activity both call this.
        unregister(activity)
        activity.registerReceiver(bluetoothStateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    fun unregister(activity: Activity) {
        // unregistering a receiver that is not registered throws, which is ignored here
        runCatching {
            activity.unregisterReceiver(bluetoothStateReceiver)
        }
    }

    fun isBluetoothEnabledSync(): Boolean {
        // The adapter may be null, making isEnabled nullable; safe() reduces it to a plain Boolean
        // for the flow.
        val isEnabled = bluetoothAdapter?.isEnabled.safe()
        Timber.i("BLE state sync update :: ${isEnabled}")
        return isEnabled
    }

}
