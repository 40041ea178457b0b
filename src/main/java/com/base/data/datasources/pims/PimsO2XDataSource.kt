/*
 * Contract for an O2X service: start it with an Activity, stop it, set its timeouts, ask whether
 * it has started or whether a VIN has a dongle, and read the last vehicle information or the saved
 * VIN. Two observables stream vehicle information and events. clearData takes a list of VINs at
 * once.
 */
package com.base.data.datasources.pims

import android.app.Activity
import com.base.domain.entities.O2XEvent
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.framework.subscription.GenericObservable
import com.base.utils.CallBackListener

interface PimsO2XDataSource {
    fun getO2XLastVehicleInformation(callback: CallBackListener<O2XVehicleInformationMYM>)
    fun startO2XService(vin: String = "", activity : Activity, callback: CallBackListener<Unit>? = null)
    fun stopO2XService(callback :  CallBackListener<Unit>? =null)
    fun setO2XTimeOuts(callback: CallBackListener<Unit>? = null)
    fun isO2XServiceStarted(callback: CallBackListener<Boolean>)

    fun hasDongle(vIN: String, callback: CallBackListener<Boolean>)

    val o2XVehicleInformationSubscription: GenericObservable<O2XVehicleInformationMYM>
    val o2XVehicleEventSubscription: GenericObservable<O2XEvent>
    fun getO2XSavedVIN(callback: CallBackListener<String>)
    fun clearData(vins: List<String>, callback : CallBackListener<Unit>? =null)

}
