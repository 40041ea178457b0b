/*
 * Loads the current alerts for a maintenance timeline zoom screen and exposes them as LiveData.
 * getCurrentAlerts runs the use case inside the base class's launch. On success it replaces the
 * list; on failure it only logs the error code, so observers keep the previous value. maintenance
 * is set from outside and is not read in this class.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.AlertBOMYM
import com.base.domain.entities.ResultEvent
import com.base.domain.usecases.GetCurrentAlertsUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.MaintenanceBO
import com.peldeto.logger.MyMLogger

class MaintenanceTimelineZoomViewModel (
    private val getCurrentAlertsUseCase: GetCurrentAlertsUseCase
): BaseFragmentViewModel() {

    var maintenance: MaintenanceBO? = null

    /**
     * This is the private writable backing; alertList exposes the same object read-only.
     */
    private val _alertList = MutableLiveData<List<AlertBOMYM>>()
    val alertList: LiveData<List<AlertBOMYM>>
        get() = _alertList

    fun getCurrentAlerts(){
        launch {
            val alerts = getCurrentAlertsUseCase()
            when(alerts){
                is ResultEvent.Success -> _alertList.value = alerts.value
                is ResultEvent.Failure -> {
                    // Nothing is posted on failure, so an empty list and a failed load look
                    // different to observers: one arrives and the other never does.
                    MyMLogger.e("Pims getCurrentAlerts error: ${alerts.errorCode}")
                }
            }
        }
    }

}
