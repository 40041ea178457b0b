/*
 * Forwards each of the four long range remote vehicle information events unchanged to the wrapped
 * core callback, so the core sees cached data, fresh data, failures and OTP requests through a
 * single interface.
 */
package com.obreno.pims.core.managers

import com.obreno.mmx.longrangeremote.callbacks.LRRGetVehicleInformationCallback
import com.obreno.mmx.longrangeremote.callbacks.LRRNeedOTPCallback
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation
import com.obreno.mmx.longrangeremote.util.LRRError
import com.obreno.pims.core.callbacks.LRRVehicleInformationCallback
import com.obreno.pims.core.tools.extensions.debug

/**
 * Adapts the long range remote's vehicle information callback (get and refresh) to the core
 * [LRRVehicleInformationCallback]; cached data is logged and handed on too.
 */
internal class GetLEVInformationCallback(private val callback: LRRVehicleInformationCallback) : LRRGetVehicleInformationCallback {

    override fun onSuccess(vehicleInformation: LRRVehicleInformation) {
        callback.onSuccess(vehicleInformation)
    }

    override fun onFailure(error: LRRError) {
        callback.onFailure(error)
    }

    override fun needOTP(listener: LRRNeedOTPCallback) {
        callback.onNeedOTP(listener)
    }

    override fun onCachedData(vehicleInformation: LRRVehicleInformation) {
        // This is the only event that is logged; the other three are forwarded without logging.
        debug("onCachedData", "vehicleInformation: $vehicleInformation")
        callback.onCachedData(vehicleInformation)
    }
}

/**
 * Refresh requests reuse the get adapter because both report through the same remote callback
 * interface.
 */
internal typealias RefreshLEVInformationCallback = GetLEVInformationCallback
