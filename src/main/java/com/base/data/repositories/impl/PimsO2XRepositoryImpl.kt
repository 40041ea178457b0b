/*
 * Forwards every O2X repository call unchanged to one PimsO2XDataSource, so the repository adds no
 * logic, caching or threading of its own. Callback methods pass the caller's listener straight
 * through, so results arrive however the data source delivers them. The two subscription getters
 * return the data source's observables, which lets callers listen for vehicle information and
 * events continuously instead of asking once.
 */
package com.base.data.repositories.impl

import android.app.Activity

import com.base.data.datasources.pims.PimsO2XDataSource
import com.base.domain.entities.O2XEvent
import com.base.domain.entities.O2XVehicleInformationMYM
import com.base.domain.repository.PimsO2XRepository
import com.base.framework.subscription.GenericObservable
import com.base.utils.CallBackListener

import kotlin.Unit

class PimsO2XRepositoryImpl(private val pimsO2XDataSource: PimsO2XDataSource) : PimsO2XRepository {
    override fun getO2XSavedVIN(callback: CallBackListener<String>) {
        pimsO2XDataSource.getO2XSavedVIN(callback)
    }

    override fun getO2XLastVehicleInformation(callback: CallBackListener<O2XVehicleInformationMYM>) {
        pimsO2XDataSource.getO2XLastVehicleInformation(callback)
    }

    override fun hasDongle(vin: String, callback: CallBackListener<Boolean>) {
        pimsO2XDataSource.hasDongle(vin, callback)
    }

    override fun isO2XServiceStarted(callback: CallBackListener<Boolean>) {
        pimsO2XDataSource.isO2XServiceStarted(callback)
    }

    /**
     * The callback may be null and is handed on as is, together with the Activity that the data
     * source receives.
     */
    override fun startO2XService(vin: String, activity: Activity, callback: CallBackListener<Unit>?) {
        pimsO2XDataSource.startO2XService(vin, activity, callback)
    }

    override fun stopO2XService(callback: CallBackListener<Unit>?) {
        pimsO2XDataSource.stopO2XService(callback)
    }

    override fun clearData(vins: List<String>, callback: CallBackListener<Unit>?) {
        pimsO2XDataSource.clearData(vins, callback)
    }

    override fun setO2XTimeOuts(callback: CallBackListener<Unit>?) {
        pimsO2XDataSource.setO2XTimeOuts(callback)
    }

    /**
     * Returns the data source's property on each call rather than building a new observable here.
     */
    override fun getO2XVehicleInformationSubscription(): GenericObservable<O2XVehicleInformationMYM> {
        return pimsO2XDataSource.o2XVehicleInformationSubscription
    }

    override fun getO2XVehicleEventSubscription(): GenericObservable<O2XEvent> {
        return pimsO2XDataSource.o2XVehicleEventSubscription
    }
}
