/*
 * Holds the selections made across the dealer appointment flow as LiveData. Each on... method
 * writes its argument, or an object built from its arguments, into one private MutableLiveData,
 * and screens observe the matching read-only property. The writes use setValue, so callers must be
 * on the main thread. No method reads or combines the stored values, so any order between steps is
 * kept by the observers, not here.
 */
package com.base.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.ConfirmedData
import com.base.domain.entities.DealerSelectedData
import com.base.domain.entities.EditDateAppoinmentSelection
import com.base.domain.entities.EditDateForCreationData
import com.base.domain.entities.EditOperationSelection
import com.base.domain.entities.OnlyYouValetSelectedData
import com.base.domain.entities.OperationSelectedData
import com.base.domain.entities.Step1SelectedData
import com.base.domain.entities.Step2SelectedData
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.bouser.mym.bo.OperationBO

import java.util.ArrayList

/**
 * Only the on... methods can write; outside code sees each stream as read-only LiveData.
 */
open class DealerAppointmentSharedViewModel : BaseActivityViewModel() {

    /* Wraps the selected data in Step 1 and step 2 (package and date) screens */
    private val _step1SelectedData = MutableLiveData<Step1SelectedData>()
    private val _step2SelectedData = MutableLiveData<Step2SelectedData>()
    val step1SelectedData: LiveData<Step1SelectedData> = _step1SelectedData
    val step2SelectedData: LiveData<Step2SelectedData> = _step2SelectedData

    /* Wraps the selected data in Operation / Intervention selection dialog */
    private val _operationSelectedData = MutableLiveData<OperationSelectedData>()
    val operationSelectedData: LiveData<OperationSelectedData> = _operationSelectedData

    /* Wraps the selected data in Dealer selection screen */
    private val _dealerSelectedData = MutableLiveData<DealerSelectedData>()
    val dealerSelectedData: LiveData<DealerSelectedData> = _dealerSelectedData

    /* Wraps the confirmed data in Confirmation screen */
    private val _confirmedData = MutableLiveData<ConfirmedData>()
    val confirmedData: LiveData<ConfirmedData> = _confirmedData

    /**
     * Package and dealer edit requests reuse ConfirmedData but go on their own streams, so
     * observers of confirmedData are not triggered by an edit.
     */
    private val _editForfaitData = MutableLiveData<ConfirmedData>()
    val editForfaitData: LiveData<ConfirmedData> = _editForfaitData

    private val _editDealerData = MutableLiveData<ConfirmedData>()
    val editDealerData: LiveData<ConfirmedData> = _editDealerData

    private val _editDateForCreationData = MutableLiveData<EditDateForCreationData>()
    val editDateForCreationData: LiveData<EditDateForCreationData> = _editDateForCreationData

    // To check the flow if it is from quotation to appointment (right after quotation)
    private val _isClicked = MutableLiveData<Boolean>()
    val isClicked: LiveData<Boolean> = _isClicked

    private val _comment = MutableLiveData<String>()
    val comment: LiveData<String> = _comment

    // Set when a BO request fails
    private val _boRequestError = MutableLiveData<Boolean>()
    val boRequestError: LiveData<Boolean> = _boRequestError

    private val _onlyYouValetSelected = MutableLiveData<OnlyYouValetSelectedData>()
    val onlyYouValetSelected: LiveData<OnlyYouValetSelectedData> = _onlyYouValetSelected

    private val _onValidate = MutableLiveData<String>()
    /**
     * Unlike its neighbours this uses a getter, but it returns the same _onValidate instance on
     * every read, so observers behave the same.
     */
    val onValidate: LiveData<String> get() = _onValidate

    private val _editSelectedData = MutableLiveData<EditOperationSelection>()
    val editSelectedData : LiveData<EditOperationSelection> = _editSelectedData

    private val _editSelectedAppoinmentDate = MutableLiveData<EditDateAppoinmentSelection>()
    val editSelectedAppoinmentDate : LiveData<EditDateAppoinmentSelection> = _editSelectedAppoinmentDate


    /**
     * LiveData does not drop equal values, so passing the same selection again still notifies
     * observers.
     */
    fun onOperationsStep1Selected(step1SelectedData: Step1SelectedData) {
        _step1SelectedData.value = step1SelectedData
    }

    fun onDateSelected(step2SelectedData: Step2SelectedData) {
        _step2SelectedData.value = step2SelectedData
    }

    fun onOperationsSelected(
        selectedOperationPackages: List<OperationBO>, selectedInterventions: List<OperationBO>,
        dealerContextOperations: List<OperationBO>, dealerPackages: List<OperationBO>, dealerInterventions: List<OperationBO>
    ) {
        // A fresh OperationSelectedData is filled inside apply before assignment, so observers
        // only receive the fully populated object.
        _operationSelectedData.value = OperationSelectedData().apply {
            this.selectedOperationBOs = selectedOperationPackages
            // Precondition: the interventions and context-operations lists must be
            // java.util.ArrayList instances; any other List implementation makes these casts throw
            // ClassCastException.
            this.selectedIntervention = selectedInterventions as ArrayList<OperationBO>?
            this.contextOperations = dealerContextOperations as ArrayList<OperationBO>
            // Dealer based packages and interventions
            this.dealerListPackages = dealerPackages
            // The dealer-based lists are stored as the plain List they came in as, without a cast.
            this.dealerListInterventions = dealerInterventions
        }
    }

    fun onDealerSelected(dealerSelectedData: DealerSelectedData) {
        _dealerSelectedData.value = dealerSelectedData
    }

    fun onConfirmed(confirmedData: ConfirmedData) {
        _confirmedData.value = confirmedData
    }

    fun onClickEditForfaits(editForfaitData: ConfirmedData) {
        _editForfaitData.value = editForfaitData
    }

    fun onClickEditDealer(editDealerData: ConfirmedData) {
        _editDealerData.value = editDealerData
    }

    fun onClickEditDateForCreation(editDateForCreationData: EditDateForCreationData) {
        _editDateForCreationData.value = editDateForCreationData
    }

    // To check the flow if it is from quotation to appointment (right after quotation)
    fun onClickQuotationToAppointment(isClicked: Boolean) {
        // Observers read true for the quotation-to-appointment flow; the value stays until the
        // next call overwrites it.
        _isClicked.value = isClicked
    }

    fun onCommentChanged(comment: String) {
        _comment.value = comment
    }

    /**
     * The flag stays stored after it is set, so an observer attached later still receives the last
     * error state until false is passed.
     */
    fun onBORequestError(error : Boolean){
        _boRequestError.value = error
    }

    fun onOnlyYouValetSelection(valet: String?) {
        // A null valet is still wrapped in a new OnlyYouValetSelectedData, so clearing the
        // selection emits a value rather than nothing.
        _onlyYouValetSelected.value = OnlyYouValetSelectedData(valet)
    }

    /**
     * Carries a free-form String to whoever observes onValidate; nothing here checks its content.
     */
    fun onValidate(value: String) {
        _onValidate.value = value
    }

    // Passes the user selected operation data for editing
    fun onClickEditOperation(editOperationData: EditOperationSelection){
        // Emits the operation selection for the edit screen without touching
        // operationSelectedData.
        _editSelectedData.value = editOperationData
    }
    // Passes the user selected appointment date for editing
    fun onClickDateEditOperation(editeDateSelection : EditDateAppoinmentSelection){
        // Emits the chosen date for editing, separately from step2SelectedData.
        _editSelectedAppoinmentDate.value = editeDateSelection
    }
}
