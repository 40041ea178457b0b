/*
 * Loads either a dealer appointment or a dealer quotation for the reminder screen, choosing by
 * isDevis when viewReady runs. The use case fetches the data inside launch, and the result goes
 * into one of two LiveData streams, so isDevis must be set before viewReady is called.
 */
package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.mym.dealer.domain.usecases.ReminderFragmentUseCase

import kotlin.Pair
import kotlin.Triple

class ReminderFragmentViewModel(private val reminderFragmentUseCase: ReminderFragmentUseCase) : BaseFragmentViewModel() {

    private val _appointmentInfo = MutableLiveData<Pair<Boolean, DealerAppointmentBO?>>()
    val appointmentInfo: LiveData<Pair<Boolean, DealerAppointmentBO?>> get() = _appointmentInfo

    private val _quotationInfo = MutableLiveData<Triple<Boolean, Int, DealerAppointmentBO?>>()
    val quotationInfo: LiveData<Triple<Boolean, Int, DealerAppointmentBO?>> get() = _quotationInfo
    /**
     * Read only in viewReady, so changing it later does not reload the other stream.
     */
    var isDevis = false

    var reminderType = ""

    // Charger les infos du devis ou du rendez-vous selon le mode
    override fun viewReady() {
        launch {
            if (!isDevis)
                _appointmentInfo.value = reminderFragmentUseCase.getDealerAppointmentInfo()
            else
                _quotationInfo.value = reminderFragmentUseCase.getDealerQuotationInfo()

        }
    }

    /**
     * Zone/fonction/paragraphe [updateDealerAppointment] :
     * Set dealerAppointment object
     * @param[dealerAppointment] : DealerAppointmentBO
     * @return [Unit]
     */
    fun updateDealerAppointment(dealerAppointment: DealerAppointmentBO) {
        // Only passes the appointment to the use case; appointmentInfo keeps its old value until
        // viewReady runs again.
        reminderFragmentUseCase.updateDealerAppointment(dealerAppointment)
    }
}
