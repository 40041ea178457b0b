/*
 * Turns an Assistance record into HelpFileAssistanceData for the help file screen.
 * KeepTrackUseCase formats call-button visibility, arrival time, status, address and incident
 * type, while raw text fields are copied with null turned into an empty string. The record is kept
 * so that callAssistance can later publish the patrol call-centre number.
 */
package com.peldeto.mym.assistance.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.data.datasources.boModels.Assistance
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.assistance.domain.entities.HelpFileAssistanceData
import com.peldeto.mym.assistance.domain.usecases.KeepTrackUseCase

class HelpFileViewModel(private val keepTrackUseCase: KeepTrackUseCase) : BaseFragmentViewModel() {

    private var assistance: Assistance? = null

    private var _viewData = MutableLiveData<HelpFileAssistanceData>()
    var viewData: LiveData<HelpFileAssistanceData> = _viewData

    private val _assistanceNumber = MutableLiveData<String>()
    val assistanceNumber: LiveData<String> = _assistanceNumber

    fun initView(assistance: Assistance?) {
        // Stored even when null; a null record leaves viewData unchanged.
        this.assistance = assistance
        assistance?.let {
            _viewData.value = HelpFileAssistanceData().apply {
                // lastUpdate is copied only when present; otherwise the HelpFileAssistanceData
                // default stays.
                if (assistance.lastUpdate != null) {
                    assistanceLastUpdate = assistance.lastUpdate
                }
                // Visibility is derived from the same patrol number that callAssistance publishes.
                isCallButtonVisible = keepTrackUseCase.isCallButtonShown(assistance.patrolCallCenterPhoneNumber)
                estimatedArrivalTime = keepTrackUseCase.getEstimatedArrivalTime(assistance.estimatedArrivalTime)
                rsaStatusLabel = keepTrackUseCase.getRsaStatusLabel(assistance.status)
                caseNumber = assistance.caseNumber ?: ""
                patrolCompanyName = assistance.patrolCompanyName ?: ""
                identity = "${assistance.driverFirstname} ${assistance.driverLastname}"
                driverPhoneNumber = assistance.driverPhoneNumber ?: ""
                vehicleLicensePlate = assistance.vehicleLicensePlate ?: ""
                address = keepTrackUseCase.getAddress(assistance.vehicleLocationAddressStreetNumber,
                    assistance.vehicleLocationAddressStreet,
                    assistance.vehicleLocationAddressPostalCode,
                    assistance.vehicleLocationAddressCity)
                rsaTypeLabel = keepTrackUseCase.getRsaTypeLabel(assistance.breakdownCategory)
            }
        }
    }

    fun callAssistance() {
        // Publishes an empty string when no record was given or it has no patrol number.
        _assistanceNumber.value = assistance?.patrolCallCenterPhoneNumber ?: ""
    }
}
