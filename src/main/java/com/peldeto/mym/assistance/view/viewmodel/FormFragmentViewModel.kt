/*
 * Backs the assistance form. It loads vehicle and incident spinner data from
 * AssistanceRequestUseCase and keeps the lists for later lookups. It also works out whether the
 * send button is enabled, and on send it publishes the chosen VIN and incident id as
 * AssistanceFormData. initVehicle and initIncident must run before isSendButtonEnabled or
 * sendIncident, because those read the cached lists, which start empty.
 */
package com.peldeto.mym.assistance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.data.datasources.boModels.AssistanceRsaType
import com.base.domain.entities.UserCarMYM
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.entities.AssistanceFormData
import com.peldeto.mym.assistance.domain.usecases.AssistanceRequestUseCase

class FormFragmentViewModel(private val assistanceRequestUseCase: AssistanceRequestUseCase) : BaseFragmentViewModel() {

    private val _vehicleSpinnerData = MutableLiveData<Pair<Int,List<UserCarMYM>>>()
    val vehicleSpinnerData: LiveData<Pair<Int,List<UserCarMYM>>> = _vehicleSpinnerData

    private val _incidentSpinnerData = MutableLiveData<Pair<Int,List<AssistanceRsaType>>>()
    val incidentSpinnerData: LiveData<Pair<Int,List<AssistanceRsaType>>> = _incidentSpinnerData

    private val _userMobileNumber = MutableLiveData<String>()
    val userMobileNumber: LiveData<String> = _userMobileNumber

    /**
     * Starts false, so the send button stays disabled until isSendButtonEnabled is first called.
     */
    private val _isSendButtonEnabled = MutableLiveData(false)
    val isSendButtonEnabled: LiveData<Boolean> = _isSendButtonEnabled

    private val _isSendButtonClicked = MutableLiveData<AssistanceFormData>()
    val isSendButtonClicked: LiveData<AssistanceFormData> = _isSendButtonClicked

    private var vehicleList: List<UserCarMYM> = emptyList()
    private var incidentList: List<AssistanceRsaType> = emptyList()

    /**
     * Set from outside and read only by isSendButtonEnabled.
     */
    var isMobileEnabled: Boolean = false

    fun  initVehicle(initialPos: Int) {
        val vehicleSpinnerData =  assistanceRequestUseCase.getVehicleSpinnerData(initialPos)
        _vehicleSpinnerData.value = vehicleSpinnerData
        // Cached so that isSendButtonEnabled and sendIncident can map spinner positions back to
        // vehicles.
        vehicleList = vehicleSpinnerData.second
    }

    fun initIncident(initialPos: Int) {
        val  incidentSpinnerData = assistanceRequestUseCase.getIncidentSpinnerData(initialPos)
        _incidentSpinnerData.value = incidentSpinnerData
        incidentList = incidentSpinnerData.second
    }

    override fun viewReady() {
        super.viewReady()
        _userMobileNumber.value = assistanceRequestUseCase.getUserMobileNumber()
    }

    fun isSendButtonEnabled(incidentPosition: Int){
        _isSendButtonEnabled.value = assistanceRequestUseCase.isSendButtonEnabled(isMobileEnabled, incidentPosition, vehicleList)
    }

    fun sendIncident(incidentPosition: Int, vehiclePosition: Int) {
        // Incident positions are offset by one, so position 3 selects incidentList[2] and
        // incidentPosition must be at least 1; the vehicle position below is used as is.
        val id= incidentList[incidentPosition-1].id
        val vin = vehicleList[vehiclePosition].vin
        _isSendButtonClicked.value = AssistanceFormData(vin,id)
    }
}
