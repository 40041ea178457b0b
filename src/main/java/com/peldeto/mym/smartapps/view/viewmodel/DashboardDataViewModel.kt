/*
 * Serves the dashboard data tab. refreshView picks which statistics to request from the selected
 * car's powertrain and fetches them from DataUseCase between two trips. It wraps each result in a
 * ViewData inside a DashboardViewData and posts the result to viewData. While this runs, it flips
 * the caller's dataAndTripsLoaded flag. Separately, setFuelPrice saves a price and, on success,
 * refreshProvider signals refreshCost.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.StatTypeData
import com.base.domain.entities.TripBOMyM
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.domain.usecases.dashboard.GetDistanceToMiUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.entities.DashboardViewData
import com.peldeto.mym.smartapps.domain.entities.ViewData
import com.peldeto.mym.smartapps.domain.usecases.DataUseCase
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase

import java.util.ArrayList
import java.util.HashMap

class DashboardDataViewModel(
    private val dataUseCase: DataUseCase,
    private val dashboardTabFragmentUseCase: DashboardTabFragmentUseCase,
    private val graphDetailUseCase: GraphDetailUseCase,
    private val getDistanceToMiUseCase: GetDistanceToMiUseCase

) : BaseFragmentViewModel() {

    /**
     * Written only by setPricePerLitreAvailable, which refreshView calls on every refresh.
     */
    var isPricePerLitreAvailable = false
        private set

    private val _viewData = MutableLiveData<DashboardViewData>()
    var viewData: LiveData<DashboardViewData> = _viewData

    private val _refreshCostFragment = MutableLiveData<Boolean>()
    var refreshCostFragment: LiveData<Boolean> = _refreshCostFragment

    private val _refreshCost = MutableLiveData<Boolean>()
    var refreshCost: LiveData<Boolean> = _refreshCost

    /**
     * Plain flag that callers read and write; it starts true.
     */
    private var refreshFuelDataTab: Boolean = true

    fun getRefreshFuelDataTab(): Boolean {
        return refreshFuelDataTab
    }

    fun setRefreshFuelDataTab(refresh: Boolean) {
        refreshFuelDataTab = refresh
    }

    fun setPricePerLitreAvailable() {
        isPricePerLitreAvailable = dataUseCase.isPricePerLitreAvailable()
    }

    /**
     * Cleared and rebuilt at the start of every refreshView before being passed to getStats.
     */
    var typeData: ArrayList<StatTypeData> = ArrayList()


    /**
     * For example, a BEV requests only DURATION and DISTANCE, and a PHEV adds AVERAGE_CONSUMPTION.
     * Any other car gets all four statistics, including FUEL_COST.
     */
    fun refreshView(oldestTrip: TripBOMyM?, lastTrip: TripBOMyM?, dataAndTripsLoaded: MutableLiveData<Boolean>) {
        launch {
            // Marks data as not loaded before the fetch starts.
            refreshing(true, dataAndTripsLoaded)
            typeData.clear()
            typeData.add(StatTypeData.DURATION)
            typeData.add(StatTypeData.DISTANCE)
            if (!isBEV) {
                typeData.add(StatTypeData.AVERAGE_CONSUMPTION)
                if (!isPHEV) {
                    typeData.add(StatTypeData.FUEL_COST)
                }
            }
            setPricePerLitreAvailable()
            dataUseCase.getStats(
                typeData,
                oldestTrip,
                lastTrip,
            ) {
                val viewData = DashboardViewData()
                // A null result map still posts an empty DashboardViewData and clears the loading
                // state.
                it?.entries?.forEach { entry ->
                    val vm = ViewData()
                    vm.result = entry.value
                    vm.isCitroen = dataUseCase.isCitroen()
                    vm.lastTitle = dataUseCase.getLastTitle(vm.result)
                    if (entry.key == StatTypeData.DURATION) {
                        // Only the duration entry gets the extra time breakdown; a missing result
                        // or total is treated as 0f.
                        vm.totalDurationData =
                            graphDetailUseCase.setDurationTimeValues(vm.result?.total ?: 0f)
                        vm.previousDurationData = graphDetailUseCase.setDurationTimeValues(
                            vm.result?.totalPreviousPeriod ?: 0f
                        )
                    }
                    viewData.data[entry.key] = vm
                }
                // postValue can be called from any thread, so the callback's thread does not
                // matter here.
                _viewData.postValue(viewData)

                // Runs after viewData is posted, so observers of dataAndTripsLoaded see true only
                // once data is available. If getStats never calls back, the flag stays false.
                refreshing(false, dataAndTripsLoaded)
            }
        }
    }


    private fun refreshing(isrefreshing: Boolean, dataAndTripsLoaded: MutableLiveData<Boolean>) {

        // The flag is inverted: refreshing true posts loaded false, and refreshing false posts
        // loaded true.
        dataAndTripsLoaded.postValue(!isrefreshing)

    }

    fun refreshCostFragment(isRefreshCostFragment: Boolean) {
        // Assigning value directly requires the main thread.
        _refreshCostFragment.value = isRefreshCostFragment
    }

    fun getPricePerLitreOfCurrentCar(): Float {
        return dataUseCase.getPricePerLitreOfCurrentCar()
    }

    fun setFuelPrice(inputValue: String) {
        launch {
            // refreshProvider runs only when the use case reports success through a true callback.
            dataUseCase.setFuelPrice(inputValue) {
                if (it) {
                    refreshProvider()
                }
            }
        }
    }

    fun refreshProvider() {
        dataUseCase.refreshProvider {
            // Uses value rather than postValue, so this callback must arrive on the main thread.
            _refreshCost.value = true
        }
    }

    /**
     * Both getters ask the use case on every read, so they follow changes to the selected car.
     */
    val isPHEV: Boolean
        get() = dashboardTabFragmentUseCase.isSelectedCarPHEV()

    val isBEV: Boolean
        get() = dashboardTabFragmentUseCase.isSelectedCarBEV()

    /**
     * Returns the converted distance as a Long from the use case.
     */
    fun getConvertedMI(distance: Float): Long {
        return getDistanceToMiUseCase.invoke(distance)
    }


}
