/*
 * Assembles the maintenance home timeline and a few related home-screen queries. The main path
 * starts in the public getFutureInterventionsAdapterList: it seeds a list with registration and
 * today items plus an optional alert item. It then hands the list to the private overload, which
 * adds intervention items, sorts, marks states, and inserts year decorators and fixed header,
 * calendar, footer and welcome items. Last, it decides whether mileage is editable. The other
 * methods persist the selected tab, fetch mileage through a callback, load past operations and
 * decide on the one-time DIMBO congratulations alert.
 */
package com.peldeto.mym.maintenance.domain.usecases

import com.base.domain.entities.CarInfoMyM
import com.base.domain.entities.ResultEvent
import com.base.domain.repository.BOUserServiceRepository
import com.base.domain.repository.CarHelperRepository
import com.base.domain.repository.CarRepository
import com.base.domain.repository.MymUserCarBOEligibilityRepository
import com.base.domain.repository.PIMSTripNDriveRepository
import com.base.domain.repository.ResourcesRepository
import com.base.domain.repository.SharedPreferenceRepository
import com.base.domain.repository.UserRepository
import com.base.domain.usecases.GetCurrentAlertsUseCase
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.base.utils.getDifferenceDays
import com.base.utils.isSameDay
import com.peldeto.bouser.mym.bo.OperationBO
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO
import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo
import com.peldeto.mym.maintenance.domain.entities.FutureOVAdapterData
import com.peldeto.mym.maintenance.view.items.ItemAlertOV
import com.peldeto.mym.maintenance.view.items.ItemCalendarOV
import com.peldeto.mym.maintenance.view.items.ItemDecoratorYearOV
import com.peldeto.mym.maintenance.view.items.ItemFooterOV
import com.peldeto.mym.maintenance.view.items.ItemHeaderOV
import com.peldeto.mym.maintenance.view.items.ItemIntervention
import com.peldeto.mym.maintenance.view.items.ItemRegistrationOV
import com.peldeto.mym.maintenance.view.items.ItemTodayOV
import com.peldeto.mym.maintenance.view.items.ItemWelcomeOV
import com.peldeto.mym.maintenance.view.items.OVItemTimeline
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Combines many repositories; the internal dependencies are visible to other code in the module,
 * the rest stay private to this use case.
 */
class MaintenanceHomeUseCase(private val sharedPreferenceRepository: SharedPreferenceRepository,
                             private val carHelperRepository: CarHelperRepository,
                             internal val carRepository: CarRepository,
                             internal val maintenanceUseCase: MaintenanceUseCase,
                             private val boUserServiceRepository: BOUserServiceRepository,
                             private val userRepository: UserRepository,
                             private val mymUserCarBOEligibilityRepository: MymUserCarBOEligibilityRepository,
                             private val getCurrentAlertsUseCase: GetCurrentAlertsUseCase,
                             internal val resourcesRepository: ResourcesRepository,
                             private val pimsTripNDriveRepository: PIMSTripNDriveRepository) {

    fun setCurrentTab(tabNumber: Int) {
        sharedPreferenceRepository.setCurrentMaintenanceTab(tabNumber)
    }

    fun getCurrentTabNumber() = sharedPreferenceRepository.getCurrentMaintenanceTab()

    /**
     * The callback gets -1 when no car is selected. A successful lookup with no mileage also gives
     * -1, not the stored car mileage. The stored mileage is used only when the lookup reports an
     * error.
     */
    fun getCarMileage(mileageCallback: (Long)->Unit) {
        val car = carRepository.getSelectedCar()
        if(car == null) mileageCallback(-1L)
        else {
            carHelperRepository.getLastCarInfo(carRepository.getSelectedCarVin(), object : CallBackListener<CarInfoMyM?> {
                override fun invoke(carInfo: CarInfoMyM?) {
                    mileageCallback(carInfo?.mileage?.toLong() ?: -1L)
                }

                override fun onError(error: Failure) {
                    mileageCallback(car.mileage ?: -1L)
                }
            })
        }
    }

    /**
     * Runs on the Default dispatcher. Both branches end in the private overload;
     * futureOVAdapterData.alertList is set only when the alerts call succeeds.
     */
    suspend fun getFutureInterventionsAdapterList(maintenanceInterventionsInfo: MaintenanceInterventionsInfo, isZoom: Boolean): ResultEvent<FutureOVAdapterData> = withContext(Dispatchers.Default) {
        val futureOVAdapterData = FutureOVAdapterData().apply { this.isZoom = isZoom }
        val mainList: MutableList<OVItemTimeline> = mutableListOf()
        mainList += ItemRegistrationOV(maintenanceInterventionsInfo.registrationDate)

        val todayDate = Date()
        // With no selected car or no stored mileage, the today item shows 0 rather than the -1
        // used by getCarMileage.
        val mileage = carRepository.getSelectedCar()?.mileage ?:0L
        mainList += ItemTodayOV(todayDate, mileage)

        val alertList = mutableListOf<AlertBO>()
        val alertsResult = getCurrentAlertsUseCase()
        if(alertsResult is ResultEvent.Success) {
            alertsResult.value.forEach {
                // An alert is kept only if its title resource name resolves to a non-empty string,
                // so alerts without a displayable title are dropped.
                val alertTitle = resourcesRepository.getStringResourceByName(maintenanceUseCase.getAlertTitle(it.toMMX()))
                if (!alertTitle.isNullOrEmpty())
                    alertList += it.toMMX()
            }
            if (alertList.isNotEmpty())
                // The alert item is dated now, so sorting places it on the same day as the today
                // item.
                mainList += ItemAlertOV(Date(), alertList)
            futureOVAdapterData.alertList = alertList
            return@withContext getFutureInterventionsAdapterList(maintenanceInterventionsInfo, mainList, isZoom, futureOVAdapterData)
        }
        return@withContext getFutureInterventionsAdapterList(maintenanceInterventionsInfo, mainList, isZoom, futureOVAdapterData)
    }

    private suspend fun getFutureInterventionsAdapterList(
            maintenanceInterventionsInfo: MaintenanceInterventionsInfo,
            mainList: MutableList<OVItemTimeline>,
            isZoom: Boolean,
            futureOVAdapterData: FutureOVAdapterData
    ): ResultEvent<FutureOVAdapterData> {
        // An intervention can yield two items sharing the same intervention object: one at its due
        // date and one at its overdue date.
        for (intervention in maintenanceInterventionsInfo.interventions) {
            if(intervention.dateDue != null) mainList.add(ItemIntervention(intervention.dateDue!!, intervention))
            if(intervention.dateOverdue != null) mainList.add(ItemIntervention(intervention.dateOverdue!!, intervention))
        }

        // Sorting must happen before the state pass below, which relies on list position relative
        // to the today item.
        sortInterventionsAdapterList(mainList)

        val itemTodayOV:ItemTodayOV? = mainList.filterIsInstance(ItemTodayOV::class.java).firstOrNull()
        itemTodayOV?.let { todayOV ->
            val todayDate = Date()
            // Starts true so every intervention positioned ahead of the today item counts as
            // before today. Registration and alert items are ignored by the when.
            var isBeforeToday = true
            mainList.forEach { item ->
                when (item) {
                    is ItemTodayOV -> {
                        isBeforeToday = false
                    }
                    is ItemIntervention -> {
                        if (isBeforeToday) {
                            // Listed before today: flagged as soon when due within 30 days
                            var days = getDifferenceDays(todayDate, item.date)
                            // Any non-positive difference also passes this check, as does a gap of
                            // exactly 30 days.
                            val nextIn30 = days <= 30L
                            if (nextIn30) {
                                item.state = 1
                                todayOV.isNextMaintenanceSoon = nextIn30
                            }
                        } else {
                            // Listed after today: flagged as overdue
                            item.state = 2
                            todayOV.isNextMaintenanceSoon = true
                        }
                    }
                }
            }
        }

        // In the non-zoom view, a decorator is added for each new year met while walking the
        // sorted list. Starting currentYear at 0 guarantees the first item opens a year. For items
        // in 2023, 2023 and 2024, two decorators are made, dated 31 Dec 2023 23:59:59 and 31 Dec
        // 2024 23:59:59. The second sort then moves each into place by its date.
        if (!isZoom) {
            val sdf = SimpleDateFormat("yyyy")
            var currentYear = 0
            val listDecorator = mutableListOf<OVItemTimeline>()
            for (item in mainList) {
                val year = sdf.format(item.date).toInt()
                if (year != currentYear) {
                    val date = GregorianCalendar(year, Calendar.DECEMBER, 31,23,59,59).time
                    listDecorator += (ItemDecoratorYearOV(date))
                    currentYear = year
                }
            }
            mainList.addAll(listDecorator)

            sortInterventionsAdapterList(mainList)
        }
        // The header, calendar and footer are added after all sorting so they stay at the ends
        // regardless of dates.
        mainList.add(0, ItemHeaderOV(null))
        mainList += ItemCalendarOV(null)
        mainList += ItemFooterOV(null)

        // Clearing the flag right after use means the welcome item appears in only one build and
        // sits above the header.
        if (maintenanceUseCase.getWelComeFlag()) {
            mainList.add(0, ItemWelcomeOV(null))
            maintenanceUseCase.setWelComeFlag(false)
        }
        futureOVAdapterData.list = mainList

        // A car that is not connected always allows manual mileage. For a connected car, mileage
        // stays editable unless the latest trip exists and has a non-null carInfoEnd. A missing
        // trip or a failed request also leaves it editable. The result is a Success in every path.
        if(!maintenanceUseCase.getConnectedCar()) {
            futureOVAdapterData.isMileageEditable = true
            return ResultEvent.Success(futureOVAdapterData)
        }
        val result = pimsTripNDriveRepository.getLatestTrip(carRepository.getSelectedCarVin())
        if (result is ResultEvent.Success) {
            result.value?.let {
                futureOVAdapterData.isMileageEditable = it.carInfoEnd == null
            } ?: kotlin.run {
                futureOVAdapterData.isMileageEditable = true
            }
        } else {
            futureOVAdapterData.isMileageEditable = true
        }
        return ResultEvent.Success(futureOVAdapterData)
    }

    /**
     * The first two arguments are swapped, so the order is whatever compareMaintenanceDate gives
     * with o2 before o1. For two items on the same day, an intervention is placed ahead of a
     * non-intervention. For example, o1 is an intervention and o2 is the today item: the result is
     * 0 - 1 = -1, so o1 comes first. A null date is treated as the current moment for the same-day
     * check.
     */
    private fun sortInterventionsAdapterList(mainList: MutableList<OVItemTimeline>) {
        mainList.sortWith(Comparator { o1, o2 ->
            return@Comparator if (isSameDay(o2.date?:Date(), o1.date?:Date())) {
                (if (o2 is ItemIntervention) 1 else 0) - (if (o1 is ItemIntervention) 1 else 0)
            } else {
                maintenanceUseCase.compareMaintenanceDate(o2.date, o1.date)
            }
        })
    }

    /**
     * Delegates to the repository on the Default dispatcher so the call does not block the
     * caller's thread.
     */
    suspend fun getLastUserOperations(type: Int, filterAlertCodes: List<String>): List<OperationBO> = withContext(Dispatchers.Default) {
        return@withContext boUserServiceRepository.getLastUserOperations(type, filterAlertCodes)
    }

    /**
     * Returns true at most once per VIN. The car must be eligible and its DIMBO contract status
     * must be 2, and the disable flag is stored before returning true, so later calls for that VIN
     * return false.
     */
    suspend fun showDimboCongratulationsAlert(): Boolean = withContext(Dispatchers.Default) {
        val currentCar = carRepository.getSelectedCar()
        if (currentCar != null && mymUserCarBOEligibilityRepository.hasEligibility(currentCar, "dimbo")) {
            val userContract = userRepository.getUserContract(currentCar.vin, "DIMBO")
            userContract?.let {
                // Status 2: contract activated
                if (userContract.status == 2 &&
                    !sharedPreferenceRepository.isDisableDimboCongrats(currentCar.vin)) {
                    sharedPreferenceRepository.setDisableDimboCongrats(currentCar.vin)
                    return@withContext true
                }
            }
        }
        return@withContext false
    }
}
