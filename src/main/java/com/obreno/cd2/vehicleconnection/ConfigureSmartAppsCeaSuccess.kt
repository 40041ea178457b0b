/*
 * Adapts a VCConfigureSmartAppsCallback into a no-argument function that calls its onSuccess when
 * invoked.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCConfigureSmartAppsCallback

internal class ConfigureSmartAppsCeaSuccess(private val callback: VCConfigureSmartAppsCallback) : Function0<Unit> {
    override fun invoke() {
        callback.onSuccess()
    }
}
