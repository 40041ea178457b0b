/*
 * Loads one alert by id into alertObject, either straight from the use case or after refreshing
 * the whole alert list first. On refresh, a successful reload is followed by the lookup by id,
 * while a failed reload posts an AlertModel with null fields so observers still get a value.
 * getElapsedAlertTime only hands the formatting to the use case.
 */
package com.peldeto.mym.tmts.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.AlertModel
import com.peldeto.mym.tmts.domain.entities.AlertState
import com.peldeto.mym.tmts.domain.usecases.GetAlertsListUseCase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AlertDetailViewModel(val getAlertsListUseCase: GetAlertsListUseCase) : BaseFragmentViewModel() {

    private val _alertObject = MutableLiveData<AlertModel>()
    val alertObject: LiveData<AlertModel> = _alertObject

    fun getAlertObject(alertId:String?,refreshData : Boolean?) {
        // Both null and false take the non-refresh path.
        if(refreshData == true) {
            launch {
                withContext(Dispatchers.Default) {
                    val stateModel = getAlertsListUseCase.getAlertListData(false)
                    if (stateModel.state == AlertState.SUCCESS) {
                        val model = getAlertsListUseCase.getAlertDataById(alertId)
                        _alertObject.postValue(model)
                    } else if (stateModel.state == AlertState.ERROR) {
                        _alertObject.postValue(AlertModel(null,null,null,null,null,null,""))
                    }
                }

            }
        } else {
            // Runs on the caller's thread with no refresh, so the result reflects whatever list
            // data the use case already holds.
            val model = getAlertsListUseCase.getAlertDataById(alertId)
            _alertObject.postValue(model)
        }
    }

    fun getElapsedAlertTime(createdTime : Int?)  : String{
        return getAlertsListUseCase.getElapsedAlertTime(createdTime)
    }
}
