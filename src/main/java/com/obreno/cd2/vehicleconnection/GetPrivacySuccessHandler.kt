/*
 * Function value that passes a received VCPrivacy result unchanged to the callback's onSuccess
 * method.
 */
package com.obreno.cd2.vehicleconnection

import com.obreno.cd2.vehicleconnection.callbacks.VCGetPrivacyCallback
import com.obreno.cd2.vehicleconnection.model.VCPrivacy

internal class GetPrivacySuccessHandler(val callback: VCGetPrivacyCallback) : (VCPrivacy) -> Unit {
    override fun invoke(privacy: VCPrivacy) = callback.onSuccess(privacy)
}
