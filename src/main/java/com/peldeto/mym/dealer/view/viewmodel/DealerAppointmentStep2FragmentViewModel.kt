/*
 * Keeps the state of an appointment slot picker for one dealer agenda and hands it to
 * DealerAppointmentStep2UseCase, which does the filtering, padding of missing days and slot
 * layout. Callers pass the agenda returned by getFilteredAgendaBO into the other helpers, and the
 * model adds its own selectedDate and rowCount. getDealerAgenda loads an agenda asynchronously and
 * publishes it through mergeAgendaBO. On failure it instead publishes an empty agenda and an error
 * through dealerAgendaError. The hour filter is held as a position and a derived start hour, which
 * updateFilterSelectedPosition keeps in step.
 */
package com.peldeto.mym.dealer.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.bouser.mym.bo.DealerAgendaBO
import com.peldeto.mmx.dealers.idealers.bo.DealerBO
import com.peldeto.mym.dealer.domain.entities.DayItem
import com.peldeto.mym.dealer.domain.entities.DealerAgendaBOError
import com.peldeto.mym.dealer.domain.entities.SlotItem
import com.peldeto.mym.dealer.domain.usecases.DealerAppointmentStep2UseCase
import com.peldeto.mym.dealer.view.fragments.DealerAppointmentStep2Fragment
import java.util.TreeMap

class DealerAppointmentStep2FragmentViewModel(val dealerAppointmentUseCase: DealerAppointmentStep2UseCase) : BaseFragmentViewModel() {
    var dealerBO: DealerBO? = null
    var agendaBO: DealerAgendaBO? = null
    var filterFromHour: String? = null
    /**
     * Index into DealerAppointmentStep2Fragment.HOUR_FILTERS; 0 means no hour filter, and then
     * filterFromHour is null.
     */
    var filterSelectedPosition = 0

    /**
     * Currently chosen slot; isInFilter checks its startTime, and the slot goes to the use case to
     * build rows and find the selected position.
     */
    var selectedDate: DealerAgendaBO.TimeSlotBO? = null

    private var _mergeAgendaBO: MutableLiveData<DealerAgendaBO> = MutableLiveData()
    var mergeAgendaBO: LiveData<DealerAgendaBO> = _mergeAgendaBO
    private var _dealerAgendaError: MutableLiveData<DealerAgendaBOError> = MutableLiveData()
    var dealerAgendaError: LiveData<DealerAgendaBOError> = _dealerAgendaError

    /**
     * Passed to the use case by getTmpData and getAlreadySelectedPosition.
     */
    var rowCount: Int = 10
    /**
     * Starts at 1 and is only replaced when setMaxSlotsInADay is called.
     */
    var maxSlotsInADay: Int = 1

    fun getFilteredAgendaBO(): DealerAgendaBO? {
        return dealerAppointmentUseCase.getFilteredAgendaBO(agendaBO, filterFromHour)
    }

    fun setMaxSlotsInADay(filteredAgendaBO: DealerAgendaBO?) {
        maxSlotsInADay = dealerAppointmentUseCase.getMaxSlotsInADay(filteredAgendaBO)
    }

    fun fillMissingDays(filteredAgendaBO: DealerAgendaBO?): DealerAgendaBO? {
        return dealerAppointmentUseCase.fillMissingDays(filteredAgendaBO)
    }

    fun getTmpDays(filteredAgendaBO: DealerAgendaBO?): List<DayItem> {
        return dealerAppointmentUseCase.getTempDays(filteredAgendaBO)
    }

    fun getTmpData(filteredAgendaBO: DealerAgendaBO?, isFiltering: Boolean, isReloading: Boolean): List<SlotItem> {
        return dealerAppointmentUseCase.getTmpData(filteredAgendaBO, selectedDate, isFiltering, isReloading, rowCount)
    }

    fun getAlreadySelectedPosition(filteredAgendaBO: DealerAgendaBO?, isFiltering: Boolean, isReloading: Boolean): Int {
        return dealerAppointmentUseCase.getAlreadySelectedPosition(filteredAgendaBO, selectedDate, isFiltering, isReloading, rowCount)
    }

    fun isInFilter(): Boolean {
        return dealerAppointmentUseCase.isInFilter(selectedDate?.startTime, filterFromHour)
    }

    /**
     * Returns null rather than false when no agenda has been set.
     */
    fun isShowDiscount() = agendaBO?.hasDiscount()

    fun addDays(dayString: String, count: Int): String = dealerAppointmentUseCase.addDays(dayString, count)

    /**
     * The loader is shown before launching and hidden in both callbacks; postValue lets the
     * callbacks publish from any thread.
     */
    fun getDealerAgenda(dealerSiteGeo: String, startDate: String, endDate: String) {
        showLoader()
        launch {
            dealerAppointmentUseCase.getDealerAgenda(dealerSiteGeo, startDate, endDate, object : CallBackListener<DealerAgendaBO> {
                override fun invoke(result: DealerAgendaBO) {
                    hideLoader()
                    _mergeAgendaBO.postValue(result)
                }

                override fun onError(error: Failure) {
                    hideLoader()
                    // Publish an empty agenda for the requested range so the view can still render
                    _mergeAgendaBO.postValue(DealerAgendaBO().apply {
                        mapAvailability = TreeMap()
                        this.startDay = startDate
                        this.endDay = endDate
                    })
                    // Posted after the empty agenda, so observers get both a range to draw and the
                    // failure's code and label.
                    _dealerAgendaError.postValue(DealerAgendaBOError().apply {
                        errorCode = error.errorCode
                        errorLabel = error.errorLabel
                    })
                }
            })
        }
    }

    fun updateFilterSelectedPosition(position: Int) {
        filterSelectedPosition = position
        // For example, position 0 gives null and position 2 gives HOUR_FILTERS[2].
        filterFromHour = if (filterSelectedPosition == 0) null else DealerAppointmentStep2Fragment.HOUR_FILTERS[filterSelectedPosition]
    }
}
