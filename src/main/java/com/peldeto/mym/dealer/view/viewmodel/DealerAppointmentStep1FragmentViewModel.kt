/*
 * Holds the state behind step 1 of a dealer appointment: it loads operations through the dealer
 * appointment use case, filters them, and builds the intervention list and the selection that the
 * fragment reads. A maintenance-step reload fills contextOperations and publishes on
 * boGetOperationForMaintenance, while a general reload filters into dealerListInterventions and
 * publishes on boReloadOperationData. fromMaintenancePage, fromAppointmentPage and
 * addingOperationsNotEditable then insert into the shared _listIntervention, using the flags set
 * through the boolean setter methods. Set isDevis and isInEdition before a reload completes,
 * because the callback reads them when it runs.
 */
package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.DealerMYM
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.PackageBO
import com.peldeto.mym.dealer.domain.usecases.DealerAppointmentUseCase
import com.peldeto.mym.dealer.domain.usecases.IsValetScreenEnabledUseCase
import com.peldeto.mym.smartapps.domain.entities.BOGetOperationsForMaintenanceStepResult
import com.peldeto.mym.smartapps.domain.entities.BOReloadOperationsResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DealerAppointmentStep1FragmentViewModel(
    private val dealerAppointmentUseCase: DealerAppointmentUseCase,
    private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
    private val isValetScreenEnabledUseCase: IsValetScreenEnabledUseCase
) : BaseFragmentViewModel() {

    /**
     * Mutable state shared with the fragment; the flag properties below have private setters and
     * are changed only through the same-named methods further down.
     */
    var dealerBO: DealerMYM? = null
    var maintenanceStepBO: MaintenanceStepBO? = null
    var listContextOperations: List<OperationBO>? = null
    var alertCodes: ArrayList<String>? = null
    /**
     * Read by checkIfComingFromAlertCenter, where only 1 and 2 select anything; the default 0
     * leaves the selection untouched.
     */
    var alertCategory = 0
    var isDevis = false
        private set
    var isInEdition = false
        private set
    var isDealerPref = false
        private set
    var selectedOperationBOs = arrayListOf<OperationBO>()
    var listOperationsNotEditables = arrayListOf<OperationBO>()
    var comment: String? = null
    var interventionListOpened: Boolean = false
        private set
    var interventionListInited: Boolean = false
        private set
    var appointmentBO: ArrayList<OperationBO>? = null
    var selectedIntervention = arrayListOf<OperationBO>()
    /**
     * Counts the entries that fromMaintenancePage placed at the head of listIntervention, or 0
     * when it had none.
     */
    var firstoperationListSize = 0
    /**
     * The setter drops null, so assigning null keeps the previous list; this property therefore
     * never holds null.
     */
    var contextOperations: ArrayList<OperationBO>? = arrayListOf()
        set(value) {
            value?.let { field = it }
        }
    var operationWasAdded:Boolean = false
        private set
   var othersPackagesAdded:Boolean = false
        private set

    var dealerListPackages: List<OperationBO> = arrayListOf()
    var dealerListInterventions: List<OperationBO> = arrayListOf()
    var listOperationForfait: List<OperationBO> = arrayListOf()
        private set
    private val selectedPackages = mutableListOf<PackageBO>()
    private val _listIntervention = mutableListOf<OperationBO>()
    /**
     * Exposes the backing list itself typed as List, so readers see every later insertion and
     * clear.
     */
    val listIntervention: List<OperationBO>
        get() = _listIntervention


    private val _boReloadOperationData = MutableLiveData<BOReloadOperationsResult>()
    val boReloadOperationData: LiveData<BOReloadOperationsResult>
        get() = _boReloadOperationData

    private val _boGetOperationForMaintenance = MutableLiveData<BOGetOperationsForMaintenanceStepResult>()
    val boGetOperationForMaintenance: LiveData<BOGetOperationsForMaintenanceStepResult>
        get() = _boGetOperationForMaintenance


    private val _onInterventionSelection = MutableLiveData<Boolean>()
    val onInterventionSelection: LiveData<Boolean>
        get() = _onInterventionSelection

    fun isDealerPref(isDealerPref: Boolean) {
        this.isDealerPref = isDealerPref
    }

    fun isInEdition(isInEdition: Boolean) {
        this.isInEdition = isInEdition
    }

    fun isDevis(isDevis: Boolean) {
        this.isDevis = isDevis
    }

    fun interventionListOpened(interventionListOpened: Boolean) {
        this.interventionListOpened = interventionListOpened
    }

    fun interventionListInited(interventionListInited: Boolean) {
        this.interventionListInited = interventionListInited
    }

    fun operationWasAdded(operationWasAdded: Boolean) {
        this.operationWasAdded = operationWasAdded
    }

    fun reloadOperationsForMaintenanceStep(
        dealerSitegeo: String,
        maintenanceStepBO: MaintenanceStepBO?
    ) {
        showLoader()
        dealerAppointmentUseCase.reloadOperationsForMaintenanceStep(dealerSitegeo,maintenanceStepBO , object : CallBackListener<List<OperationBO>> {
            override fun invoke(operations: List<OperationBO>) {
                hideLoader()
                val result = BOGetOperationsForMaintenanceStepResult()
                result.operationBOs = operations
                // listContextOperations is replaced only when the first operation has packages;
                // otherwise it keeps whatever value it had.
                if(result.operationBOs.isNullOrEmpty().not() && result.operationBOs?.get(0)?.packages.isNullOrEmpty().not()) listContextOperations = result.operationBOs
                // ArrayList copies the elements, giving contextOperations its own mutable list
                // apart from the one held by result.
                contextOperations = ArrayList(result.operationBOs!!)
                _boGetOperationForMaintenance.value = result
            }

            override fun onError(error: Failure) {
                hideLoader()
                val result = BOGetOperationsForMaintenanceStepResult()
                // Only -1 is passed through; every other code becomes 0, e.g. -1 stays -1 and 500
                // becomes 0.
                result.errorCode = error.errorCode.takeIf { errorcode ->
                    errorcode == -1
                } ?: 0
                _boGetOperationForMaintenance.value = result
            }
        })
    }


    fun reloadOperations(dealerSitegeo: String, store:Boolean){
      showLoader()
        launch {
            // The use case call is started on the Default dispatcher, and the callbacks below run
            // wherever the use case invokes them.
            withContext(Dispatchers.Default) {
                dealerAppointmentUseCase.reloadOperations(dealerSitegeo, store, object : CallBackListener<List<OperationBO>> {
                    override fun invoke(operations: List<OperationBO>) {
                        hideLoader()

                        val result = BOReloadOperationsResult()
                        result.operationBOs = operations

                        // A fresh ArrayList is assigned on every success, and the casts to
                        // ArrayList in the loop rely on this assignment.
                        dealerListInterventions = ArrayList()

                        for (op in result.operationBOs!!) {
                            // With the DS brand and the valet screen enabled, operations with
                            // codes 1530, 1531 and 1532 are dropped before the other filters run.
                            if (isDS() && isValetScreenEnabledUseCase()) {
                                if (op.code.contentEquals("1530")) {
                                    continue
                                }
                                if (op.code.contentEquals("1531")) {
                                    continue
                                }
                                if (op.code.contentEquals("1532")) {
                                    continue
                                }
                            }
                            // isDevis takes precedence over isInEdition: devis keeps type 0 only,
                            // edition keeps type 2 only, and otherwise every operation is kept.
                            // For example, a type 2 operation is dropped when both flags are true.
                            if (isDevis) {
                                if (op.type == 0) {
                                    (dealerListInterventions as ArrayList<OperationBO>).add(op)
                                }
                            } else if (isInEdition) {
                                if (op.type == 2) {
                                    (dealerListInterventions as ArrayList<OperationBO>).add(op)
                                }
                            } else {
                                (dealerListInterventions as ArrayList<OperationBO>).add(op)
                            }
                        }


                        // Both the stored list and result.operationBOs are the unfiltered
                        // operations, not dealerListInterventions.
                        if (store) dealerAppointmentUseCase.insertForPackagesOrInterventions(operations)
                        _boReloadOperationData.value = result
                    }

                    override fun onError(error: Failure) {
                        hideLoader()
                        val result = BOReloadOperationsResult()
                        result.errorCode = error.errorCode.takeIf { errorcode ->
                            errorcode == -1
                        } ?: 0
                        _boReloadOperationData.value = result
                    }
                })
            }
        }
    }

    fun getAlerts(
        operationBOs: List<OperationBO>?,
        alertCodes: List<String>?
    ){
         // Overwrites listContextOperations unconditionally, replacing any value set by
         // reloadOperationsForMaintenanceStep.
         listContextOperations = dealerAppointmentUseCase.getAlerts(operationBOs ,alertCodes)
    }



    fun onInterventionSelection(isSelected: Boolean) {
        // Only true is ever posted; passing false leaves the LiveData unchanged.
        if (isSelected)
            _onInterventionSelection.value = true
    }


    /**
     * check if the user is coming from the section alert center , and selected intervention belong
     * to that category
     */
    fun checkIfComingFromAlertCenter(listIntervention: List<OperationBO>?) {
        // Category 1 keeps interventions with maintenance == 1 and category 2 keeps those with
        // security == 1. For example, category 1 with maintenance flags 1, 0, 1 selects the first
        // and third items. When nothing matches, or the list is null, the existing selection stays
        // as it was.
        listIntervention?.let {
            val selectedIntervention = arrayListOf<OperationBO>()
            for (index in it.indices) {
                if (alertCategory == 1 && listIntervention[index].maintenance == 1) {
                    selectedIntervention.add(listIntervention[index])
                    this.selectedIntervention = selectedIntervention
                } else if (alertCategory == 2 && listIntervention[index].security == 1) {
                    selectedIntervention.add(listIntervention[index])
                    this.selectedIntervention = selectedIntervention
                }
            }
        }
    }


    fun isDS(): Boolean {
        return getCurrentBrandUseCase.isDS()
    }

    /**
     * Cette methode est d'ajouter les operations non-editable cochees chez le client.
     * ces operations qui doivent etre ajoutees chez le consessionnaire aussi
     */
    fun addingOperationsNotEditable(){
        // Each matching operation is inserted at index 0, so they end up at the head of
        // listIntervention in reverse order. Nothing checks whether an operation is already in
        // listIntervention.
        if(listOperationsNotEditables.isNotEmpty()){
            for (operation in listOperationsNotEditables){
              if(selectedIntervention.contains(operation)){
                  addIntervention(0, operation)// we add this operation
              }
            }
        }
    }

    /**
     * this function for get from the list of selected interventions sent from maintenance page
     * this list represent the Package selected and the operations.
     * they are added to the list of interventions and marked as selected.
     */
    fun fromMaintenancePage() {

        val operationsFromMaintenance = contextOperations//the list of the packages and operations
        // The setter keeps contextOperations non-null, so in practice the else branch handles an
        // empty list.
        if (operationsFromMaintenance.isNullOrEmpty().not() ) {

            // The whole list is inserted at index 0 in its own order, ahead of any existing
            // entries, which is why firstoperationListSize marks the head.
            addListIntervention(0, operationsFromMaintenance!!)
            for (operation in operationsFromMaintenance) {
                // contains relies on OperationBO equality, so equal operations are not selected
                // twice.
                if (selectedIntervention.contains(operation).not())
                    addSelectedIntervention(operation)
            }

            firstoperationListSize = operationsFromMaintenance.size
        } else {
            firstoperationListSize= 0
        }
    }


    /**
     * this function will execute , in case of the edition of the appointment.
     * for keep the old validated interventions on this page.
     */
    fun fromAppointmentPage(){
        // Only in edition mode, previously selected operations that are missing from
        // listIntervention are re-inserted at index 0, which reverses their order.
        if(this.isInEdition){
            if(selectedIntervention.isNotEmpty()){
                for(operation in selectedIntervention)
                {
                    if(listIntervention.contains(operation).not()){
                        addIntervention(0, operation)
                    }
                }
            }
        }
    }

    fun getSelectedOperationList(): List<OperationBO> {
        // Delegates to the use case, combining the accumulated selectedPackages with
        // listOperationForfait.
        return dealerAppointmentUseCase.getSelectedOperationList(selectedPackages ,listOperationForfait)
    }

    fun addSelectedIntervention(operationBO: OperationBO) {
        // Builds a new list instead of mutating the old one, so any reference taken earlier to
        // selectedIntervention keeps its former contents.
        val interventionsTemp = arrayListOf<OperationBO>()
        selectedIntervention?.let { interventionsTemp.addAll(it) }
        interventionsTemp.add(operationBO)
        selectedIntervention = interventionsTemp
    }

    private fun addIntervention(index: Int, intervention: OperationBO) {
        // Index 0 prepends the intervention; every caller in this class passes 0.
        _listIntervention.add(index, intervention)
    }

    fun addListIntervention(index: Int, listIntervention: List<OperationBO>) {
        // An empty list is skipped, leaving listIntervention unchanged.
        if(listIntervention.isNotEmpty()){
            _listIntervention.addAll(index, listIntervention)
        }
    }

    fun clearListIntervention() {
        _listIntervention.clear()
    }


    fun addSelectedPackages(packages: List<PackageBO>) {
        // Packages accumulate across calls without de-duplication until clearSelectedPackages
        // empties the list.
        if(packages.isNotEmpty()) {
            this.selectedPackages.addAll(packages)
        }
    }

    fun clearSelectedPackages() {
        selectedPackages.clear()
    }
}
