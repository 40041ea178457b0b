/*
 * Backs a statistics screen by exposing LiveData for the date filter label, the filter icon state,
 * view readiness and filter refresh progress, and by passing requests on to three use cases.
 * viewReady fills the date label first and then marks the view ready. refreshFilters clears the
 * statistics, raises the refreshing flag, and asks for trips on a background dispatcher, lowering
 * the flag from the callback. The brand, car type and VIN queries return use case results
 * unchanged.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.base.domain.entities.StatTypeData
import com.base.domain.usecases.DashboardTabFragmentUseCase
import com.base.domain.usecases.GetCurrentBrandUseCase
import com.base.view.fragments.BaseFragmentViewModel
import com.peldeto.mym.smartapps.domain.entities.DateLabelData
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StatFragmentViewModel constructor(private val graphDetailUseCase: GraphDetailUseCase,
                                        internal val dashboardTabFragmentUseCase: DashboardTabFragmentUseCase,
                                        private val getCurrentBrandUseCase: GetCurrentBrandUseCase)
    : BaseFragmentViewModel() {

    /**
     * Lateinit, so reading it before it is assigned throws; nothing in this class assigns it.
     */
    lateinit var statTypeData: StatTypeData

    private val _dateLabelData = MutableLiveData<DateLabelData>()
    val dateLabelData: LiveData<DateLabelData> = _dateLabelData

    private val _isFilterIconFull = MutableLiveData<Boolean>()
    val isFilterIconFull: LiveData<Boolean> = _isFilterIconFull

    private val _isViewReady = MutableLiveData<Boolean>()
    val isViewReady: LiveData<Boolean> = _isViewReady

    /**
     * Unlike the other backing fields it is internal, so code elsewhere in the module can also
     * write the refreshing state.
     */
    internal val _isRefreshingFilter = MutableLiveData<Boolean>()
    val isRefreshingFilter: LiveData<Boolean> = _isRefreshingFilter

    override fun viewReady() {
        super.viewReady()
        // A null label from the use case becomes an empty string, so observers never receive a
        // null label.
        _dateLabelData.value = DateLabelData().apply {
            dateLabel = graphDetailUseCase.getFilteredDateLabel() ?: ""
            dateLabelResId = graphDetailUseCase.getFilterDateLabelResId()
        }

        // Set after the label, so an observer reacting to readiness already finds the date label
        // populated.
        _isViewReady.value = true
    }

    fun checkFilterIcon() {
        _isFilterIconFull.value = dashboardTabFragmentUseCase.isFilterIconFull()
    }

    fun refreshFilters() {
        // Statistics are cleared before the refresh starts, so stale values are not shown while
        // trips load.
        resetStatistics()
        _isRefreshingFilter.value = true
        launch {
            // The fetch for the filter runs on the Default dispatcher.
            withContext(Dispatchers.Default) {
                dashboardTabFragmentUseCase.getTripsForFilter(true)
                { missionsResponse ->
                    _isRefreshingFilter.postValue(false)
                }
            }
        }
    }

    fun resetStatistics() {
        graphDetailUseCase.resetStatistics()
    }

    fun isDs(): Boolean {
        return getCurrentBrandUseCase.isDS()
    }

    fun isPHEV(): Boolean {
        return dashboardTabFragmentUseCase.isSelectedCarPHEV()
    }

    fun isBEV(): Boolean {
        return dashboardTabFragmentUseCase.isSelectedCarBEV()
    }

    fun getVin(): String? {
        return dashboardTabFragmentUseCase.getVin()
    }
}
