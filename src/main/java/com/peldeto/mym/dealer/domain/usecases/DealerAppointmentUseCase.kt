package com.peldeto.mym.dealer.domain.usecases

import com.base.domain.entities.DealerMYM
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.ParametersRepository
import com.base.domain.repository.SalesforceManagerRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.domain.repository.UserRepository
import com.base.utils.CallBackListener
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.MaintenanceStepBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.PackageBO
import com.peldeto.bouser.mym.rest.mapping.Rdv
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.dealer.domain.repository.CalendarRepository
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep1Repository
import com.peldeto.mym.dealer.domain.repository.DealerAppointmentStep3Repository
import com.peldeto.mym.view.CustomCheckBox
import com.peldeto.mym.view.CustomRadioButton
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DealerAppointmentUseCase(
    private val boUserServiceRepository: BOUserServiceRepository,
    private val dealerAppointmentStep1Repository: DealerAppointmentStep1Repository,
    private val dealerAppointmentStep3Repository: DealerAppointmentStep3Repository,
    private val parametersRepository: ParametersRepository,
    private val unitServiceRepository: UnitServiceRepository,
    private val userRepository: UserRepository,
    private val carRepository: CarRepository,
    private val calendarRepository: CalendarRepository,
    private val salesforceManagerRepository: SalesforceManagerRepository
) {

    fun getUrlCGUDealerAppointment() = parametersRepository.getUrlCGUDealerAppointment()

    //    recreate a new operation from the list of selected packages
    private fun getSelectedOperation(selectedOperation: OperationBO, chosenPackages: MutableList<PackageBO>): OperationBO {
        val selectedOperationBO = OperationBO()
        selectedOperationBO.icon = selectedOperation.icon
        selectedOperationBO.alerts = selectedOperation.alerts
        selectedOperationBO.title = selectedOperation.title
        selectedOperationBO.code = selectedOperation.code
        selectedOperationBO.id = selectedOperation.id
        selectedOperationBO.type = selectedOperation.type

        // An empty selection is stored as null, not as an empty list. An operation with packages
        // but none selected is still added, with packages null.
        if (chosenPackages.size == 0) {
            selectedOperationBO.packages = null
        } else {
            selectedOperationBO.packages = ArrayList(chosenPackages)
        }
        return selectedOperationBO
    }

    private fun getSelectedPackage(
        selectedPackageBO: PackageBO,
        chosenSubPackages: MutableList<PackageBO>
    ): PackageBO {
        val newPackageBO = PackageBO()
        newPackageBO.reference = selectedPackageBO.reference
        newPackageBO.referenceTp = selectedPackageBO.referenceTp
        newPackageBO.title = selectedPackageBO.title
        newPackageBO.descriptions = selectedPackageBO.descriptions
        newPackageBO.nature = selectedPackageBO.nature
        newPackageBO.operation = selectedPackageBO.operation
        newPackageBO.niveauZt = selectedPackageBO.niveauZt
        newPackageBO.typeOperation = selectedPackageBO.typeOperation
        newPackageBO.typeBtob = selectedPackageBO.typeBtob
        newPackageBO.price = selectedPackageBO.price
        newPackageBO.maintenanceStepId = selectedPackageBO.maintenanceStepId
        newPackageBO.operationId = selectedPackageBO.operationId
        newPackageBO.parentReference = selectedPackageBO.parentReference
        // Same rule as the operation: no chosen subpackage means null, not an empty list.
        if (chosenSubPackages.size == 0) {
            newPackageBO.subpackages = null
        } else {
            newPackageBO.subpackages = ArrayList(chosenSubPackages)
        }
        return newPackageBO
    }

    fun toOperationForfaitList(
        isInEdition: Boolean,
        selectedOperationBOs: MutableList<OperationBO>,
        listAppointmentStep1Selected: List<OperationBO>,
        selectedPackages: MutableList<PackageBO>
    ): List<OperationBO> {
        if (!isInEdition) { // sur l'écran il y a une liste d'opération, et à l'intérieur une liste de packages associés.
            // Si un offre forfaitaire est choisie, il faut n'afficher que celle là.
            // si au moins un forfait est choisi parmi celles disponibles dans  l'item d'une opération,
            // il faut un seul item par opération (le title est donc identique) qui contient le package choisi
            // si aucun package n'est choisi, l'item est quand même ajouté, mais sans le packageBO
            val chosenPackages = ArrayList<PackageBO>()
            val chosenSubPackages = ArrayList<PackageBO>()
            // The caller's list is cleared and refilled in place, and that same instance is
            // returned.
            selectedOperationBOs.clear()
            listAppointmentStep1Selected.forEach { selectedOperation ->
                if (selectedOperation.packages != null && selectedOperation.packages.isNotEmpty()) {
                    // Reusing and clearing this list is possible only because getSelectedOperation
                    // copies it into a new ArrayList.
                    chosenPackages.clear()
                    selectedOperation.packages?.let { packages ->
                        packages.forEach { packageChosen ->
                            if (selectedPackages.contains(packageChosen)) {
                                if (packageChosen.subpackages != null && packageChosen.subpackages.isNotEmpty()) {
                                    // Same reuse as chosenPackages; getSelectedPackage copies the
                                    // list before it is cleared here.
                                    chosenSubPackages.clear()
                                    packageChosen.subpackages.forEach { subpackage ->
                                        if (selectedPackages.contains(subpackage)) {
                                            chosenSubPackages.add(subpackage)
                                        }
                                    }
                                    // A package with subpackages is rebuilt so that it keeps only
                                    // the selected subpackages. If none are selected, its
                                    // subpackages become null.
                                    chosenPackages.add(getSelectedPackage(packageChosen, chosenSubPackages))
                                } else {
                                    // A package without subpackages is kept as the same instance,
                                    // not a copy.
                                    chosenPackages.add(packageChosen)
                                }
                            }
                        }
                    }
                    // recreate a new operation with packages
                    selectedOperationBOs.add(getSelectedOperation(selectedOperation, chosenPackages))
                } else {
                    // An operation without packages is kept as the same instance.
                    selectedOperationBOs.add(selectedOperation)
                }
            }
        } else {
            // In edition mode the step-1 operations are taken as they are, with no package
            // filtering.
            selectedOperationBOs.clear()
            selectedOperationBOs.addAll(listAppointmentStep1Selected)
        }
        return selectedOperationBOs
    }
    /**
     * Method used to refresh the total when packages are checked or unchecked.
     */
    fun refreshTotal(selectedOperationBOs: MutableList<OperationBO>): Int {
        var internalTotal = 0
        if (selectedOperationBOs.isNotEmpty()) {
            for (operationBO in selectedOperationBOs) {
                if (operationBO.packages != null && operationBO.packages?.isNotEmpty() == true) {
                    operationBO.packages?.let { packageBOS ->
                        for (packageBO in packageBOS) {
                            // Subpackage prices are added on top of their parent's price, with no
                            // discount. A package at 100 with subpackages at 30 and 20 adds 150.
                            internalTotal += packageBO.price
                            if (packageBO.subpackages != null && packageBO.subpackages.isNotEmpty()) {
                                for (subPackageBO in packageBO.subpackages) {
                                    internalTotal += subPackageBO.price
                                }
                            }
                        }
                    }
                }
            }
        }
        return internalTotal
    }


    // Method to calculate the total cost and discount price of a list of packageBOs
    fun getPackageTotal(
        packageList: List<PackageBO>,
        discount: Int = 0
    ): Pair<Int, Int> {
        var internalTotal = 0
        // A null subpackage list, or a null element in it, counts as 0.
        packageList.forEach { internalTotal += it.price + (it.subpackages?.sumOf { sub -> sub?.price ?: 0 } ?: 0) }

        val discountPrice =
            if (internalTotal > 0 && discount > 0) (100 - discount) * internalTotal / 100 else internalTotal
        return Pair(internalTotal, discountPrice)
    }
    /**
     * Method to check if each sub-package in each package is checked or not.
     */
    fun checkSubPackagesNotChecked(selectedPackages: MutableList<PackageBO>): Boolean {
        if (selectedPackages.isNotEmpty()) {
            selectedPackages.forEach { selectedPackage ->
                if (selectedPackage.subpackages != null && selectedPackage.subpackages.isNotEmpty()) {
                    selectedPackage.subpackages.forEach { subPackage ->
                        if (!selectedPackages.contains(subPackage)) {
                            // Returns true at the first subpackage of a selected package that is
                            // not itself in the selected list. An empty selection returns false.
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
    /**
     * Method calling when operation of case is removed.
     *
     * @param position Index of removed case.
     */
    fun removeSelectedOperation(
        items: ArrayList<OperationBO>,
        position: Int,
        mapRadioPackages: Map<PackageBO, CustomRadioButton>,
        mapCheckboxPackages: Map<PackageBO, CustomCheckBox>
    ) {
        // The packages are read before removeAt, so the removed operation's widgets are unchecked
        // first. The position must be a valid index, or removeAt throws.
        items[position].packages?.takeIf { it.size > 0 }?.forEach { packageBO ->
            removeSelectedPackage(packageBO, mapRadioPackages, mapCheckboxPackages)
        }
        items.removeAt(position)
    }
    /**
     * Method calling when the custom package is removed.
     *
     */
    fun removeSelectedPackage(
        packageBO: PackageBO,
        mapRadioPackages: Map<PackageBO, CustomRadioButton>,
        mapCheckboxPackages: Map<PackageBO, CustomCheckBox>
    ) {
        if (mapRadioPackages.containsKey(packageBO)) {
            mapRadioPackages[packageBO]?.isChecked = false
        }
        if (mapCheckboxPackages.containsKey(packageBO)) {
            mapCheckboxPackages[packageBO]?.isChecked = false
        }
        // if packageBO contains sub-packages, uncheck them.
        if (packageBO.subpackages != null && packageBO.subpackages.size > 0) {
            // Subpackages are unchecked only in the checkbox map, never in the radio map.
            packageBO.subpackages.forEach { subPackageBO ->
                mapCheckboxPackages[subPackageBO]?.isChecked = false
            }
        }
    }
    /**
     * Method checking if a package with the same reference and parent reference
     * is already among the selected packages.
     * if so, returns true.
     * else, returns false.
     *
     */
    fun wasSelected(
        packageBO: PackageBO,
        selectedPackages: List<PackageBO>
    ): Boolean {
        // Packages match by reference and parentReference, not by identity. A copy rebuilt by
        // getSelectedPackage still counts as selected.
        selectedPackages.forEach { selectedPackage ->
            if (packageBO.reference.equals(selectedPackage.reference)
                && packageBO.parentReference.equals(selectedPackage.parentReference)
            ) {
                return true
            }
        }
        return false
    }

    fun isAnyPackageSelected(
        packageBOList: List<PackageBO>?,
        selectedPackages: List<PackageBO>
    ): Boolean {
        // A null package list gives false.
        val items = packageBOList.orEmpty()
        items.forEach { packageBOItem ->
            if (wasSelected(packageBOItem, selectedPackages)) {
                return true
            }
        }
        return false
    }
    /**
     * Method to check if packageBO is in the packages of one of the context operations.
     */
    fun isInMaintenanceStepBOPackage(packageBO: PackageBO, listContextOperations: List<OperationBO>): Boolean {
        listContextOperations.forEach { operationBO ->
            if (operationBO.packages != null && operationBO.packages.size > 0 && operationBO.packages.contains(packageBO)) {
                return true
            }
        }
        return false
    }

    fun getDefaultPriceUnit() = unitServiceRepository.defaultPriceUnit()

    fun reloadOperationsForMaintenanceStep(
        dealerSitegeo: String,
        maintenanceStepBO: MaintenanceStepBO?,
        callback: CallBackListener<List<OperationBO>>
    ) = dealerAppointmentStep1Repository.reloadOperationsForMaintenanceStep(
        dealerSitegeo, maintenanceStepBO, callback
    )


    suspend fun reloadOperations(
                           dealerSitegeo: String,
                           store: Boolean,
                           callback: CallBackListener<List<OperationBO>>) {
        // The repository takes store before dealerSitegeo, the reverse of this method's
        // parameters.
        dealerAppointmentStep1Repository.reloadOperations(store, dealerSitegeo, callback)
    }

    // todo filtrer les intervention, mais pas les forfaitaires
    /**
     * Method to return the operation list, from the list of package, filtered
     * by those which have a specific alert (given by the alertCodes parameter)
     * checked.
     */
    fun getAlerts(operationBOs: List<OperationBO>?,
                  alertCodes: List<String>?): List<OperationBO>? {
        return boUserServiceRepository.filterOperationsListByAlerts(operationBOs?.toMutableList(), alertCodes?.toMutableList())
    }

    /**
     * The cast throws ClassCastException if the repository returns a List that is not an
     * ArrayList.
     */
    fun getLastUserOperation(type: Int) = boUserServiceRepository.getLastUserOperation(userRepository.getUserEmail(),
        carRepository.getSelectedCarVin(), type, null) as ArrayList<OperationBO>

    fun insertForPackagesOrInterventions(operationBOs: List<OperationBO>) {
        dealerAppointmentStep1Repository.insertForPackagesOrInterventions(operationBOs)
    }

    /**
     * Method to get the list of operationBO contained in the
     * operationsListWS from the list of packageBO selected in cbo and rbo interventions.
     * It will be used in the request that will be sent to dealer.
     */
    fun getSelectedOperationList(
        selectedPackages: List<PackageBO>,
        listOperationForfait: List<OperationBO>?
    ): List<OperationBO> {
        val listOperationSelected = ArrayList<OperationBO>()
        // local variables
        val packageBOList: MutableList<PackageBO> = ArrayList(selectedPackages)
        val checkedPackageBOListInner: MutableList<PackageBO> = ArrayList()

        // The copied list is shallow, so clearing here empties the subpackages of the caller's own
        // PackageBO objects. They are then rebuilt only from packages that are present in
        // selectedPackages.
        packageBOList.forEach {
            it.subpackages?.clear()
        }
        // stock each packages in subPackages foreach packageBO
        val itemForDeleting: MutableList<PackageBO> = ArrayList()
        // Any selected package whose parentReference equals another selected package's reference
        // is moved under that package. For example, B with parentReference "A" next to A gives
        // A.subpackages = [B], and B leaves the top level.
        packageBOList.forEachIndexed { _, innerItem ->
            packageBOList.forEachIndexed { _, outerItem ->
                if (innerItem.parentReference == outerItem.reference) {
                    outerItem.subpackages.add(innerItem)
                    itemForDeleting.add(innerItem)
                }
            }
        }
        // Removal happens after both loops, so the list is never changed while it is being
        // iterated.
        packageBOList.removeAll(itemForDeleting.toSet())

        // doing a shallow copy not deep one, = copy reference

        packageBOList.forEach { packageBO ->
            listOperationForfait?.forEach { listOperationBO ->
                if (listOperationBO.packages != null && listOperationBO.packages.contains(packageBO)) {

                    // A package listed under several operations is recorded and added under each
                    // of them.
                    checkedPackageBOListInner.add(packageBO)
                    // The lookup uses OperationBO equality against entries that are new copies
                    // built below. That equality decides whether a package joins an existing group
                    // or starts a new one.
                    if (listOperationSelected.contains(listOperationBO)) {
                        val operationBO =
                            listOperationSelected[listOperationSelected.indexOf(listOperationBO)]
                        operationBO.packages?.add(packageBO)
                    } else {
                        val packageList = OperationBO()
                        packageList.icon = listOperationBO.icon
                        packageList.alerts = listOperationBO.alerts
                        packageList.title = listOperationBO.title
                        packageList.code = listOperationBO.code
                        packageList.id = listOperationBO.id
                        packageList.packages = ArrayList()
                        packageList.packages?.add(packageBO)
                        listOperationSelected.add(packageList)
                    }
                }
            }
        }
        // delete all what is added to listOperationSelected from packageBOList
        packageBOList.removeAll(checkedPackageBOListInner.toSet())
        // remaining packages are grouped in an operation without title or code
        if (packageBOList.size > 0) {
            // Packages that match no operation go into one group with id -1, an empty title and
            // icon, and a null code.
            val packageList = OperationBO()
            packageList.icon = ""
            packageList.alerts = null
            packageList.title = ""
            packageList.code = null
            packageList.id = -1
            packageList.packages = ArrayList()
            packageList.packages?.addAll(packageBOList)
            listOperationSelected.add(packageList)
        }
        return listOperationSelected
    }

    /**
     * Algo to set the list of operationBO and packageBO respectively in
     * selectedInterventions & selectedPackages.
     *
     */
    fun setOperationPackages(operationList: List<OperationBO>,
                             selectedPackages: MutableList<OperationBO>,
                             selectedInterventions: MutableList<OperationBO>) {
        // Both output lists are emptied first, so each call replaces their contents.
        selectedPackages.clear()
        selectedInterventions.clear()
        operationList.forEach {
            when (it.type) {
                // type 0 always goes to packages, type 2 only when it has packages
                0 -> {
                    selectedPackages.add(it)
                }
                2 -> {
                    if (it.packages != null && it.packages.size > 0) {
                        selectedPackages.add(it)
                    } else {
                        selectedInterventions.add(it)
                    }
                }
                else -> {
                    selectedInterventions.add(it)
                }
            }
        }
    }

    /**
     * Returns the dealerAppointmentBO with the given id, or an empty one if none is found.
     */
    suspend fun getDealerAppointment(appointmentId: String) = withContext(Dispatchers.Default) {
        // Never returns null. A missing appointment yields a new, empty DealerAppointmentBO.
        boUserServiceRepository.getDealerAppointment(appointmentId) ?: DealerAppointmentBO()
    }

    suspend fun deleteUserDealerQuotation(vin: String, dealerId: String) = withContext(Dispatchers.Default) {
        boUserServiceRepository.deleteUserDealerQuotation(vin, dealerId)
        // Always true once the delete call returns; an exception from the repository propagates
        // instead.
        true
    }

    /**
     * Method to update a dealerAppointmentBO.
     */
    suspend fun updateDealerAppointment(dealerAppointmentBO: DealerAppointmentBO): Unit = withContext(
        Dispatchers.Default) {
        boUserServiceRepository.updateDealerAppointment(dealerAppointmentBO)
    }

    /**
     * Method to check is the calendarId is still present in the Android calendar,
     * or if the user deleted the event.
     */
    suspend fun isEventIdPresentInCalendar(calendarId: String): Boolean =
        withContext(Dispatchers.Default) {
            calendarRepository.isEventIdPresentInCalendar(calendarId)
        }

    suspend fun isEventPresentFromCursor(calendarId: String): Boolean =
        withContext(Dispatchers.Default) {
            calendarRepository.isEventPresentFromCursor(calendarId)
        }
    /**
     * Method to search DA's id in events description, usefull to update appointmentId from corresponding OIC events.
     */
    suspend fun isAppointmentIdPresentInEventDescription(dealerAppointmentBO: DealerAppointmentBO) = withContext(Dispatchers.Default) {
        // first tells whether an event description contains the appointment id, and second is that
        // event's id.
        val isAppointmentIdPresentBooleanLongPair = calendarRepository.isAppointmentIdPresentInEventDescription(dealerAppointmentBO.id)
        if (isAppointmentIdPresentBooleanLongPair.first) {
            // The event id is stored as the calendar id and persisted at once. The pair is
            // returned unchanged whether or not it was found.
            dealerAppointmentBO.calendarId = isAppointmentIdPresentBooleanLongPair.second.toString()
            boUserServiceRepository.updateDealerAppointment(dealerAppointmentBO)
        }
        isAppointmentIdPresentBooleanLongPair
    }

    fun getUserPhone() = userRepository.getUserPhone()

    fun getUserMobile() = userRepository.getUserMobile()

    fun getUserEmail() = userRepository.getUserEmail()

    // todo à factoriser dans l'activité
    /**
     * Method to set info in dealerAppointmentBO to store in database.
     *
     * @param appointmentBO DealerAppointmentBO to complete.
     */
    fun setAppointment(appointmentBO: DealerAppointmentBO, selectedForfaits: MutableList<OperationBO>): DealerAppointmentBO {
        // The list is assigned by reference, so later changes to selectedForfaits show in the
        // appointment.
        appointmentBO.operations = selectedForfaits
        appointmentBO.creationDate = Date()
        // Every appointment built here is marked as a quotation, with the current time as its
        // creation date.
        appointmentBO.isQuotation = true
        appointmentBO.vin = carRepository.getSelectedCarVin()
        return appointmentBO
    }

    fun insertQuotation(dealerAppointment: DealerAppointmentBO?) {
        boUserServiceRepository.insertQuotation(dealerAppointment);
    }

    /**
     * Method to request the appointment when a dealer and a date are set.
     */
    suspend fun requestAppointment(
        dealerBO: DealerMYM?,
        selectedOperations: List<OperationBO>,
        selectedDate: DealerAgendaBO.TimeSlotBO?,
        comment: String?,
        contactPhone: String?,
        contactOption: Int,
        withMobility: Boolean,
        basketId: Int,
        modificationRdv : Boolean,
        dealerSitegeo : String?,
        idRdvLead : String?,
        valetService : String?,
        callback: CallBackListener<Rdv>
    ) {
        // When the dealer or the date is null, nothing is requested and the callback is never
        // called.
        dealerBO?.let { dealer ->
            selectedDate?.let { date ->
                dealerAppointmentStep3Repository.requestAppointment(
                    dealer, selectedOperations, date, comment, contactPhone, contactOption, withMobility, basketId,
                    modificationRdv, dealerSitegeo, idRdvLead, valetService, callback
                )
            }
        }
    }
    /**
     * Method to convert the dealerBO and its associated data to an appointment.
     */
    fun convertToDealerAppointment(
        dealerBO: DealerBO?,
        data : Rdv,
        selectedOperations: List<OperationBO>?
    ): DealerAppointmentBO = dealerAppointmentStep3Repository.convertToDealerAppointment(dealerBO, data, selectedOperations)

    /**
     * Method to store the appointment in db.
     */
    fun insertOrUpdateAppointment(dealerAppointmentBO: DealerAppointmentBO) {
        dealerAppointmentStep3Repository.insertOrUpdateAppointment(dealerAppointmentBO)
    }

    /**
     * Method to update the dealerAppointmentBO for carAppointment display.
     */
    fun updateDAOForAppointment(
        dealerAppointmentBO: DealerAppointmentBO,
        selectedInterventions: ArrayList<OperationBO>,
        selectedForfaits: ArrayList<OperationBO>,
        alertId: String,
        isDevis: Boolean
    ): ArrayList<OperationBO> {
        // for a quotation, update the appointment in SF.
        if (isDevis) {
            // The Salesforce update runs before the local update, so a failure here stops the
            // local step.
            salesforceManagerRepository.updateDealerAppointment(dealerAppointmentBO)
        }
        // salesforce is updated. Process to local update
        dealerAppointmentStep3Repository.updateDAOForAppointment(dealerAppointmentBO, alertId)
        // Split the interventions: operations with packages go to the forfaits,
        // the others are returned as interventions.
        selectedInterventions.let { operationBOs ->
            val updateInterventions = ArrayList<OperationBO>()
            // Same split as setOperationPackages. selectedForfaits is appended in place, and
            // selectedInterventions itself is left unchanged.
            operationBOs.forEach { operation ->
                when (operation.type) {
                    0 -> {
                        selectedForfaits.add(operation)
                    }
                    2 -> {
                        if (operation.packages != null && operation.packages.isNotEmpty()) {
                            selectedForfaits.add(operation)
                        } else {
                            updateInterventions.add(operation)
                        }
                    }
                    else -> {
                        updateInterventions.add(operation)
                    }
                }

            }
            // This return leaves the whole method, not just the let block, with a new list of the
            // remaining interventions.
            return updateInterventions
        }
    }
}
