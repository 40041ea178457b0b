/*
 * Holds the state of a dealer appointment booking flow and sends the appointment request. Callers
 * set the public fields as the user moves between screens. reloadPackages clears the
 * dealer-dependent selections when the dealer changes, and listReCreation rebuilds the selection
 * lists from an appointment being edited. requestAppointment runs the use case off the main thread
 * and reports success or failure through boRequestAppointmentResult.
 */
package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.toMym
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.rest.mapping.Rdv
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.dealer.domain.usecases.DealerAppointmentUseCase
import com.peldeto.mym.dealer.domain.usecases.IsOnlyYouFeatureAvailableUseCase
import com.peldeto.mym.dealer.domain.usecases.IsValetScreenEnabledUseCase
import com.peldeto.mym.smartapps.domain.entities.BODealerAppointmentResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DealerAppointmentActivityViewModel(private val dealerAppointmentUseCase: DealerAppointmentUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val isValetScreenEnabledUseCase: IsValetScreenEnabledUseCase,
    private val isOnlyYouFeatureAvailableUseCase: IsOnlyYouFeatureAvailableUseCase
) :BaseActivityViewModel(){

    var isDevis: Boolean = false
    var withMobility : Boolean = false
    var comment : String? = null
    var phone : String? = null
    var prefDealerAPDVId: String? = null
    var isInEdition: Boolean = false
    var listOperationsNotEditables: ArrayList<OperationBO>? = null
    var selectedDealerBO : DealerBO? = null
    var selectedDate : DealerAgendaBO.TimeSlotBO? = null
    var dealerAppointmentBO: DealerAppointmentBO? = null
    var initialDealerBO : DealerBO? = null
    var appointmentList : ArrayList<OperationBO>? = null

    var wasDevisBefore = false

    var contextOperationBOs : List<OperationBO>? = null

    var listContextOperations: List<OperationBO>? = null

    var dealerListPackages: ArrayList<OperationBO>? = null
    var dealerListInterventions: ArrayList<OperationBO>? = null


    /**
     * Never null, unlike the other lists; it is replaced with a new list rather than set to null.
     */
    var selectedInterventions : ArrayList<OperationBO> = arrayListOf()
    var selectedForfaits: ArrayList<OperationBO>? = null

    var loadedAgendaBO : DealerAgendaBO? = null
    var skipSelectOperations = false
    var skipDealerLocator = false
    var comingFrom = 0

    var maintenanceStepBO : MaintenanceStepBO? = null

    var alertCodes : ArrayList<String>? = null
    var alertCategory = 0


    /**
     * Written with postValue, because the use case callbacks may run on a background thread.
     */
    private val _boRequestAppointmentResult = MutableLiveData<BODealerAppointmentResult>()
    val boRequestAppointmentResult: LiveData<BODealerAppointmentResult> = _boRequestAppointmentResult



    fun isValetScreenEnabled() : Boolean {
        return isValetScreenEnabledUseCase.invoke()
    }

    /**
     * The nullable result of the use case is passed through unchanged.
     */
    fun isOnlyYouFeatureAvailable() : Boolean? {
        return isOnlyYouFeatureAvailableUseCase.invoke()
    }


    /**
     * Assigns new lists instead of clearing the old ones, so lists held elsewhere keep their
     * contents. selectedForfaits always ends up empty. With no dealerAppointmentBO, or with null
     * operations, the lists stay empty. Otherwise each operation goes into both
     * selectedInterventions and appointmentList.
     */
    fun listReCreation(){
        selectedInterventions = arrayListOf()
        appointmentList = arrayListOf()
        selectedForfaits = arrayListOf()
        dealerAppointmentBO?.let {
            it.operations?.forEach {operation ->
                selectedInterventions.add(operation)
                appointmentList?.add(operation)
            }
        }
    }


    fun reloadPackages(newDealerBO : DealerBO?){
        // Resets whenever no dealer was selected or the ids differ, ignoring case. For example,
        // "D12" against "d12" keeps the selections. A null new dealer or id never equals the
        // stored id, so it always resets, and a null stored id is compared as "".
        if (selectedDealerBO == null || !(newDealerBO?.id.equals(selectedDealerBO?.id ?: "", true))){
            dealerListPackages = arrayListOf()
            dealerListInterventions = arrayListOf()
            // remove saved interventions
            selectedInterventions = arrayListOf()
            selectedForfaits = arrayListOf()
            comment = null
            loadedAgendaBO = null
            selectedDate = null

            // Reloads the user's last operations only for the dealer matching prefDealerAPDVId,
            // and only when initialDealerBO is set. contextOperationBOs must be non-null here, or
            // a NullPointerException is thrown.
            if (initialDealerBO != null && newDealerBO?.id.equals(prefDealerAPDVId, true)) {
                dealerListInterventions = dealerAppointmentUseCase.getLastUserOperation(2)
                dealerListPackages = dealerAppointmentUseCase.getLastUserOperation(0)
                listContextOperations = ArrayList(contextOperationBOs!!)
            }

        }

        // Assigned whether or not a reset happened, so the next call compares against this dealer.
        selectedDealerBO = newDealerBO

        // Runs after the reset, so an appointment under edition gets back the comment that the
        // reset cleared.
        if (dealerAppointmentBO != null){
            comment = dealerAppointmentBO!!.comment
        }
    }


    fun requestAppointment(
        selectedOperations: List<OperationBO>, comment: String?, contactPhone: String?,
        contactOption: Int, withMobility: Boolean, basketId: Int, modificationRdv: Boolean, idRdvLead: String, valetService: String?
    ) {
        // Every callback path calls hideLoader, so the loader does not stay on after a reply.
        showLoader()

        launch {
            withContext(Dispatchers.Default) {
                // With no dealer selected, both the converted dealer and the id are missing, and
                // the id is sent as "".
                dealerAppointmentUseCase.requestAppointment(selectedDealerBO?.toMym(),
                    selectedOperations, selectedDate, comment, contactPhone, contactOption,
                    withMobility, basketId, modificationRdv, selectedDealerBO?.id?:"",
                    idRdvLead, valetService, object :
                        CallBackListener<Rdv> {
                        override fun onError(error: Failure) {
                            hideLoader()

                            val result = BODealerAppointmentResult()
                            // The Failure details are not forwarded. Observers get only errorCode
                            // 0 and no dealerAppointmentBO.
                            result.errorCode = 0
                            _boRequestAppointmentResult.postValue(result)
                        }

                        override fun invoke(result: Rdv) {
                            hideLoader()

                            // The appointment is stored locally before observers are notified of
                            // success.
                            val boDealerAppointment = dealerAppointmentUseCase.convertToDealerAppointment(selectedDealerBO, result, selectedOperations)

                            dealerAppointmentUseCase.insertOrUpdateAppointment(boDealerAppointment)

                            val result = BODealerAppointmentResult()

                            result.dealerAppointmentBO = boDealerAppointment
                            _boRequestAppointmentResult.postValue(result)
                        }

                    })
            }
        }
    }

    fun updateDAOForAppointment(dealerAppointmentBO: DealerAppointmentBO, alertId: String): ArrayList<OperationBO> {
        // Passes the current selections, with a null selectedForfaits replaced by an empty list.
        return dealerAppointmentUseCase.updateDAOForAppointment(dealerAppointmentBO, selectedInterventions, selectedForfaits?:arrayListOf(), alertId, isDevis)
    }

    fun isDS(): Boolean {
        return getCurrentBrandUseCase.isDS()
    }
}
