/*
 * Passes an FDS request for a vin straight to CheckStateManager after logging it; no caching or
 * step logic happens here.
 */
package com.obreno.mmx.uvs.interactors

import com.obreno.mmx.uvs.CheckStateManager
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback
import com.obreno.mmx.uvs.model.Service
import com.obreno.mmx.uvs.utils.extensions.verbose

internal class GetFDSForVinInteractor(private val checkStateManager: CheckStateManager) {

    fun execute(xTransactionId: String, vin: String, callback: UVSCallback<List<Service>>) {
        this.verbose("execute", "vin: $vin, xTransactionId: $xTransactionId")
        // The callback is passed on unchanged, so CheckStateManager alone decides whether
        // onSuccess or onFailure runs.
        checkStateManager.getFDSForVin(xTransactionId, vin, callback)
    }
}
