/*
 * Reports the outcome of configuring smart apps: plain success or a VCError.
 */
package com.obreno.cd2.vehicleconnection.callbacks

import com.obreno.cd2.vehicleconnection.model.VCError

interface VCConfigureSmartAppsCallback {

    fun onSuccess()

    fun onError(error: VCError)
}
