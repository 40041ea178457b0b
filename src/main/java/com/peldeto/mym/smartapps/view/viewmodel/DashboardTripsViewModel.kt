/*
 * Loads the dashboard trip data when asked. refreshData starts a coroutine that sets isRefreshing,
 * records whether the brand is Citroën, and then calls the dashboard use case with a callback.
 * When the result's error code is zero, the callback copies the category map and sorted key list
 * into read-only properties and posts the whole result. isRefreshing is cleared only in that
 * success branch.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.domain.entities.TripBOMyM
import com.base.domain.entities.TripCategoryMyM
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.entities.DashboardTripData
import com.peldeto.mym.smartapps.domain.usecases.DashboardTripsUseCase

class DashboardTripsViewModel(
    private val dashboardTripsUseCase: DashboardTripsUseCase,
    private val brandUseCase: GetCurrentBrandUseCase
) :
    BaseFragmentViewModel() {
    /**
     * a fetch is currently running
     */
    var isRefreshing = false
        private set
    private val _dashboardTripData: MutableLiveData<DashboardTripData> = MutableLiveData()
    val dashboardTripData: LiveData<DashboardTripData> = _dashboardTripData
    var mapData = mapOf<TripCategoryMyM, List<TripBOMyM>?>()
        private set
    var isCitreon: Boolean = false
        private set

    var sortedMapDataList = listOf<TripCategoryMyM>()
        private set
    fun refreshData() {
        launch {
            isRefreshing = true

            isCitreon = brandUseCase.isCitroen()

            dashboardTripsUseCase.invoke {
                if (it.errorCode == 0) {
                    // These are assigned before postValue so that an observer reacting to the post
                    // reads the map and key order that match it.
                    mapData = it.tripCategoryMap
                    sortedMapDataList = it.tripCategoryMapKeysSortedList

                    _dashboardTripData.postValue(it)
                    isRefreshing = false
                }

            }

        }

    }



}
