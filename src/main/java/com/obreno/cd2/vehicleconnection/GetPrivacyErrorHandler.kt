/*
 * Function value that hands an error from the privacy request straight to the callback's onError
 * method.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCGetPrivacyCallback
import com.obreno.cd2.vehicleconnection.model.VCError

internal class GetPrivacyErrorHandler(val callback: VCGetPrivacyCallback) : (VCError) -> Unit {
    override fun invoke(error: VCError) = callback.onError(error)
}
