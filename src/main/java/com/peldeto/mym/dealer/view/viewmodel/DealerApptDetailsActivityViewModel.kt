/*
 * Holds one dealer appointment and its context flags, refreshes the appointment by id, and asks
 * DealerApptDetailsUseCase to edit it. The edit publishes either the resulting basket data or the
 * Failure. dealerAppointmentBO is lateinit and only assigned inside updateDealerAppointment, so
 * editAppointment can only run once that asynchronous refresh has produced a value.
 */
package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.mym.dealer.domain.entities.DealerApptBasketData
import com.peldeto.mym.dealer.domain.usecases.DealerApptDetailsUseCase
import com.peldeto.mym.dealer.domain.usecases.FetchDealerAppointmentUseCase

class DealerApptDetailsActivityViewModel(
    private val dealerApptDetailsUseCase: DealerApptDetailsUseCase,
    private val fetchDealerAppointmentUseCase: FetchDealerAppointmentUseCase
) : BaseActivityViewModel() {
    var comingFrom = 0
    lateinit var dealerAppointmentBO: DealerAppointmentBO
        private set
    var isDevis = false
    var dealerAppointmentId = ""

    private val _basketError = MutableLiveData<Failure>()
    private val _basketData = MutableLiveData<DealerApptBasketData>()

    val basketData: LiveData<DealerApptBasketData> get() = _basketData
    val basketError: LiveData<Failure> get() = _basketError

    fun editAppointment() {
        showLoader()
        dealerApptDetailsUseCase.editAppointment(dealerAppointmentBO, comingFrom,
            object : CallBackListener<DealerApptBasketData> {
                override fun invoke(result: DealerApptBasketData) {
                    hideLoader()
                    // Uses setValue, which LiveData only allows on the main thread, so the
                    // callback must arrive there.
                    _basketData.value = result
                }

                override fun onError(error: Failure) {
                    hideLoader()
                    _basketError.value = error
                }
            }
        )
    }

    fun updateDealerAppointment() {
        // When isDevis is true no refresh happens; a null fetch result also leaves the current
        // appointment unchanged.
        if (isDevis.not()) {
            launch {
                fetchDealerAppointmentUseCase.invoke(dealerAppointmentId)?.let {
                    dealerAppointmentBO = it
                }
            }
        }
    }
}
