/*
 * Holds the state of one dealer appointment screen and delegates each piece of work to the
 * injected use cases, reporting outcomes to the view through LiveData. Loading starts in
 * fetchAppointment, which reads the appointment for dealerAppointmentId and signals either an
 * error or a UI refresh. The calendar checks share one busy flag: each sets it, asks the use case
 * about the calendar event, and publishes whether the event exists. Most methods read
 * dealerAppointment, so it must be loaded or assigned before they run; isDealerInitialized reports
 * whether that has happened.
 */
package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.bouser.mym.bo.DealerAppointmentBO
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.bouser.mym.bo.PackageBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.dealer.domain.usecases.DealerAppointmentUseCase
import com.peldeto.mym.dealer.domain.usecases.IsOnlyYouFeatureAvailableUseCase

class DealerAppointmentStep4FragmentViewModel(
        private val dealerAppointmentUseCase: DealerAppointmentUseCase,
        private val getCurrentBrandUseCase: GetCurrentBrandUseCase,
        private val isOnlyYouFeatureAvailableUseCase: IsOnlyYouFeatureAvailableUseCase
) : BaseFragmentViewModel() {

    /**
     * Reading this before fetchAppointment or a caller assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dealerAppointment: DealerAppointmentBO
    /**
     * While this stays empty, fetchAppointment does nothing and neither fetch LiveData fires.
     */
    var dealerAppointmentId: String = ""
    var dealerBO: DealerBO? = null
    var selectedPackages: MutableList<OperationBO> = mutableListOf()
    var selectedInterventions: MutableList<OperationBO> = mutableListOf()
    var selectedForfaits: MutableList<OperationBO> = mutableListOf()
    var selectedDate: DealerAgendaBO.TimeSlotBO? = null
    var valetServiceSelected: String? = ""
    var withMobility: Boolean = false
    lateinit var phone: String
    lateinit var comment: String
    var editCommentLineCount: Int = 1
    var lastEventIdSize: Int = 0
    var isDevis: Boolean = false
    var isFromOLBFlow: Boolean = false
    var isInEdition: Boolean = false

    var isEventClicked: Boolean = false

    private val _isDevisDeleted: MutableLiveData<Boolean> = MutableLiveData()
    val isDevisDeleted get(): LiveData<Boolean> = _isDevisDeleted


    private val _isEventPresentInCalendar: MutableLiveData<Boolean> = MutableLiveData()
    val isEventPresentInCalendar get(): LiveData<Boolean> = _isEventPresentInCalendar

    /**
     * Exposed only through isEventPresentInCalenderFromCursor(), not through a property.
     */
    private val _isEventPresentInCalenderFromCursor: MutableLiveData<Boolean> = MutableLiveData()

    private val _isButtonEventWorkingStart: MutableLiveData<Boolean> = MutableLiveData()
    val isButtonEventWorkingStart get(): LiveData<Boolean> = _isButtonEventWorkingStart

    private val _updateUI: MutableLiveData<Boolean> = MutableLiveData()
    val updateUI: LiveData<Boolean> get() = _updateUI

    private val _isDealerAppointmentFetchError: MutableLiveData<Boolean> = MutableLiveData()
    val isDealerAppointmentFetchError get(): LiveData<Boolean> = _isDealerAppointmentFetchError

    fun isEventPresentInCalenderFromCursor(): LiveData<Boolean> {
        return _isEventPresentInCalenderFromCursor
    }

    fun fetchAppointment() {
        if (dealerAppointmentId.isNotEmpty()) {
            launch {
                dealerAppointment = dealerAppointmentUseCase.getDealerAppointment(dealerAppointmentId)
                // An appointment without id means the fetch failed
                if (dealerAppointment.id.isNullOrEmpty()) {
                    // For each completed fetch, exactly one of the error LiveData and updateUI is
                    // posted.
                    _isDealerAppointmentFetchError.postValue(true)
                } else {
                    _updateUI.postValue(true)
                }
            }
        }
    }

    fun setPackages() {

        val newDeliveryOptions = dealerAppointment.operations
        // The view model's own selection lists are passed as the same mutable objects, not as
        // copies.
        dealerAppointmentUseCase.setOperationPackages(newDeliveryOptions, selectedPackages, selectedInterventions)
    }

    fun deleteDevis() {

        launch {
            // The stored appointment's vin and id identify the quotation, so the appointment must
            // already be loaded.
            _isDevisDeleted.value = dealerAppointmentUseCase.deleteUserDealerQuotation(dealerAppointment.vin, dealerAppointment.id)
        }
    }

    fun getDefaultPriceUnit(): String = dealerAppointmentUseCase.getDefaultPriceUnit()

    /**
     * The discount defaults to 0 when the caller omits it.
     */
    fun getPackageTotal(packageList: List<PackageBO>, discount : Int = 0): Pair<Int, Int> = dealerAppointmentUseCase.getPackageTotal(packageList,discount)


    fun isEventIdPresentInCalendar() {
        launch {
            // The busy flag stays true while the use case queries the calendar and is cleared at
            // the end of this block.
            _isButtonEventWorkingStart.value = true
            val isEventPresent: Boolean = dealerAppointmentUseCase.isEventIdPresentInCalendar(dealerAppointment.calendarId)
            // If the calendar no longer holds the event, the stale calendarId is cleared and the
            // appointment is saved, so later checks do not look up a missing event.
            if (!isEventPresent) {
                dealerAppointment.calendarId = null
                dealerAppointmentUseCase.updateDealerAppointment(dealerAppointment)
            }
            _isButtonEventWorkingStart.value = false
            // Presence is published only after the busy flag has been reset.
            _isEventPresentInCalendar.value = isEventPresent
        }
    }

    fun eventNotPresentInCalendar() {
        // Marks the event absent without querying the calendar or changing the appointment.
        _isEventPresentInCalendar.value = false
    }

    fun checkAppointmentAddedInCalendar() {
        launch {
            _isButtonEventWorkingStart.value = true
            // The first value says whether a matching event was found and the second is its event
            // id; for example, (true, 42) sets calendarId to "42".
            val getIdPresent: Pair<Boolean, Long> = dealerAppointmentUseCase.isAppointmentIdPresentInEventDescription(dealerAppointment)
            if (getIdPresent.first) {
                // When the event is found, only the in-memory appointment gets the id;
                // updateDealerAppointment runs only in the not-found branch.
                dealerAppointment.calendarId = getIdPresent.second.toString()
                _isEventPresentInCalendar.value = true
            } else {
                dealerAppointment.calendarId = null
                dealerAppointmentUseCase.updateDealerAppointment(dealerAppointment)
                _isEventPresentInCalendar.value = false
            }
            _isButtonEventWorkingStart.value = false
        }
    }

    fun isDS(): Boolean {
        return getCurrentBrandUseCase.isDS()
    }

    fun isPeugeot(): Boolean {
        return getCurrentBrandUseCase.isPeugeot()
    }

    fun isCitroen(): Boolean {
        return getCurrentBrandUseCase.isCitroen()
    }

    fun getUserPhone(): String {
        // A null phone becomes "", and getUserMobile handles null the same way.
        return dealerAppointmentUseCase.getUserPhone().orEmpty()
    }

    fun getUserMobile(): String {
        return dealerAppointmentUseCase.getUserMobile().orEmpty()
    }

    fun getUserEmail(): String {
        return dealerAppointmentUseCase.getUserEmail()
    }


    fun setAppointment() {
        // Replaces the held appointment with the one the use case returns, built from it and
        // selectedForfaits.
        dealerAppointment = dealerAppointmentUseCase.setAppointment(dealerAppointment, selectedForfaits)
    }

    fun insertQuotation() {
        dealerAppointmentUseCase.insertQuotation(dealerAppointment)
    }

    fun isDealerInitialized(): Boolean {
        // Checks the lateinit backing field by reference, so it never throws.
        return ::dealerAppointment.isInitialized
    }

    fun isEventPresent() {
        launch {
            _isButtonEventWorkingStart.value = true
            // This result goes to its own LiveData and, unlike the other checks, leaves calendarId
            // unchanged.
            _isEventPresentInCalenderFromCursor.value = dealerAppointmentUseCase.isEventPresentFromCursor(dealerAppointment.calendarId)

            _isButtonEventWorkingStart.value = false
        }
    }

    /**
     * A null from the use case is returned unchanged.
     */
    fun isOnlyYouFeatureAvailable(): Boolean? = isOnlyYouFeatureAvailableUseCase.invoke()
}
