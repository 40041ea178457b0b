package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.PackageBO
import com.peldeto.mym.dealer.domain.usecases.DealerAppointmentUseCase
import com.peldeto.mym.view.CustomCheckBox
import com.peldeto.mym.view.CustomRadioButton

/**
 * Holds the step 1 selection state, packages, operations and comment, across the fragment's view
 * recreation.
 */
class DealerApptStep1SelectedFragmentViewModel(
    private val dealerAppointmentUseCase: DealerAppointmentUseCase
) : BaseFragmentViewModel() {


    /**
     * Flag set when the appointment is in edition mode
     */
    var isInEdition = false
    /**
     * packageRB selected
     */
    var mapRadioPackages = HashMap<PackageBO, CustomRadioButton>()
    // packages selected to display details in selection screen
    var selectedPackages = ArrayList<PackageBO>()
    /**
     * packagesCB selected
     */
    var mapCheckboxPackages = HashMap<PackageBO, CustomCheckBox>()
    /**
     * complete list contextual operations
     */
    var listContextOperations = ArrayList<OperationBO>()
    /**
     *  Expand state for all operations selected
     */
    val expandedState: MutableList<Boolean> = ArrayList()
    /**
     *  User's comments
     */
    var comment: String = ""

    // last contextual operations selection, used to update list in dropdown
    var listAppointmentStep1Selected = ArrayList<OperationBO>()
    // original list of operations selected
    var selectedOperationBOs: ArrayList<OperationBO> = ArrayList()


    /**
     * Only this class writes the total. Observers get the read-only LiveData below.
     */
    private val _total: MutableLiveData<Int> = MutableLiveData()
    var total: LiveData<Int> = _total

    /**
     *  Remove operation from the list selected operations
     *
     */
    fun removeSelectedOperation(position: Int) {
        // Position indexes listAppointmentStep1Selected. Both package maps are passed along with
        // it so the removal can take account of the radio and checkbox packages.
        dealerAppointmentUseCase.removeSelectedOperation(
            listAppointmentStep1Selected,
            position,
            mapRadioPackages,
            mapCheckboxPackages
        )

    }

    /**
     * Removes the selected operations selected that are in the package passed by argument
     * first try to remove packageRB operation
     * second try to remove packageCB operation
     *
     */
    fun removeSelectedPackage(packageBO: PackageBO) {
        dealerAppointmentUseCase.removeSelectedPackage(packageBO, mapRadioPackages, mapCheckboxPackages)
    }

    /**
     * Check if the package was selected
     *
     */
    fun wasSelected(packageBO: PackageBO): Boolean {
        // Answers from selectedPackages, which only refreshSelection rebuilds from the current
        // button states.
        return dealerAppointmentUseCase.wasSelected(packageBO, selectedPackages)
    }

    /**
     * Checks if any package in the passed list is among the selected packages
     *
     */
    fun isAnyPackageSelected(packageBOList: List<PackageBO>?): Boolean {
        return dealerAppointmentUseCase.isAnyPackageSelected(packageBOList, selectedPackages)
    }

    /**
     *  Checks if the package belongs to a maintenance step of the contextual operations
     *
     */
    fun isInMaintenanceStepBOPackage(packageBO: PackageBO): Boolean {
        return dealerAppointmentUseCase.isInMaintenanceStepBOPackage(packageBO, listContextOperations)
    }

    /** Return the default currency to use when formatting financial informations */
    fun getDefaultPriceUnit(): String {
        return dealerAppointmentUseCase.getDefaultPriceUnit()
    }

    /** Return the dealer appointment url CGU */
    fun getUrlCGUDealerAppointment(): String {
        return dealerAppointmentUseCase.getUrlCGUDealerAppointment()
    }

    /**
     * Conversion method  to be able to be displayed in the
     * appointment sequence (last screen)
     * api expects list of  forfait packageList so every single operation selected creates a forfait
     */
    fun toOperationForfaitList(): List<OperationBO> {
        // The result depends on isInEdition, so set that flag before converting.
        return dealerAppointmentUseCase.toOperationForfaitList(isInEdition, selectedOperationBOs, listAppointmentStep1Selected, selectedPackages)
    }

    /**
     * Calc again the packages selected from the checked radio buttons and checkboxes
     *
     */
    fun refreshSelection() { // generate selectedPackages again
        // Clearing first drops packages whose button was unchecked since the last call. Radio
        // packages come before checkbox packages, but order within each group follows HashMap
        // iteration, not the order of selection. A package keyed in both maps is added twice.
        selectedPackages.clear()
        for ((key, value) in mapRadioPackages) {
            if (value.isChecked()) {
                selectedPackages.add(key)
            }
        }
        for ((key, value) in mapCheckboxPackages) {
            if (value.isChecked()) {
                selectedPackages.add(key)
            }
        }
    }

    /**
     * Refresh the total price of the selected operation and  update UI
     *
     */
    fun refreshTotal() {
        // LiveData.setValue must run on the main thread. Use postValue if this is ever called from
        // a background thread.
        _total.value = dealerAppointmentUseCase.refreshTotal(selectedOperationBOs)
    }


    //    When the user selects an RB and CB that contains this RB,
    //    the RB appears unchecked, this method is to ensure that does not exist such situation,
    //    but the ideal is to change the adapter so that the RB accept being checked when the CB is select.
    fun checkSubPackagesNotChecked(): Boolean {
        // Reads selectedPackages, so call refreshSelection first or the check runs against stale
        // checkbox and radio states.
        return dealerAppointmentUseCase.checkSubPackagesNotChecked(selectedPackages)
    }
}
