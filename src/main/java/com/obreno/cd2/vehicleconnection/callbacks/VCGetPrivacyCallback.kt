/*
 * Delivers a non-null VCPrivacy on success or a VCError on failure.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCError
import com.obreno.cd2.vehicleconnection.model.VCPrivacy

interface VCGetPrivacyCallback {

    fun onSuccess(privacy: VCPrivacy)

    fun onError(error: VCError)
}
