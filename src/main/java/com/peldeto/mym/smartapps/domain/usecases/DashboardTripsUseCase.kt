/*
 * Gathers dashboard trip figures for the selected car and passes one DashboardTripData to the
 * view-model callback. invoke first asks for the filtered unseen-trip count, and only inside that
 * callback reads the total count and the category grouping, formatting counts without decimals.
 * sortMapDataKeys orders categories by trip count and keeps only enabled ones. On error, only the
 * error code is set before the same callback fires.
 */
package com.peldeto.mym.smartapps.domain.usecases

import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.repository.CarRepository
import com.base.domain.repository.TripsProviderRepository
import com.base.domain.repository.UnitServiceRepository
import com.base.utils.CallBackListener
import com.base.utils.Failure
import com.peldeto.logger.LogCategory
import com.peldeto.logger.MyMLogger
import com.peldeto.mym.smartapps.domain.entities.DashboardTripData

/**
 * DashboardTripsUseCase
 **/
class DashboardTripsUseCase(
    internal val tripsProviderRepository: TripsProviderRepository,
    internal val unitServiceRepository: UnitServiceRepository,
    private val carRepository: CarRepository
) {

    /**
     * Dashboard TTP data
     */
    operator fun invoke(callbackViewModel: (DashboardTripData) -> Unit) {
       var dashboardTripData = DashboardTripData()
        val vin = carRepository.getSelectedCarVin()
        // With an empty VIN nothing is requested, and the callback is never invoked.
        if (vin.isNotEmpty()) {
            tripsProviderRepository.getUnseenTripsCountFiltered(vin, object : CallBackListener<Int> {
                override fun invoke(result: Int) {
                    val newTripsCount =
                        unitServiceRepository.getNumberFormatNoDec().format(result)
                    dashboardTripData.newTripsCount = newTripsCount

                    val tripCountForCurrentCar =
                        tripsProviderRepository.getTripsNumberForCurrentCar()
                    val tripCountForCurrentCarForDisplay =
                        unitServiceRepository.getNumberFormatNoDec().format(tripCountForCurrentCar)
                    dashboardTripData.tripCountForCurrentCar = tripCountForCurrentCarForDisplay

                    val tripCategoryMap = tripsProviderRepository.groupByCategories()
                    dashboardTripData.tripCategoryMap = tripCategoryMap
                    dashboardTripData.tripCategoryMapKeysSortedList = sortMapDataKeys(tripCategoryMap)
                    var uncategorized = 0
                    for (item in tripCategoryMap.keys) {
                        // Keys with an id below 1 count as uncategorized. If several such keys
                        // exist, the last one iterated wins, because the count is overwritten
                        // rather than summed.
                        if (item.id < 1) {
                            uncategorized = tripCategoryMap[item]?.size ?: 0
                        }
                    }
                    // This is true only when every trip of the car is uncategorized and at least
                    // one trip exists. For example, 5 of 5 gives true, while 0 of 0 gives false.
                    dashboardTripData.isOtherCategoriesVisible =
                        (uncategorized == tripCountForCurrentCar) && (uncategorized != 0)
                    callbackViewModel(dashboardTripData)
                }

                override fun onError(error: Failure) {
                    // A null error code becomes 0, and every other field keeps its default.
                    dashboardTripData.errorCode = error.errorCode ?: 0
                    callbackViewModel(dashboardTripData)
                    MyMLogger.i(LogCategory.UX, "getUnseenTripsCountFiltered error")
                }
            })
        }

    }

    /**
     * Sort map data increasing order of trip count, keeping enabled categories only
     * @param tripCategoryMap
     * @return tripCategoryMapKeysSortedList
     */
    internal fun sortMapDataKeys(tripCategoryMap: Map<TripCategoryMyM, List<TripBOMyM>?>): List<TripCategoryMyM> {
        // Copying the keys lets them be sorted without touching the map. Disabled categories are
        // removed after sorting, so the enabled ones keep their sorted order.
        val tripCategoryMapKeysList: MutableList<TripCategoryMyM> =
            ArrayList(tripCategoryMap.keys)

        //Sort de data value
        tripCategoryMapKeysList.sortWith(
            Comparator<TripCategoryMyM> { tct0, tct1 ->
                val sizeTrip0 = tripCategoryMap[tct0]?.size ?: 0
                val sizeTrip1 = tripCategoryMap[tct1]?.size ?: 0
                // Sorts ascending by trip count, with a missing or null list counting as 0. For
                // example, sizes 3 and 1 give 2, so the one-trip category comes first. sortWith is
                // stable, so ties keep the key set's order.
                sizeTrip0 - sizeTrip1
            })

        val result = ArrayList<TripCategoryMyM>()
        tripCategoryMapKeysList.forEach {
            if (it.isEnabled) {
                result.add(it)
            }
        }

        return result
    }
}
