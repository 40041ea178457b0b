package com.base.domain.repository

import android.app.Activity
import com.base.domain.entities.O2XEvent
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.framework.subscription.GenericObservable
import com.base.utils.CallBackListener

/**
 * Every operation except the two subscriptions reports through a callback. Several callbacks may
 * be null, but hasDongle, getO2XLastVehicleInformation, getO2XSavedVIN and isO2XServiceStarted
 * require one.
 */
interface PimsO2XRepository {

    /**
     * PRECONDITION:
     */

    /**
     * DO THE VEHICULE HAS A DONGLE TO CONNECT WITH O2X SERVICE
     */
    fun hasDongle(vin: String,callback: CallBackListener<Boolean>)
    fun setO2XTimeOuts(callback: CallBackListener<Unit>? = null)
    /**
     * Takes a list of VINs, so several vehicles can be cleared in one call.
     */
    fun clearData(vins: List<String>,callback: CallBackListener<Unit>? = null)
    /**
     * START O2X SERVICE
     */
    fun startO2XService(vin: String = "", activity: Activity, callback: CallBackListener<Unit>? = null)
    /**
     * Subscription
     */
    val o2XVehicleInformationSubscription: GenericObservable<O2XVehicleInformationMYM>

    val o2XVehicleEventSubscription: GenericObservable<O2XEvent>

    fun getO2XLastVehicleInformation(callback: CallBackListener<O2XVehicleInformationMYM>)

    /**
     * gettersdongle
     **/
    fun getO2XSavedVIN(callback: CallBackListener<String>)

    /**
     * The state arrives through the callback rather than as a return value, so it cannot be read
     * inline.
     */
    fun isO2XServiceStarted(callback: CallBackListener<Boolean>)

    /**
     * ARRET DONGLE SERVICE
     */
    fun stopO2XService(callback: CallBackListener<Unit>? = null)
}
