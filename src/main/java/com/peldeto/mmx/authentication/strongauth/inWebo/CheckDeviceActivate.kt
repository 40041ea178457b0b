/*
 * Checks whether the device is activated by calling inWeboIO on the caller's own coroutine
 * context, then reports the activation result to the callback.
 */
package com.peldeto.mmx.authentication.strongauth.inWebo

import com.peldeto.mmx.authentication.strongauth.callbacks.ISADeviceStatusCallback
import com.peldeto.mmx.authentication.strongauth.utils.extensions.debug

import kotlinx.coroutines.CoroutineScope

/**
 * isDeviceActivateAsync
 */
suspend fun CoroutineScope.checkDeviceActivate(manager: InWeboManager, callback: ISADeviceStatusCallback) {

    // This status is only logged and does not change what the callback receives.
    val checkStatus = manager.inWeboIO.checkStatus()
    debug("isDeviceActivateAsync:status", checkStatus.toString())

    val deviceActivate = manager.inWeboIO.isDeviceActivate()
    debug("isDeviceActivateAsync:isActivated", deviceActivate.toString())

    callback.onResult(deviceActivate)
}
