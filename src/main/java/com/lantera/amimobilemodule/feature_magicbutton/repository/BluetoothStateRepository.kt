/*
 * Exposes the Bluetooth-enabled state flow of an injected BluetoothStateHandler and launches that
 * handler's routine in the application scope on the Default dispatcher when no job is held. The
 * routineJob field links the two methods, and completion resets it so a later request can start
 * the routine again.
 */
package com.lantera.amimobilemodule.feature_magicbutton.repository

import com.lantera.amimobilemodule.basics_common.commons.common.InternalCoroutine
import com.lantera.amimobilemodule.basics_common.commons.extensions.ifNull
import com.lantera.amimobilemodule.feature_magicbutton.repository.handler.BluetoothStateHandler

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.StateFlow

import org.koin.java.KoinJavaComponent.inject

import timber.log.Timber

class BluetoothStateRepository {

    private val bluetoothStateHandler: BluetoothStateHandler by inject(BluetoothStateHandler::class.java)

    private var routineJob: Job? = null

    fun isBluetoothEnabledStateFlow(): StateFlow<Boolean> {
        // Start the bluetooth routine lazily if none is running yet
        routineJob.ifNull {
            initBluetoothRoutine()
        }

        // The flow is returned at once, without waiting for the launched routine to emit.
        return bluetoothStateHandler.isBluetoothEnabledStateFlow
    }

    private fun initBluetoothRoutine() {
        routineJob = InternalCoroutine.applicationScope.launch(Dispatchers.Default) {
            bluetoothStateHandler.startBluetoothRoutine()
        }.also {
            it.invokeOnCompletion {
                Timber.i("${BluetoothStateRepository::class.java.simpleName} is completed")
                // Completion also fires on cancellation or failure, so any ended routine can be
                // relaunched.
                routineJob = null
            }
        }
    }
}
