/*
 * Carries trip-category events for the statistics activity. tripCategoryUpdate and
 * openTripCategoryPage set their LiveData to true by direct assignment, which must happen on the
 * main thread, and nothing here resets them to false. resetStatistics forwards to
 * GraphDetailUseCase.
 */
package com.peldeto.mym.smartapps.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.base.view.activities.BaseActivityViewModel
import com.peldeto.mym.smartapps.domain.usecases.GraphDetailUseCase

class StatActivityViewModel(
    private val graphDetailUseCase: GraphDetailUseCase) : BaseActivityViewModel() {
    private val _tripCategoryUpdated = MutableLiveData<Boolean>()
    private val _openTripCategoryPage = MutableLiveData<Boolean>()

    val tripCategoryUpdated : LiveData<Boolean>
        get() = _tripCategoryUpdated
    val openTripCategoryPage : LiveData<Boolean>
        get() = _openTripCategoryPage

    fun tripCategoryUpdate() {
        _tripCategoryUpdated.value = true
    }

    fun openTripCategoryPage() {
        _openTripCategoryPage.value = true
    }

    fun resetStatistics() {
        graphDetailUseCase.resetStatistics()
    }


}
